// Stand-in for the controls library com.bob.control (no registry serves it): titles over pages.
package com.bob.control;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;

public class ColumnTabBar extends BottomTabBar {
    public ColumnTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        View titleRow = getChildAt(1);
        removeView(titleRow);
        addView(titleRow, 0);
    }

    public void addTabItems(String[] titles, Class[] fragments) {
        init(((FragmentActivity) getContext()).getSupportFragmentManager(), 720, 1280);
        for (int i = 0; i < titles.length; i++) addTabItem(titles[i], 0, 0, fragments[i]);
    }
}
