/*
 * Checks the Umeng calls that the game routes through invoke, against the MobclickAgent stub,
 * which logs events and reads online parameters from the umeng_online_config preferences. cache
 * writes such a parameter straight into that file, standing in for a value fetched earlier. The
 * update tests show the two timings of MobClickUpdateConfig: with the key cached it reports
 * success at once, and without it a single failure arrives after about a second.
 */
package com.meltavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.umeng.analytics.MobclickAgent;

import org.junit.Test;

import java.util.Collections;

public class UmengTest extends GameTestBase {
    /**
     * commit writes synchronously, so the next invoke already sees the value.
     */
    void cache(String key, String value) {
        activity.getSharedPreferences(MobclickAgent.ONLINE_CONFIG, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    @Test
    public void eventsAndFeedbackAreLogged() throws Exception {
        // "###" separates the event id from its label; with no separator, only the id is logged.
        invoke("MobClickLog", "levelup###5");
        invoke("MobClickLog", "start");
        assertTrue(logged("MobclickAgent", "onEvent levelup label=5"));
        assertTrue(logged("MobclickAgent", "onEvent start"));

        invoke("MobClickFeedback", "u1");
        assertTrue(logged("UMFeedbackService", "UserId=u1"));
        assertTrue(logged("UMFeedbackService", "Platform=android"));
    }

    @Test
    public void configParamsFallBackUntilCached() throws Exception {
        // The stub returns "" for keys that are not cached, so these values must come from the
        // game's own fallbacks.
        assertEquals("public", invoke("MobClickGetConfigParam", "v1-3-config-android"));
        assertEquals("1.0.0", invoke("MobClickGetConfigParam", "AndroidLatestVersion"));
        cache("v1-3-config-android", "vip");
        assertEquals("vip", invoke("MobClickGetConfigParam", "v1-3-config-android"));
    }

    @Test
    public void updateConfigFailsOnceAfterASecondWithoutCache() throws Exception {
        NativeInterface.NativeInvoke("MobClickUpdateConfig", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(callC().isEmpty());
        // Sleeping 1.5 s leaves room past the one-second delay before the failure is reported.
        Thread.sleep(1500);
        assertEquals(Collections.singletonList("UpdateConfigSuccess Fail"), callC());
    }

    @Test
    public void updateConfigSucceedsAtOnceFromCache() throws Exception {
        cache("v1-3-config-android", "public");
        NativeInterface.NativeInvoke("MobClickUpdateConfig", "");
        settle();
        assertEquals(Collections.singletonList("UpdateConfigSuccess Success"), callC());
        // Waiting past the delay again shows that no second report follows the immediate success.
        Thread.sleep(1500);
        assertEquals(Collections.singletonList("UpdateConfigSuccess Success"), callC());
    }
}
