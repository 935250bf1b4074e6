/*
 * Turns one ApplyRecord into display strings once, in the constructor. bind later writes those
 * strings into a list row through UiData add calls, finished by apply().
 */
package com.zentetor.lst.student.ui.record;

import android.view.View;

import com.gatemgr.app.dto.data.ApplyRecord;
import com.zentetor.lst.common.utils.UiData;
import com.zentetor.lst.common.utils.Utils;
import com.zentetor.lst.student.R;

public class ApplyRecordItem {

    private String name;
    private String visitee;
    private String idNo;
    private String applyDate;
    private String timeText;
    private String reasonText;
    private int state;

    /**
     * Both arrays are indexed by the record's state, so state 1 gets the second label and the
     * green background.
     */
    private static final String[] statusLabels = { "审核中", "已同意", "已驳回" };
    private static final int[] statusBackgrounds = { R.drawable.item_tag_blue_bg, R.drawable.item_tag_green_bg, R.drawable.item_tag_pink_bg };

    public ApplyRecordItem(ApplyRecord record) {
        name = record.getName();
        visitee = record.getVisitee();
        idNo = record.getIdNo();
        applyDate = Utils.getDateStringAsTitle(record.getApplyTime(), "yyyy-MM-dd");
        // Start and end are joined into one line, in the form "时间：start 至 end".
        timeText = "时间：" + Utils.getDateTimeString(record.getStart()) + " 至 " + Utils.getDateTimeString(record.getEnd());
        reasonText = "原因：" + record.getReason();
        state = record.getState();
    }

    public void bind(View view, boolean visiteeVisible) {
        UiData uiData = new UiData(view);

        uiData.addTextViewContent(R.id.name, name);
        uiData.addTextViewContent(R.id.applyTime, applyDate);
        uiData.addTextViewContent(R.id.state, statusLabels[state]);
        uiData.addItemBackground(R.id.state, statusBackgrounds[state]);
        uiData.addTextViewContent(R.id.time, timeText);
        uiData.addTextViewContent(R.id.reason, reasonText);
        // Visit lists fill in the visitee name and id; other lists hide the whole visitee group on
        // the row.
        if(visiteeVisible) {
            uiData.addTextViewContent(R.id.visitee_name, visitee);
            uiData.addTextViewContent(R.id.visitee_id, idNo);
        } else {
            view.findViewById(R.id.visitee).setVisibility(View.GONE);
        }

        uiData.apply();
    }
}
