package com.umeng.fb;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.umeng.fb.util.FeedBackListener;

import java.util.Map;

/**
 * Stand-in for Umeng feedback, a service that is not part of this repository. There is no feedback
 * screen here: opening it submits at once, and the contact map goes to the log.
 */
public class UMFeedbackService {
    static final String TAG = "UMFeedbackService";

    private static FeedBackListener feedBackListener;

    public static void enableNewReplyNotification(Context context, NotificationType type) {
        // Only logs here; no reply notification is ever shown.
        Log.i(TAG, "reply notification: " + type);
    }

    public static void setFeedBackListener(FeedBackListener listener) {
        feedBackListener = listener;
    }

    public static void setContactMap(Map<String, String> contactMap) {
        Log.i(TAG, "contact map " + contactMap);
    }

    public static void openUmengFeedbackSDK(Activity activity) {
        if (feedBackListener != null) {
            feedBackListener.onSubmitFB(activity);
        }
    }
}
