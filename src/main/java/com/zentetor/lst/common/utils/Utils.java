/*
 * Small static helpers for toasts, progress dialogs, UI-thread work and date formatting.
 */
package com.zentetor.lst.common.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {
    /**
     * Posts to the main looper, so it can be called from any thread; the toast appears once the
     * current main-thread work finishes.
     */
    public static void showToastMessage(final Context context, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static ProgressDialog showProgressDialog(Context context, String title, String message) {
        return ProgressDialog.show(context, title, message);
    }

    public static void runOnUiThread(Activity activity, Runnable runnable) {
        activity.runOnUiThread(runnable);
    }

    /**
     * Returns true only when end is strictly after start; equal times give false.
     */
    public static boolean isLater(Date start, Date end) {
        return end.after(start);
    }

    public static String getDateStringAsTitle(Date date, String pattern) {
        // Builds a new SimpleDateFormat with the China locale on each call.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Formats to the minute, matching what LabeledTimePicker stores after zeroing seconds.
     */
    public static String getDateTimeString(Date date) {
        return getDateStringAsTitle(date, "yyyy-MM-dd HH:mm");
    }
}
