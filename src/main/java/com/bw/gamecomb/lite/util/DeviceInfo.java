/*
 * Collects device identity once in init and keeps it in static fields that the getters return, so
 * init must run before any getter or they return null. The device id joins the telephony device
 * id, the subscriber id and the Android ID with underscores. Each part is replaced by the text
 * "null" when it is unavailable or empty. getInfoMap returns the shared synchronized Hashtable
 * itself.
 */
package com.bw.gamecomb.lite.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Map;

public final class DeviceInfo {

    final static Map<String, String> infoMap = new Hashtable<>();
    private static WeakReference<Context> contextRef;
    static String deviceId;
    static String subscriberId;
    static String osVersion;
    static String model;
    static String fingerprint;

    public static String getDeviceId() {
        return deviceId;
    }

    public static void init(final Context context) {
        contextRef = new WeakReference<Context>(context);
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // getSubscriberId and getDeviceId can throw, for example without the phone-state
            // permission. The failure is ignored and the value falls back below.
            subscriberId = tm.getSubscriberId();
        } catch (Exception e) {
        }
        if (subscriberId == null || subscriberId.length() == 0) {
            subscriberId = "null";
        }
        try {
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
            // Reset so that the check below applies the same fallback as for an empty id.
            deviceId = null;
        }
        if (deviceId == null || deviceId.length() == 0) {
            deviceId = "null";
        }

        String androidId = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // With all three parts unavailable the id becomes null_null_null; with only an Android ID
        // of abc available, it becomes null_null_abc.
        if (androidId == null || androidId.length() == 0) {
            androidId = "null";
        }

        // 设备标识由 IMEI、IMSI 与 android_id 拼接而成
        deviceId = deviceId + "_" + subscriberId + "_" + androidId;

        osVersion = Build.VERSION.RELEASE;
        model = Build.MODEL;
        fingerprint = Build.FINGERPRINT;
    }

    public static String getModel() {
        return model;
    }

    public static String getFingerprint() {
        return fingerprint;
    }

    public static Map<String, String> getInfoMap() {
        return DeviceInfo.infoMap;
    }
}
