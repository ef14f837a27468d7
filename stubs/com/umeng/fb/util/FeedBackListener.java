package com.umeng.fb.util;

import android.app.Activity;

import java.util.Map;

/**
 * Stand-in for Umeng feedback's submit and reset callbacks.
 */
public interface FeedBackListener {
    void onSubmitFB(Activity activity);

    void onResetFB(Activity activity, Map<String, String> contactMap, Map<String, String> remarkMap);
}
