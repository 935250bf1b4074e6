/*
 * Holds the process-wide login state and the class names of the guest and main screens, and
 * exposes the running Application through a static getter that onCreate sets. Subclasses supply
 * the login type sent to the server and how push registration is done.
 */
package com.zentetor.lst.common;

import android.app.Activity;
import android.app.Application;

public abstract class BaseApplication extends Application {
    private static BaseApplication instance;

    public String guestActivityClassName;
    public String mainActivityClassName;
    public boolean hasLogIn = false;
    public String loginName;
    public String userName;
    public Activity currentActivity;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public abstract int type();

    public abstract void registerPushClient(String loginName);

    /**
     * Returns true until saveLoginState has run for the same loginName, because the flag is kept
     * per login name in the "login" preferences.
     */
    public boolean isFirstLogin() {
        return !getSharedPreferences("login", MODE_PRIVATE).getBoolean(loginName, false);
    }

    public void saveLoginState() {
        getSharedPreferences("login", MODE_PRIVATE).edit().putBoolean(loginName, true).apply();
    }
}
