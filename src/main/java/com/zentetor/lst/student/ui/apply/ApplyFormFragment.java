/*
 * Builds one application form, either leave, overnight stay or visit, above a list of the user's
 * earlier applications of the same kind. Subclass constructors set applyType before onCreateView
 * runs, and onCreateView reads it to choose which fields to show. The form and the footer become
 * the ExListView's header and footer, and records start loading as soon as the view is built.
 * Pickers open other activities, whose results come back through onActivityResult with request
 * code 1 for the visitee and 2 for the room. Network callbacks clear the shared httpRequest and
 * progressDialog fields, and the list is refilled inside Utils.runOnUiThread; a successful submit
 * clears the form and reloads the records.
 */
package com.zentetor.lst.student.ui.apply;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bob.control.BottomMenuDialog;
import com.bob.control.ExListView;
import com.gatemgr.app.dto.ApplyRecordsResponse;
import com.gatemgr.app.dto.ApplyRequest;
import com.gatemgr.app.dto.data.ApplyRecord;
import com.zentetor.lst.common.network.Command;
import com.zentetor.lst.common.ui.BaseFragment;
import com.zentetor.lst.common.ui.GetDormsActivity;
import com.zentetor.lst.common.ui.GetUsersActivity;
import com.zentetor.lst.common.ui.control.LabeledEditText;
import com.zentetor.lst.common.ui.control.LabeledTextPicker;
import com.zentetor.lst.common.ui.control.LabeledTimePicker;
import com.zentetor.lst.common.utils.InfoDialog;
import com.zentetor.lst.common.utils.JsonUtils;
import com.zentetor.lst.common.utils.Utils;
import com.zentetor.lst.student.R;
import com.zentetor.lst.student.ui.record.ApplyRecordItem;

import java.util.ArrayList;

import okhttp3.Response;

public class ApplyFormFragment extends BaseFragment {
    /**
     * Set only while a submit is in flight; together with httpRequest it makes further submit taps
     * return early.
     */
    private ProgressDialog progressDialog = null;

    LinearLayout formView;
    LinearLayout footerView;
    View contentView;
    ExListView listView;
    /**
     * Rows behind listView: null until the first successful load, then replaced as a whole list so
     * that the item count matches its size.
     */
    private ArrayList<ApplyRecordItem> applyItems;
    /**
     * visiteePicker and relationshipPicker are assigned only when applyType is 2 and roomPicker
     * only when it is 1; in the other cases they stay null.
     */
    LabeledTextPicker visiteePicker;
    LabeledTextPicker roomPicker;
    LabeledTextPicker relationshipPicker;

    // 0: leave, 1: overnight stay, 2: visit
    protected int applyType = 0;
    protected boolean requestPending = false;
    // 1: friend, 2: family
    int relationship = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        contentView = inflater.inflate(R.layout.apply_content_page, container, false);

        // Inflated without a parent because ExListView takes them as its header and footer.
        formView = (LinearLayout)inflater.inflate(R.layout.apply_form, null);
        footerView = (LinearLayout)inflater.inflate(R.layout.apply_footer, null);

