// Stand-in for ColumnTabBar of the controls library com.bob.control, which no registry serves.
package com.bob.control;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

// A row of titles over the selected page; pages are found again by title, never added twice.
public class ColumnTabBar extends LinearLayout {
    private final LinearLayout titleRow;
    private final FrameLayout content;

    public ColumnTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleRow = new LinearLayout(context);
        addView(titleRow);
        content = new FrameLayout(context);
        content.setId(generateViewId());
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void addTabItems(final String[] titles, final Class[] fragments) {
        for (int i = 0; i < titles.length; i++) {
            TextView title = new TextView(getContext());
            title.setText(titles[i]);
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, 24, 0, 24);
            final int index = i;
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(titles, fragments, index);
                }
            });
            titleRow.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        select(titles, fragments, 0);
    }

    private void select(String[] titles, Class[] fragments, int index) {
        FragmentManager manager = ((FragmentActivity) getContext()).getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < titles.length; i++) {
            Fragment page = manager.findFragmentByTag("column" + titles[i]);
            if (i != index) {
                if (page != null) transaction.hide(page);
            } else if (page == null) {
                transaction.add(content.getId(), Fragment.instantiate(getContext(), fragments[i].getName()), "column" + titles[i]);
            } else {
                transaction.show(page);
            }
            ((TextView) titleRow.getChildAt(i)).setTextColor(i == index ? 0xFF1E88E5 : 0xFF757575);
        }
        transaction.commit();
    }
}
