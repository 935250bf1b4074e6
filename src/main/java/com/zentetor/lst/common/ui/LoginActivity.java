/*
 * Entry screen. The guest button opens the activity named by the application's
 * guestActivityClassName, and login sends the typed name and password through Command.login. On a
 * 200 it records the login in BaseApplication, registers push for that login name, opens the
 * activity named by mainActivityClassName and closes itself. Screens are opened by class name, so
 * each application subclass decides which screens these are.
 */
package com.zentetor.lst.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zentetor.lst.common.BaseApplication;
import com.zentetor.lst.common.R;
import com.zentetor.lst.common.network.Command;
import com.zentetor.lst.common.utils.Utils;

import okhttp3.Response;

public class LoginActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        findViewById(R.id.guest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open(BaseApplication.getInstance().guestActivityClassName);
            }
        });
    }

    /**
     * Starts the activity whose class name is given, inside this app's package.
     */
    private void open(String className) {
        Intent intent = new Intent();
        intent.setClassName(this, className);
        startActivity(intent);
    }

    private void login() {
        // While a login is in flight, further taps do nothing.
        if (httpRequest != null) return;
        // Declared final because the listener stores it in BaseApplication when the reply arrives.
        final String loginName = ((EditText) findViewById(R.id.login_name)).getText().toString();
        String password = ((EditText) findViewById(R.id.password)).getText().toString();
        if (loginName.isEmpty() || password.isEmpty()) {
            Utils.showToastMessage(this, "请输入用户名和密码");
            return;
        }
        httpRequest = Command.login(loginName, password, new Command.CommandListener() {
            @Override
            public void handleCommandResult(int errNo, String errData, Response response) {
                // Reset before any branch so a failed login can be retried.
                httpRequest = null;
                if (errNo != 200) {
                    // A 401 is shown as a wrong name or password; -1 and every other code get the
                    // general failure text.
                    Utils.showToastMessage(LoginActivity.this, errNo == 401 ? "用户名或密码错误" : "登录失败");
                    return;
                }
                BaseApplication app = BaseApplication.getInstance();
                // By the time this listener runs, Command.login has already stored the token and
                // userName.
                app.hasLogIn = true;
                app.loginName = loginName;
                app.registerPushClient(loginName);
                open(app.mainActivityClassName);
                finish();
            }
        });
    }
}