        // Leave and stay forms hide the visit-only fields; only the stay form shows the room
        // picker, and the reason label changes with the type.
        if(applyType != 2) {
            formView.findViewById(R.id.visitee).setVisibility(View.GONE);
            formView.findViewById(R.id.relationship).setVisibility(View.GONE);

            LabeledEditText reasonEdit = (LabeledEditText)formView.findViewById(R.id.reason);
            if(applyType == 1) {
                roomPicker = (LabeledTextPicker) formView.findViewById(R.id.room);
                roomPicker.setVisibility(View.VISIBLE);
                roomPicker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), GetDormsActivity.class);
                        // Request code 2 is matched in onActivityResult, which puts the returned
                        // result text into roomPicker.
                        startActivityForResult(intent, 2);
                    }
                });
                reasonEdit.setLabel("留宿原因");
            } else {
                reasonEdit.setLabel("请假原因");
            }
        } else {
            visiteePicker = (LabeledTextPicker)formView.findViewById(R.id.visitee);
            visiteePicker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), GetUsersActivity.class);
                    // Request code 1: onActivityResult shows the returned name and keeps the uid
                    // string as the picker's tag, which submit parses.
                    startActivityForResult(intent, 1);
                }
            });
            relationshipPicker = (LabeledTextPicker)formView.findViewById(R.id.relationship);
            // The relationship is chosen from a fixed bottom menu, so the picker's search element
            // is hidden.
            relationshipPicker.findViewById(R.id.search).setVisibility(View.GONE);
            relationshipPicker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRelationshipMenu();
                }
            });
        }

        listView = (ExListView)contentView.findViewById(R.id.data);
        listView.setExHeader(formView);
        listView.setExFooter(footerView);

        listView.setOwner(new ExListView.ExListViewOwner() {
            @Override
            public void OnExListViewSelected(final ExListView listView, final int position) {

            }

            @Override
            public void FillItem(ExListView listView, View view, int position) {
                ApplyRecordItem item = applyItems.get(position);
                // Only visit lists show the visitee name and id on each row.
                item.bind(view, applyType == 2);
            }
        });
        // The list starts empty because applyItems is still null; onRecordsLoaded sets the real
        // count.
        listView.setItemCount(0);


        // This sets httpRequest, so submit taps are ignored until the records reply arrives.
        loadApplyRecords();

        formView.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns early while a submit dialog is open or any request is pending, including
                // the record load started above.
                if (progressDialog != null || httpRequest != null) return;

                ApplyRequest request = new ApplyRequest();

                if(applyType == 2) {
                    if(visiteePicker.getText().isEmpty()) {
                        Utils.showToastMessage(getActivity(), "请填写被申请人");
                        return;
                    }
                    // Parses the uid string that onActivityResult stored as the tag into the
                    // request's integer visitee.
                    request.setVisitee(Integer.parseInt((String)visiteePicker.getTag()));
                    // Checks run in a fixed order: visitee, relationship, times, reason, then
                    // room. Only the first missing item is reported.
                    if(relationship == 0) {
                        Utils.showToastMessage(getActivity(), "请填写与被申请人关系");
                        return;
                    }
                    request.setRelationship(relationship);
                }

                LabeledTimePicker startTimePicker = (LabeledTimePicker) formView.findViewById(R.id.start_time);
                request.setStart(startTimePicker.getDate());
                LabeledTimePicker endTimePicker = (LabeledTimePicker) formView.findViewById(R.id.end_time);
                request.setEnd(endTimePicker.getDate());
                // The end must be later than the start according to Utils.isLater; if not, a toast
                // is shown and nothing is sent.
                if(!Utils.isLater(request.getStart(), request.getEnd())) {
                    Utils.showToastMessage(getActivity(), "结束时间需要晚于开始时间");
                    return;
                }

                LabeledEditText reasonEdit = (LabeledEditText) formView.findViewById(R.id.reason);
                if(reasonEdit.getText().isEmpty()) {
                    Utils.showToastMessage(getActivity(), "请填写申请原因");
                    return;
                }
                request.setReason(reasonEdit.getText());
                // Only the stay form requires a room, taken from the text the room picker shows.
                if(applyType == 1) {
                    request.setStayRoom(roomPicker.getText());
                    if(request.getStayRoom().isEmpty()) {
                        Utils.showToastMessage(getActivity(), "请填留宿寝舍");
                        return;
                    }
                }

                // The dialog is assigned before sending, so the guard at the top of the click
                // handler already holds during the call.
                progressDialog = Utils.showProgressDialog(getActivity(), "提交申请", "正在提交申请...");

                httpRequest = Command.sendApply(applyType, request, new Command.CommandListener() {
                    @Override
                    public void handleCommandResult(int errNo, String errData, Response response) {
                        // Dialog and request are cleared before the result is handled, which lets
                        // the next submit or reload go ahead.
                        progressDialog.cancel();
                        progressDialog = null;
                        httpRequest = null;
                        onSubmitResult(errNo, errData);
                    }
                });
            }
        });

        return contentView;
    }

    private void loadApplyRecords() {
        // Asks only for records of this form's applyType. Clearing httpRequest on reply releases
        // the submit guard.
        httpRequest = Command.getApplyRecords(applyType, 0, 2000, new Command.CommandListener() {
            @Override
            public void handleCommandResult(int errNo, String errData, Response response) {
                httpRequest = null;
                onRecordsLoaded(errNo, errData);
            }
        });
    }

    private void onRecordsLoaded(int errNo, String errData) {
        // Only 200 counts as success. The response is turned into ApplyRecordItem objects before
        // the list is touched.
        if (errNo == 200) {

            ApplyRecordsResponse rd =
                JsonUtils.string2ObjectNull2Empty(errData, ApplyRecordsResponse.class);
            final ArrayList<ApplyRecordItem> items = new ArrayList<>();
            for (int i = 0; i < rd.getRecords().size(); ++i) {
                ApplyRecord record = rd.getRecords().get(i);
                items.add(new ApplyRecordItem(record));
            }

            Utils.runOnUiThread(getActivity(), new Runnable() {
                @Override
                public void run() {
                    // Rows, row count and footer are replaced together on the UI thread. With 3
                    // records the footer reads "共3条申请".
                    applyItems = items;
                    listView.setItemCount(applyItems.size());

                    TextView textView = (TextView)footerView.findViewById(R.id.count);
                    textView.setText("共" + applyItems.size() + "条申请");
                }
            });
        } else {
            // On failure the list and the footer count keep what they showed before.
            Utils.showToastMessage(getActivity(), "信息更新失败");
        }
    }

    private void onSubmitResult(int errNo, String errData) {
        if (errNo == 200) {
            Utils.runOnUiThread(getActivity(), new Runnable() {
                @Override
                public void run() {

                    // Looked up through contentView because the form sits inside it as the list
                    // header. The reason is cleared for every type, while start and end times are
                    // left as they are.
                    LabeledEditText reasonEdit = (LabeledEditText) contentView.findViewById(R.id.reason);
                    reasonEdit.setText("");
                    if(applyType == 2) {
                        LabeledTextPicker visiteePicker = (LabeledTextPicker)contentView.findViewById(R.id.visitee);
                        visiteePicker.setText("");
                        LabeledTextPicker relationshipPicker = (LabeledTextPicker)contentView.findViewById(R.id.relationship);
                        relationshipPicker.setText("");
                        relationship = 0;
                    } else if(applyType == 1) {
                        // For stays only the room is cleared; leave forms have neither room nor
                        // visitee to reset.
                        roomPicker.setText("");
                    }

                    Utils.runOnUiThread(getActivity(), new Runnable() {
                        @Override
                        public void run() {
                            // The dialog's confirm handler is empty, so the dialog only informs
                            // the user.
                            InfoDialog.showDialog("提交成功！", "知道了", null, new InfoDialog.InfoDialogListener() {
                                @Override
                                public void onConfirm(int buttonID) {

                                }
                            });

                        }
                    });

                    // Reloads so the new application appears; this sets httpRequest again, which
                    // blocks submit until the reply arrives.
                    loadApplyRecords();
                }
            });
        } else if (errNo == 403) {
            // Code 403 gets its own message, saying applications cannot be submitted in the
            // current time period; every other non-200 code shows a generic failure dialog.
            Utils.runOnUiThread(getActivity(), new Runnable() {
                @Override
                public void run() {
                    InfoDialog.showDialog("当前时段无法提交申请！", "知道了", null, new InfoDialog.InfoDialogListener() {
                        @Override
                        public void onConfirm(int buttonID) {

                        }
                    });
                }
            });
        } else {
            Utils.runOnUiThread(getActivity(), new Runnable() {
                @Override
                public void run() {
                    InfoDialog.showDialog("提交失败！", "知道了", null, new InfoDialog.InfoDialogListener() {
                        @Override
                        public void onConfirm(int buttonID) {

                        }
                    });
                }
            });
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Only checks that data exists. Code 1 sets the visitee name and uid tag, code 2 sets the
        // room text, and any other code is passed to super unchanged.
        if(data != null) {
            if (reqCode == 1) {
                visiteePicker.setText(data.getExtras().getString("name"));
                visiteePicker.setTag(data.getExtras().getString("uid"));
            } else if (reqCode == 2) {
                roomPicker.setText(data.getExtras().getString("result"));
            }
        }
        super.onActivityResult(reqCode, resultCode, data);
    }

    private void showRelationshipMenu() {
        // Each choice closes the dialog, shows its label in relationshipPicker and sets
        // relationship to 1 for friend or 2 for family, matching what submit sends.
        final BottomMenuDialog dlg = new BottomMenuDialog(getActivity(), R.layout.select_relationship_dlg,
                                                          new BottomMenuDialog.BottomMenuDialogOwner() {
            @Override
            public void handleViewCreated(final BottomMenuDialog dlg, View view) {
                // Marks R.id.cancel as the dialog's cancel item, so only friend and family need
                // handlers here.
                dlg.setCancelItemResId(R.id.cancel);
                view.findViewById(R.id.friend).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.cancel();
                        relationshipPicker.setText("朋友");
                        relationship = 1;
                    }
                });
                view.findViewById(R.id.family).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.cancel();
                        relationshipPicker.setText("家人");
                        relationship = 2;
                    }
                });
            }
        });
        dlg.show();
    }
}
