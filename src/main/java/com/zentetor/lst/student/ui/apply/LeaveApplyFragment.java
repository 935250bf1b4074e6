/*
 * Leave application form; it keeps ApplyFormFragment's default applyType of 0.
 */
package com.zentetor.lst.student.ui.apply;

public class LeaveApplyFragment extends ApplyFormFragment {

    public LeaveApplyFragment() {
        super();
    }

}
