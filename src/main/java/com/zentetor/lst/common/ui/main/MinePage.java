/*
 * Profile tab. It shows the name stored by the last successful login and offers password change
 * and logout. Logout empties the request token, marks the application as logged out, opens the
 * login screen and finishes the host activity.
 */
package com.zentetor.lst.common.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentetor.lst.common.BaseApplication;
import com.zentetor.lst.common.R;
import com.zentetor.lst.common.network.Command;
import com.zentetor.lst.common.ui.BaseFragment;
import com.zentetor.lst.common.ui.ChangePwdActivity;
import com.zentetor.lst.common.ui.LoginActivity;

public class MinePage extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_page, container, false);
        ((TextView) view.findViewById(R.id.name)).setText(BaseApplication.getInstance().userName);

        view.findViewById(R.id.change_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ChangePwdActivity.class));
            }
        });
        view.findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is cleared first, so requests made after logout go out with an empty
                // token.
                Command.clearToken();
                BaseApplication.getInstance().hasLogIn = false;
                startActivity(new Intent(getActivity(), LoginActivity.class));
                // Finishing the host activity removes it, so pressing back on the login screen
                // does not return to this page's activity.
                getActivity().finish();
            }
        });
        return view;
    }
}
