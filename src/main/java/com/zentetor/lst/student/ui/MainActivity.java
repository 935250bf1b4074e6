/*
 * Main screen shown after login. It builds a bottom tab bar with four fragment pages: records,
 * verification, the student's apply page, and the profile page. On the first login it also opens
 * the change-password screen on top.
 */
package com.zentetor.lst.student.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bob.control.BottomTabBar;
import com.zentetor.lst.common.BaseApplication;
import com.zentetor.lst.common.ui.BaseActivity;
import com.zentetor.lst.common.ui.ChangePwdActivity;
import com.zentetor.lst.common.ui.main.MinePage;
import com.zentetor.lst.common.ui.main.PassPage;
import com.zentetor.lst.common.ui.main.VerifyPage;
import com.zentetor.lst.student.R;
import com.zentetor.lst.student.ui.apply.ApplyPageFragment;

public class MainActivity extends BaseActivity {
    private BottomTabBar tabBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tabBar = (BottomTabBar) findViewById(R.id.bottom_bar);
        // The tab bar is set up with the support fragment manager and two fixed values. Each tab's
        // title and its pair of icons are tied to the fragment class that the tab shows.
        tabBar.init(getSupportFragmentManager(), 720.0, 1280.0)
                .addTabItem("记录", R.mipmap.record_f, R.mipmap.record, PassPage.class)
                .addTabItem("审核", R.mipmap.verify_f, R.mipmap.verify, VerifyPage.class)
                .addTabItem("申请", R.mipmap.apply_f, R.mipmap.apply, ApplyPageFragment.class)
                .addTabItem("我的", R.mipmap.mine_f, R.mipmap.mine, MinePage.class)
                .setOnTabChangeListener(new BottomTabBar.OnTabChangeListener() {
                    @Override
                    public void onTabChange(int id, String title, View view) {

                    }
                });

        // saveLoginState runs before ChangePwdActivity starts. MainActivity is not finished, so
        // leaving the password screen returns to the tabs.
        if (BaseApplication.getInstance().isFirstLogin()) {
            BaseApplication.getInstance().saveLoginState();
            Intent intent = new Intent(this, ChangePwdActivity.class);
            startActivity(intent);
        }
    }
}
