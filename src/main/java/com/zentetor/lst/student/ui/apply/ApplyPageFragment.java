/*
 * Shows the three application forms as tabs of a ColumnTabBar: leave, stay, visit. Each tab class
 * fixes its own applyType in its constructor, so the tab order matches types 0, 1 and 2.
 */
package com.zentetor.lst.student.ui.apply;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bob.control.ColumnTabBar;
import com.zentetor.lst.common.ui.BaseFragment;
import com.zentetor.lst.student.R;

public class ApplyPageFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.apply_page, container, false);
        ColumnTabBar columnTabBar = (ColumnTabBar)view.findViewById(R.id.verify_column_bar);

        // Labels and classes are paired by index, so the two arrays must keep the same length and
        // order.
        columnTabBar.addTabItems(new String[]{"请假", "留宿", "访问"},
                new Class[]{LeaveApplyFragment.class, StayApplyFragment.class, VisitApplyFragment.class});

        return view;
    }
}
