/*
 * Shows a two-button AlertDialog on the activity that last resumed, as recorded in
 * BaseApplication.currentActivity, so callers such as fragments need no Context. Both buttons
 * share one click listener, which passes the DialogInterface button constant to onConfirm; callers
 * compare it with BUTTON_POSITIVE to tell which choice was made.
 */
package com.zentetor.lst.common.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zentetor.lst.common.BaseApplication;

public class InfoDialog {
    public interface InfoDialogListener {
        void onConfirm(int buttonID);
    }

    public static void showDialog(String message, String confirmText, String cancelText,
                                  final InfoDialogListener listener) {
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so onConfirm runs for either button
                // and not only for confirm.
                listener.onConfirm(which);
            }
        };
        new AlertDialog.Builder(BaseApplication.getInstance().currentActivity)
                .setMessage(message)
                .setPositiveButton(confirmText, onClick)
                .setNegativeButton(cancelText, onClick)
                .show();
    }
}
