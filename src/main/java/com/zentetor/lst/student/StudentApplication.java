/*
 * Student variant of the application: it fills in the guest and main activity class names that
 * BaseApplication keeps, starts the JPush SDK, and binds each logged-in user's login name as that
 * device's push alias.
 */
package com.zentetor.lst.student;

import cn.jpush.android.api.JPushInterface;

import com.zentetor.lst.common.BaseApplication;

public class StudentApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        guestActivityClassName = "com.zentetor.lst.student.ui.GuestActivity";
        mainActivityClassName = "com.zentetor.lst.student.ui.MainActivity";

        // JPush is put in debug mode and then initialized here, once, when the process starts and
        // after the base class has set itself up.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    @Override
    public int type() {
        return 1;
    }

    @Override
    public void registerPushClient(String loginName) {
        JPushInterface.setAlias(this, 1, loginName);
    }
}
