// Stand-in for the controls library com.bob.control (no registry serves it): a dialog at the bottom.
package com.bob.control;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class BottomMenuDialog extends Dialog {
    public interface BottomMenuDialogOwner {
        void handleViewCreated(BottomMenuDialog dialog, View view);
    }

    private final View view;

    public BottomMenuDialog(Context context, int layoutResId, BottomMenuDialogOwner owner) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = LayoutInflater.from(context).inflate(layoutResId, null);
        setContentView(view);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        owner.handleViewCreated(this, view);
    }

    public void setCancelItemResId(int resId) {
        view.findViewById(resId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }
}
