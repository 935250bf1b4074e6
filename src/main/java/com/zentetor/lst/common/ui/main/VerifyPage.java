/*
 * Loads pending applications from the verify endpoint into records and shows one row per record.
 * Tapping a row opens a dialog that asks whether to accept, and either button posts the decision
 * for that record's id. After any reply, success or failure, the list is reloaded so it reflects
 * the server. loadRecords rebuilds records and the rows together, so a row position is an index
 * into records.
 */
package com.zentetor.lst.common.ui.main;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gatemgr.app.dto.ApplyRecordsResponse;
import com.gatemgr.app.dto.data.ApplyRecord;
import com.zentetor.lst.common.network.Command;
import com.zentetor.lst.common.ui.BaseFragment;
import com.zentetor.lst.common.utils.InfoDialog;
import com.zentetor.lst.common.utils.JsonUtils;
import com.zentetor.lst.common.utils.Utils;

import java.util.List;

import okhttp3.Response;

// The 审核 tab: the pending applications that name the user as the person visited.
public class VerifyPage extends BaseFragment {
    private ListView listView;
    /**
     * Null until the first successful load. Rows exist only after that, so a tap never finds it
     * null.
     */
    private List<ApplyRecord> records;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Captured as final so the dialog callback, which runs later, uses the tapped
                // record even if records is reloaded in the meantime.
                final ApplyRecord record = records.get(position);
                InfoDialog.showDialog("是否同意" + record.getName() + "的访问申请？", "同意", "驳回",
                        new InfoDialog.InfoDialogListener() {
                            @Override
                            public void onConfirm(int buttonID) {
                                // The positive button maps to state 1 and the other button to
                                // state 2; for example, pressing the reject button on record 7
                                // sends verify/7?state=2.
                                verify(record.getId(), buttonID == DialogInterface.BUTTON_POSITIVE ? 1 : 2);
                            }
                        });
            }
        });
        loadRecords();
        return listView;
    }

    private void verify(int id, int state) {
        Command.verify(id, state, new Command.CommandListener() {
            @Override
            public void handleCommandResult(int errNo, String errData, Response response) {
                Utils.showToastMessage(getActivity(), errNo == 200 ? "审核完成" : "审核失败");
                // Reloads on both outcomes so the list matches the server after the attempt.
                loadRecords();
            }
        });
    }

    private void loadRecords() {
        Command.getVerifyRecords(new Command.CommandListener() {
            @Override
            public void handleCommandResult(int errNo, String errData, Response response) {
                if (errNo != 200) {
                    Utils.showToastMessage(getActivity(), "信息更新失败");
                    return;
                }
                // The body is an object that holds the list, which is read through getRecords.
                records = JsonUtils.string2ObjectNull2Empty(errData, ApplyRecordsResponse.class).getRecords();
                String[] rows = new String[records.size()];
                for (int i = 0; i < rows.length; i++) {
                    ApplyRecord record = records.get(i);
                    // Each row is the name, a full-width colon and the start time, then the reason
                    // on a second line.
                    rows[i] = record.getName() + "：" + Utils.getDateTimeString(record.getStart()) + "\n" + record.getReason();
                }
                listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
            }
        });
    }
}
