/*
 * Overnight-stay form; sets applyType to 1 before onCreateView builds the room field.
 */
package com.zentetor.lst.student.ui.apply;

public class StayApplyFragment extends ApplyFormFragment {

    public StayApplyFragment() {
        super();
        applyType = 1;
    }

}
