/*
 * Builds a translucent rounded box with a spinner and a line of text in code. show(msg) sets the
 * text and shows the dialog; release() dismisses it and drops the text view.
 */
package com.callerix.cloudclassroom.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a line of text, shown while a screen loads.
 */
public class LoadingDialog extends Dialog {

    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // The horizontal padding is twice the vertical, for example 32dp by 16dp.
        root.setPadding(pad * 2, pad, pad * 2, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);

        root.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setPadding(0, pad / 2, 0, 0);
        root.addView(messageView);

        setContentView(root);
        if (getWindow() != null) {
            // Transparent, so only the rounded dark box shows.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void show(String msg) {
        // After release() messageView is null, so the dialog still shows but the text is not set.
        if (messageView != null) {
            messageView.setText(msg);
        }
        show();
    }

    public void show(String msg, boolean cancelable) {
        // Set before showing, so it applies to this showing and stays until changed.
        setCancelable(cancelable);
        show(msg);
    }

    /**
     * Closes the dialog and drops its views; the dialog is not part of the screen's view tree, so
     * its owner releases it on destroy.
     */
    public void release() {
        dismiss();
        messageView = null;
    }
}
