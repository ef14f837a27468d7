package com.bridetra.platform.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Replacement for the Bridetra platform's waiting dialog: a progress dialog.
 */
public class WaitingDialog extends ProgressDialog {
    public WaitingDialog(Context context) {
        super(context);
    }

    public void showWithMessage(String message) {
        setMessage(message);
        show();
    }
}
