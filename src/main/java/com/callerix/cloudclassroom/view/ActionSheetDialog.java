/*
 * Builds a bottom sheet of text rows. setItems stores the rows and attaches click and long-click
 * handlers that forward to the current listener. show() lets the listener restyle each row, then
 * shows a dialog built lazily from those rows. Calling setItems drops the built dialog, so the
 * next show() rebuilds it with the new rows.
 */
package com.callerix.cloudclassroom.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sheet of text items at the bottom of the screen. The sheet window is built on the first
 * show(), so it may be created before the activity's onCreate.
 */
public class ActionSheetDialog {

    private final Context context;
    /**
     * Starts empty, so calling show() before setItems gives a sheet with no rows instead of
     * failing.
     */
    private ActionSheetItem[] items = new ActionSheetItem[0];
    private ActionSheetListener listener;
    /**
     * Built on the first show() and reused after that; set back to null by each setItems.
     */
    private Dialog dialog;

    private ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * The sheet is a window of its own at the bottom, so the screen's view is not used.
     */
    public static ActionSheetDialog create(Context context, View parent) {
        // The parent view is ignored; only the context is used.
        return new ActionSheetDialog(context);
    }

    /**
     * Sets the items top to bottom; each item gets its 0-based index.
     */
    public ActionSheetDialog setItems(ActionSheetItem[] items, ActionSheetListener listener) {
        this.items = items;
        this.listener = listener;
        // items must not be null; an empty array gives a sheet with no rows.
        for (int i = 0; i < items.length; i++) {
            final ActionSheetItem item = items[i];
            item.index = i;
            item.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time rather than captured, so the call
                    // goes to the listener from the latest setItems.
                    if (ActionSheetDialog.this.listener != null) {
                        ActionSheetDialog.this.listener.onItemClick(item);
                    }
                }
            });
            item.view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (ActionSheetDialog.this.listener != null) {
                        ActionSheetDialog.this.listener.onItemLongClick(item);
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
        // Forces buildDialog to run again with the new rows on the next show().
        dialog = null;
        return this;
    }

    /**
     * Shows the sheet; the listener's onItemHighlight is called once for every item first.
     */
    public void show() {
        // Highlighting runs before the dialog is built or shown, so colours set here are already
        // in place when the rows appear.
        if (listener != null) {
            for (ActionSheetItem item : items) {
                listener.onItemHighlight(item);
            }
        }
        if (dialog == null) {
            dialog = buildDialog();
        }
        dialog.show();
    }

    public void dismiss() {
        // Does nothing if the sheet was never shown.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private Dialog buildDialog() {
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFE6E6E6);
        for (ActionSheetItem item : items) {
            // A view can have only one parent. Rows reused from an earlier built sheet are
            // detached first, or addView would throw.
            if (item.view.getParent() != null) {
                ((ViewGroup) item.view.getParent()).removeView(item.view);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, dp(context, 50));
            // The 1px gap lets the grey root background show through as a line between rows.
            lp.bottomMargin = 1;
            root.addView(item.view, lp);
        }
        d.setContentView(root);
        Window window = d.getWindow();
        if (window != null) {
            // A transparent window background, bottom gravity and full width make the sheet sit
            // flush along the bottom edge.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return d;
    }

    private static int dp(Context context, float dp) {
        // Rounds to the nearest pixel; for example, 50dp at density 2.75 is 137.5, plus 0.5 gives
        // 138.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * One row of the sheet.
     */
    public static class ActionSheetItem {
        private final TextView view;
        /**
         * Set by setItems; stays 0 until the item has been passed in.
         */
        private int index;

        private ActionSheetItem(Context context) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            view.setTextColor(Color.BLACK);
            view.setBackgroundColor(Color.WHITE);
        }

        public static ActionSheetItem create(Context context) {
            return new ActionSheetItem(context);
        }

        public ActionSheetItem setTitle(String title) {
            view.setText(title);
            return this;
        }

        public String getTitle() {
            // Reads the text back from the view, so it reflects the last setTitle.
            return view.getText().toString();
        }

        public ActionSheetItem setTextColor(int color) {
            view.setTextColor(color);
            return this;
        }

        /**
         * 0-based position in the sheet.
         */
        public int getIndex() {
            return index;
        }
    }

    public interface ActionSheetListener {
        void onItemClick(ActionSheetItem item);

        /**
         * Optional to implement; the default does nothing.
         */
        default void onItemLongClick(ActionSheetItem item) {
        }

        /**
         * Called once per item each time the sheet shows, e.g. to mark the current choice.
         */
        default void onItemHighlight(ActionSheetItem item) {
        }
    }
}
