/*
 * Picker screen that lists the names returned by the dorms endpoint and hands the tapped one back
 * to the caller as the "result" extra with RESULT_OK. The list is built in code rather than from a
 * layout, and the request starts as soon as the activity is created.
 */
package com.zentetor.lst.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zentetor.lst.common.R;
import com.zentetor.lst.common.network.Command;
import com.zentetor.lst.common.utils.JsonUtils;
import com.zentetor.lst.common.utils.Utils;

import okhttp3.Response;

public class GetDormsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ListView listView = new ListView(this);
        listView.setId(R.id.list);
        setContentView(listView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The items are the plain strings from the server array, so the adapter item
                // itself is the value returned.
                setResult(RESULT_OK, new Intent().putExtra("result", (String) parent.getItemAtPosition(position)));
                finish();
            }
        });
        Command.getDorms(new Command.CommandListener() {
            @Override
            public void handleCommandResult(int errNo, String errData, Response response) {
                // On failure a toast is shown, no adapter is set, and the activity stays open with
                // an empty list.
                if (errNo != 200) {
                    Utils.showToastMessage(GetDormsActivity.this, "查询失败");
                    return;
                }
                // The body is read as a JSON array of strings; for example ["A1","B2"] shows two
                // rows in that order.
                listView.setAdapter(new ArrayAdapter<>(GetDormsActivity.this, android.R.layout.simple_list_item_1,
                        JsonUtils.string2ObjectNull2Empty(errData, String[].class)));
            }
        });
    }
}
