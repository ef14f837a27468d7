package com.bridetra.platform.alipay;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Replacement for the Alipay service check: tells whether the Alipay service app is installed.
 */
public class PayServiceHelper {
    static final String SERVICE_PACKAGE = "com.alipay.android.app";

    private final Activity activity;

    public PayServiceHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean isServiceReady() {
        try {
            activity.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
