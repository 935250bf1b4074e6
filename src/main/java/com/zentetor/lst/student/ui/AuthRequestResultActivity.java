/*
 * Shows the outcome of a guest application. The layout's default content stands for success. Only
 * an explicit failure flag swaps in the failed icon and message.
 */
package com.zentetor.lst.student.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentetor.lst.common.ui.BaseActivity;
import com.zentetor.lst.student.R;

public class AuthRequestResultActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_request_result);

        Bundle extras = getIntent().getExtras();
        // With no extras at all, the success view stays. With extras present but no "succ" key,
        // getBoolean returns false, so the failure view is shown.
        if (extras != null) {
            if (!extras.getBoolean("succ")) {
                ((ImageView) findViewById(R.id.icon)).setImageResource(R.mipmap.guest_failed);
                TextView info1 = (TextView) findViewById(R.id.info1);
                info1.setText("抱歉，提交审核失败！");
                info1.setTextColor(0xFF999999);
                // On failure, the second info line is hidden and its space is removed.
                findViewById(R.id.info2).setVisibility(View.GONE);
            }
        }
    }
}
