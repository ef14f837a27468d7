/*
 * Keeps one shared instance holding the context and settings passed to init. dkLogin signs in a
 * fixed account with a random session id, and dkUniPayForCoin stores the product and parameter in
 * PlatformUtil, then reports the order as unchecked.
 */
package com.bridetra.platform;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bridetra.platform.entry.DkBaseUserInfo;
import com.bridetra.platform.util.PlatformUtil;

import java.util.UUID;

/**
 * Stand-in for the Bridetra platform's sign-in and coin-payment service, which is not part of this
 * repository. A local test account signs in at once, there is no account screen, and the charge
 * centre takes no payment: the user always leaves it without paying.
 */
public class DkPlatform {
    static final String TAG = "DkPlatform";
    static final String TEST_UID = "10001";
    static final String TEST_USER_NAME = "tester";

    private static DkPlatform instance;
    private Context context;
    private DkPlatformSettings settings;
    private DkProCallbackListener.OnUserLogoutLister logoutListener;
    private DkBaseUserInfo user;

    public static DkPlatform getInstance() {
        if (instance == null) {
            instance = new DkPlatform();
        }
        return instance;
    }

    public void init(Context context, DkPlatformSettings settings) {
        this.context = context;
        this.settings = settings;
    }

    public void dkSetScreenOrientation(int orientation) {
        settings.setmOrient(orientation);
    }

    public void dkSetOnUserLogoutListener(DkProCallbackListener.OnUserLogoutLister listener) {
        this.logoutListener = listener;
    }

    public void dkLogin(Activity activity, DkProCallbackListener.OnLoginProcessListener listener) {
        user = new DkBaseUserInfo(TEST_UID, TEST_USER_NAME, UUID.randomUUID().toString());
        Log.i(TAG, "dkLogin uid=" + TEST_UID);
        listener.onLoginProcess(DkProCallbackListener.LOGIN_SUCCESS);
    }

    public DkBaseUserInfo dkGetMyBaseInfo(Context context) {
        return user;
    }

    public void dkLogout(Activity activity) {
        user = null;
        Log.i(TAG, "dkLogout");
        if (logoutListener != null) {
            logoutListener.onUserLogout();
        }
    }

    public void dkAccountManager(Activity activity) {
        Log.i(TAG, "dkAccountManager: there is no account screen here");
    }

    public void dkUniPayForCoin(Activity activity, int rate, String productName, String orderId, int amount,
                                String extInfo, DkProCallbackListener.OnExitChargeCenterListener listener) {
        PlatformUtil.productName = productName;
        PlatformUtil.callbackParam = extInfo;
        Log.i(TAG, "dkUniPayForCoin order=" + orderId + " amount=" + amount + ": left unpaid");
        listener.doOrderCheck(false, orderId);
    }

    public DkPlatformSettings getGameSettings() {
        return settings;
    }

    public Context getApplicationContext() {
        return context.getApplicationContext();
    }
}
