package com.bridetra.platform;

import android.util.Log;

/**
 * Stand-in for the Bridetra platform's callbacks to the game.
 */
public class DkProCallbackListener {
    /** onLoginProcess value of a signed-in account. */
    public static final int LOGIN_SUCCESS = 1021;

    public interface OnLoginProcessListener {
        void onLoginProcess(int what);
    }

    public interface OnUserLogoutLister {
        void onUserLogout();
    }

    public interface OnExitChargeCenterListener {
        void doOrderCheck(boolean needcheck, String txid);
    }

    /** The platform's payment screen has closed; the game is back in front. */
    public static void onPlatformBackground(boolean success, String callbackParam) {
        Log.i(DkPlatform.TAG, "onPlatformBackground success=" + success + " param=" + callbackParam);
    }
}
