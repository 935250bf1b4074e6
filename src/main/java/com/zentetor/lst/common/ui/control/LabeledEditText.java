/*
 * Composite input row for forms. Callers read and write the field's text through getText and
 * setText, reach the EditText itself through getEditText, and can change the label at run time.
 */
package com.zentetor.lst.common.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

// A label, given by the layout attribute "label", beside a text field.
public class LabeledEditText extends LinearLayout {
    private final TextView labelView;
    private final EditText editText;

    public LabeledEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelView = new TextView(context);
        // Labels get a minimum width of five ems, so short labels in stacked rows leave their
        // fields starting at the same position.
        labelView.setMinEms(5);
        // The attribute is read with no namespace, so in XML it is written as a plain label
        // attribute.
        labelView.setText(attrs.getAttributeValue(null, "label"));
        addView(labelView);
        editText = new EditText(context);
        // Width 0 with weight 1 lets the field take all the width the label leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }
}
