/*
 * Read-only row whose value only setText changes. An icon is added last and given the id search,
 * so subclasses and callers can find it with findViewById.
 */
package com.zentetor.lst.common.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentetor.lst.common.R;

// A label, given by the layout attribute "label", beside a text that a tap on the row picks.
public class LabeledTextPicker extends LinearLayout {
    private final TextView textView;

    public LabeledTextPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView labelView = new TextView(context);
        labelView.setMinEms(5);
        labelView.setText(attrs.getAttributeValue(null, "label"));
        addView(labelView);
        textView = new TextView(context);
        // Width 0 with weight 1 gives the text all the space left after the label and pushes the
        // icon to the right end.
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ImageView searchView = new ImageView(context);
        // The fixed id lets LabeledTimePicker find the icon and hide it.
        searchView.setId(R.id.search);
        searchView.setImageResource(android.R.drawable.ic_menu_search);
        addView(searchView);
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
