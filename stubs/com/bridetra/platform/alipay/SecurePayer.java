package com.bridetra.platform.alipay;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

/**
 * Stand-in for the Alipay client, a billing service that is not part of this repository: it takes
 * no payment and reports that the payment could not be started.
 */
public class SecurePayer {
    public boolean pay(String orderInfo, Handler handler, int what, Activity activity) {
        Log.i("SecurePayer", "no Alipay client here: nothing charged");
        return false;
    }
}
