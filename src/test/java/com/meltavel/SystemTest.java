/*
 * Checks the system queries the game answers through invoke, on the activity and helpers inherited
 * from GameTestBase. The tests cover the manifest values and sign-in state, the carrier name taken
 * from the subscriber id, a device id that survives a round trip through SharedPreferences,
 * start-up without the phone-state permission, the SD card path and folder creation, boot time,
 * text measuring, the Wi-Fi flag and opening a URL. Robolectric shadows stand in for the device.
 * Each test changes telephony, storage or connectivity state and then asks again, so the order of
 * steps inside a test matters.
 */
package com.meltavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.bw.gamecomb.lite.util.DeviceInfo;
import com.meltavel.threekings.duooo.ThreeKingsBW;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

public class SystemTest extends GameTestBase {
    @Test
    public void systemInfoAnswersFromTheManifestAndTheDevice() throws Exception {
        assertEquals("1.0.0", invoke("GetSystemInfo", "version_name"));
        assertEquals("com.meltavel.threekings.duokoo", invoke("GetSystemInfo", "package_name"));
        assertEquals("bridetra", invoke("GetSystemInfo", "channel"));
        // GetLoginState is expected to read "0" at this point.
        assertEquals("0", invoke("GetLoginState", ""));

        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Before any subscriber id is set on the shadow, phone_channel is expected to be
        // "NoNumber".
        assertEquals("NoNumber", invoke("GetSystemInfo", "phone_channel"));
        // The three ids share the same tail and differ only in their first five digits, so those
        // digits alone must decide the expected name.
        String[][] carriers = {{"460001234567890", "YiDong"}, {"460011234567890", "LianTong"}, {"460031234567890", "DianXin"}};
        for (String[] carrier : carriers) {
            shadowOf(tm).setSubscriberId(carrier[0]);
            assertEquals(carrier[1], invoke("GetSystemInfo", "phone_channel"));
        }
    }

    @Test
    public void deviceIdStaysTheSameWhenReadBackFromThePreferences() throws Exception {
        String first = invoke("GetSystemInfo", "device_id");
        String stored = activity.getSharedPreferences("DeviceId", Context.MODE_PRIVATE).getString("STRING_KEY", null);
        // Even after trimming, the stored string must differ from the id handed out, so the id is
        // not kept in the preferences as it is returned.
        assertNotEquals(first, stored.trim());
        // A second read must turn the stored form back into the same id.
        assertEquals(first, invoke("GetSystemInfo", "device_id"));

        // a stored id that does not decrypt is not handed out as the id
        activity.getSharedPreferences("DeviceId", Context.MODE_PRIVATE).edit().putString("STRING_KEY", "AAAA").commit();
        assertEquals(first, invoke("GetSystemInfo", "device_id"));
    }

    @Test
    public void startsWithoutThePhoneStatePermission() throws Exception {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setReadPhoneStatePermission(false);
        // Building a second activity runs start-up again under the denied permission; setup()
        // would throw if start-up failed.
        Robolectric.buildActivity(ThreeKingsBW.class).setup();
        assertEquals("null_null_null", DeviceInfo.getDeviceId());
    }

    @Test
    public void sdCardPathAndFolders() throws Exception {
        // Until the storage state is set to mounted below, the answer is the literal "no sd card".
        assertEquals("no sd card", invoke("GetSDCardPath", ""));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Once storage is mounted, the answer is the external storage directory with a trailing
        // slash.
        assertEquals(Environment.getExternalStorageDirectory() + "/", invoke("GetSDCardPath", ""));

        // The path lies three levels below the cache directory, so MKDir must create the missing
        // parents and not only the last folder.
        File nested = new File(activity.getCacheDir(), "res/img/ui");
        invoke("MKDir", nested.getPath());
        assertTrue(nested.isDirectory());
    }

    @Test
    public void measuresAndNetwork() throws Exception {
        String bootTime = invoke("GetSystemBootTime", "");
        // The answer is whole seconds since boot: for example, 100500 ms of elapsedRealtime gives
        // "100". The equality holds only if the clock does not move between the call and this
        // read.
        assertEquals(String.valueOf(SystemClock.elapsedRealtime() / 1000), bootTime);
        // The argument packs the text, the font name and the size, separated by "###".
        int shortWidth = Integer.parseInt(invoke("MeasureStringWidth", "abc###Arial###20"));
        int longWidth = Integer.parseInt(invoke("MeasureStringWidth", "abcdefgh###Arial###20"));
        // Width must grow with longer text and with a larger size (20 to 40) without fixing exact
        // pixel values.
        assertTrue(longWidth > shortWidth);
        assertTrue(Integer.parseInt(invoke("MeasureStringWidth", "abc###Arial###40")) > shortWidth);

        // No Wi-Fi network is set on the connectivity shadow yet, so the flag reads "0".
        assertEquals("0", invoke("IsUsingWifi", ""));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registering a connected Wi-Fi NetworkInfo must change the answer to "1".
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("1", invoke("IsUsingWifi", ""));
    }

    @Test
    public void webBrowserOpensTheUrlAndUnknownMethodsGiveNothing() throws Exception {
        // WebBrowser returns an empty string and starts an ACTION_VIEW activity for the URL.
        assertEquals("", invoke("WebBrowser", "http://game.example/news"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://game.example/news", intent.getDataString());

        // An unknown method name also returns an empty string and starts no activity.
        assertEquals("", invoke("NoSuchMethod", "x"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
