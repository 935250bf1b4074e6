package com.zentetor.lst.common.ui;

import android.support.v4.app.FragmentActivity;

import com.zentetor.lst.common.BaseApplication;

import okhttp3.Call;

public class BaseActivity extends FragmentActivity {
    // The request in flight, which the screens assign and clear.
    public Call httpRequest;

    @Override
    protected void onResume() {
        super.onResume();
        BaseApplication.getInstance().currentActivity = this;
    }
}
