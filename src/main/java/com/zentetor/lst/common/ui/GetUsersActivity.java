/*
 * Search screen for choosing a user. Each search sends the typed keyword to the users endpoint,
 * keeps the returned UserInfo array and lists the names. Tapping a row returns that user's name
 * and uid, the uid as a string, with RESULT_OK. users and the adapter are replaced in the same
 * callback, so a row position is an index into users.
 */
package com.zentetor.lst.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.gatemgr.app.dto.data.UserInfo;
import com.zentetor.lst.common.R;
import com.zentetor.lst.common.network.Command;
import com.zentetor.lst.common.utils.JsonUtils;
import com.zentetor.lst.common.utils.Utils;

import okhttp3.Response;

public class GetUsersActivity extends BaseActivity {
    /**
     * Empty rather than null until the first successful search.
     */
    private UserInfo[] users = new UserInfo[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_users);

        final ListView listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("name", users[position].getName());
                // uid is put as a String extra, so callers read it with getStringExtra.
                data.putExtra("uid", String.valueOf(users[position].getUid()));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String keyword = ((EditText) findViewById(R.id.key)).getText().toString();
                // Each tap starts a new request without keeping the previous one, so the list
                // shows whichever reply arrives last.
                Command.getUsers(keyword, new Command.CommandListener() {
                    @Override
                    public void handleCommandResult(int errNo, String errData, Response response) {
                        if (errNo != 200) {
                            Utils.showToastMessage(GetUsersActivity.this, "查询失败");
                            return;
                        }
                        users = JsonUtils.string2ObjectNull2Empty(errData, UserInfo[].class);
                        String[] names = new String[users.length];
                        // names[i] comes from users[i], so the list position and the array index
                        // match when a row is tapped.
                        for (int i = 0; i < users.length; i++) names[i] = users[i].getName();
                        listView.setAdapter(new ArrayAdapter<>(GetUsersActivity.this,
                                android.R.layout.simple_list_item_1, names));
                    }
                });
            }
        });
    }
}
