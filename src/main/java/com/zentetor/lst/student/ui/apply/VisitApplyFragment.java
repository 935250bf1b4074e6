/*
 * Visit form; applyType 2 adds the visitee and relationship fields.
 */
package com.zentetor.lst.student.ui.apply;

public class VisitApplyFragment extends ApplyFormFragment {

    public VisitApplyFragment() {
        super();
        applyType = 2;
    }

}
