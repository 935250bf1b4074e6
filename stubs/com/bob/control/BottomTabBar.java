// Stand-in for the controls library com.bob.control (no registry serves it): pages over a row of tabs.
package com.bob.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

// A tap shows that tab's page and hides the others; pages are found by class, never added twice.
public class BottomTabBar extends LinearLayout {
    public interface OnTabChangeListener {
        void onTabChange(int id, String title, View view);
    }

    private static class Tab {
        TextView view;
        int focusedIcon;
        int normalIcon;
        Class fragment;
    }

    private final FrameLayout content;
    private final LinearLayout tabRow;
    private final List<Tab> tabs = new ArrayList<>();
    private FragmentManager manager;
    private OnTabChangeListener listener;
    private double scale;

    public BottomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        content = new FrameLayout(context);
        content.setId(generateViewId());
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        tabRow = new LinearLayout(context);
        addView(tabRow);
    }

    public BottomTabBar init(FragmentManager manager, double designWidth, double designHeight) {
        this.manager = manager;
        scale = Math.min(getResources().getDisplayMetrics().widthPixels / designWidth,
                getResources().getDisplayMetrics().heightPixels / designHeight);
        return this;
    }

    public BottomTabBar addTabItem(String title, int focusedIcon, int normalIcon, Class fragment) {
        final Tab tab = new Tab();
        tab.view = new TextView(getContext());
        tab.view.setText(title);
        tab.view.setGravity(Gravity.CENTER);
        tab.view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (32 * scale));
        tab.view.setPadding(0, (int) (10 * scale), 0, (int) (10 * scale));
        tab.focusedIcon = focusedIcon;
        tab.normalIcon = normalIcon;
        tab.fragment = fragment;
        tab.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(tabs.indexOf(tab));
            }
        });
        tabRow.addView(tab.view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tabs.add(tab);
        if (tabs.size() == 1) select(0);
        return this;
    }

    public BottomTabBar setOnTabChangeListener(OnTabChangeListener listener) {
        this.listener = listener;
        return this;
    }

    private void select(int id) {
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            Fragment page = manager.findFragmentByTag(tab.fragment.getName());
            if (i != id) {
                if (page != null) transaction.hide(page);
            } else if (page == null) {
                transaction.add(content.getId(), Fragment.instantiate(getContext(), tab.fragment.getName()), tab.fragment.getName());
            } else {
                transaction.show(page);
            }
            if (tab.normalIcon != 0) {
                Drawable icon = getResources().getDrawable(i == id ? tab.focusedIcon : tab.normalIcon);
                icon.setBounds(0, 0, (int) (56 * scale), (int) (56 * scale));
                tab.view.setCompoundDrawables(null, icon, null, null);
            }
            tab.view.setTextColor(i == id ? 0xFF1E88E5 : 0xFF757575);
        }
        transaction.commit();
        if (listener != null) listener.onTabChange(id, tabs.get(id).view.getText().toString(), tabs.get(id).view);
    }
}
