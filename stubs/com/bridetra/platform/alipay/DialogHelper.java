/*
 * Shows a ProgressDialog with the given options.
 */
package com.bridetra.platform.alipay;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Replacement for the platform's dialog helper: a progress dialog.
 */
public class DialogHelper {
    public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
                                              boolean indeterminate, boolean cancelable) {
        return ProgressDialog.show(context, title, message, indeterminate, cancelable);
    }
}
