package com.bridetra.platform.util;

/**
 * Stand-in for the Bridetra platform's charge state: the product and callback parameter of the
 * charge that DkPlatform.dkUniPayForCoin last opened.
 */
public class PlatformUtil {
    public static String productName;
    public static String callbackParam;

    public static String getProductName() {
        return productName;
    }

    public static String getCallbackParam() {
        return callbackParam;
    }
}
