package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

/**
 * Stand-in for Umeng analytics, a service that is not part of this repository: events and sessions
 * go to the log. Online parameters are read from those cached on the device; there is no Umeng
 * server here, so updateOnlineConfig brings nothing new.
 */
public class MobclickAgent {
    static final String TAG = "MobclickAgent";
    /** SharedPreferences file of the cached online parameters. */
    public static final String ONLINE_CONFIG = "umeng_online_config";

    private static UmengOnlineConfigureListener onlineConfigureListener;

    public static void onError(Context context) {
        Log.i(TAG, "onError: crash reports enabled");
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "onEvent " + eventId + " label=" + label);
    }

    public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
        onlineConfigureListener = listener;
    }

    /**
     * This stub never calls onlineConfigureListener, unlike Umeng, which calls it when fetched
     * parameters arrive.
     */
    public static void updateOnlineConfig(Context context) {
        Log.i(TAG, "updateOnlineConfig: no Umeng server here, nothing new arrives");
    }

    public static String getConfigParams(Context context, String key) {
        return context.getSharedPreferences(ONLINE_CONFIG, Context.MODE_PRIVATE).getString(key, "");
    }
}
