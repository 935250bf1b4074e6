/*
 * Screen that sends a password change. submit reads three fields, checks them locally, then calls
 * Command.changePassword and reacts to its status on the main thread. httpRequest blocks a second
 * submission while one is pending.
 */
package com.zentetor.lst.common.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zentetor.lst.common.R;
import com.zentetor.lst.common.network.Command;
import com.zentetor.lst.common.utils.Utils;

import okhttp3.Response;

public class ChangePwdActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    private String getTextById(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    private void submit() {
        // Taps are ignored while a change request is pending. The listener resets httpRequest, so
        // a failed attempt can be retried.
        if (httpRequest != null) return;
        String oldPassword = getTextById(R.id.old_pwd);
        String newPassword = getTextById(R.id.new_pwd);
        if (oldPassword.isEmpty() || newPassword.isEmpty()) {
            Utils.showToastMessage(this, "请填写原密码和新密码");
            return;
        }
        // The new password must be typed identically in new_pwd2. The old password is checked only
        // by the server.
        if (!newPassword.equals(getTextById(R.id.new_pwd2))) {
            Utils.showToastMessage(this, "两次输入的新密码不一致");
            return;
        }
        httpRequest = Command.changePassword(oldPassword, newPassword, new Command.CommandListener() {
            @Override
            public void handleCommandResult(int errNo, String errData, Response response) {
                // Cleared before any branch so the user can submit again after any outcome.
                httpRequest = null;
                if (errNo == 200) {
                    Utils.showToastMessage(ChangePwdActivity.this, "密码修改成功");
                    finish();
                } else {
                    // A 401 is read as a wrong old password. Every other code, including -1 for no
                    // connection, gets the general failure toast.
                    Utils.showToastMessage(ChangePwdActivity.this, errNo == 401 ? "原密码错误" : "密码修改失败");
                }
            }
        });
    }
}
