/*
 * Base class for the app's activities: on each resume it records itself as the current activity,
 * which InfoDialog uses, and it holds any pending request.
 */
package com.zentetor.lst.common.ui;

import android.support.v4.app.FragmentActivity;

import com.zentetor.lst.common.BaseApplication;

import okhttp3.Call;

public class BaseActivity extends FragmentActivity {
    /**
     * Non-null while a request is in flight. Subclasses check it to ignore repeat taps and clear
     * it in their listener.
     */
    public Call httpRequest;

    @Override
    protected void onResume() {
        super.onResume();
        BaseApplication.getInstance().currentActivity = this;
    }
}
