/*
 * Builds its list in code and fills it from the passes endpoint once, when the view is created.
 * Each record becomes one row of time, gate and direction, separated by two spaces. A failed
 * request shows a toast and leaves the list empty.
 */
package com.zentetor.lst.common.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gatemgr.app.dto.data.PassRecord;
import com.zentetor.lst.common.network.Command;
import com.zentetor.lst.common.ui.BaseFragment;
import com.zentetor.lst.common.utils.JsonUtils;
import com.zentetor.lst.common.utils.Utils;

import okhttp3.Response;

// The 记录 tab: the user's gate pass records.
public class PassPage extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ListView listView = new ListView(getActivity());
        Command.getPassRecords(new Command.CommandListener() {
            @Override
            public void handleCommandResult(int errNo, String errData, Response response) {
                if (errNo != 200) {
                    Utils.showToastMessage(getActivity(), "信息更新失败");
                    return;
                }
                // Parsed as a JSON array of PassRecord. The date fields depend on the yyyy-MM-dd
                // HH:mm:ss format set in JsonUtils.
                PassRecord[] records = JsonUtils.string2ObjectNull2Empty(errData, PassRecord[].class);
                String[] rows = new String[records.length];
                for (int i = 0; i < records.length; i++) {
                    rows[i] = Utils.getDateTimeString(records[i].getTime()) + "  "
                            + records[i].getGate() + "  " + records[i].getDirection();
                }
                // A new adapter replaces the whole list contents.
                listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
            }
        });
        return listView;
    }
}
