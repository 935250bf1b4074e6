// Stand-in for the controls library com.bob.control (no registry serves it): a list with header and
// footer, whose rows are inflated from the layout that the attribute "itemLayout" names.
package com.bob.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class ExListView extends ListView {
    public interface ExListViewOwner {
        void OnExListViewSelected(ExListView listView, int position);

        void FillItem(ExListView listView, View view, int position);
    }

    private final int itemLayout;
    private ExListViewOwner owner;
    private int itemCount;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return itemCount;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) view = LayoutInflater.from(getContext()).inflate(itemLayout, parent, false);
            owner.FillItem(ExListView.this, view, position);
            return view;
        }
    };

    public ExListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemLayout = attrs.getAttributeResourceValue(null, "itemLayout", 0);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int item = position - getHeaderViewsCount();
                if (item >= 0 && item < itemCount) owner.OnExListViewSelected(ExListView.this, item);
            }
        });
    }

    public void setExHeader(View view) {
        addHeaderView(view);
    }

    public void setExFooter(View view) {
        addFooterView(view);
    }

    public void setOwner(ExListViewOwner owner) {
        this.owner = owner;
    }

    public void setItemCount(int count) {
        itemCount = count;
        if (getAdapter() == null) setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
