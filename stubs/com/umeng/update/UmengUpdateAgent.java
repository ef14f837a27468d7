package com.umeng.update;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's update check, a service that is not part of this repository: there is no
 * Umeng server here, so no update is ever found.
 */
public class UmengUpdateAgent {
    private static boolean updateOnlyWifi = true;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        // Kept here only for the log line.
        updateOnlyWifi = onlyWifi;
    }

    public static void update(Context context) {
        Log.i("UmengUpdateAgent", "update (only on wifi: " + updateOnlyWifi + "): no Umeng server here");
    }
}
