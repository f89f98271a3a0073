/*
 * Builds a rounded white alert in code. The Builder collects the title, message and button texts
 * with their listeners, and create() lays them out in a new CommonDialog with the negative button
 * on the left and the positive on the right. The int overloads only resolve string resources and
 * call the String setters. Each create() builds a fresh dialog and views from the Builder's
 * current values.
 */
package com.callerix.cloudclassroom.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Alert with a title, a message and up to two buttons, built with {@link Builder}. A button's
 * listener gets this dialog and closes it itself; a button without a listener just closes it.
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        /**
         * A null text means that button is left out; a non-null text, even an empty one, gets a
         * button.
         */
        private String positiveText;
        private String negativeText;
        /**
         * May be null, in which case the button just dismisses the dialog (see button()).
         */
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setTitle(int title) {
            // Resolves the resource id through the context and defers to the String setter.
            return setTitle(context.getString(title));
        }

        public Builder setMessage(int message) {
            return setMessage(context.getString(message));
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(text), listener);
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(text), listener);
        }

        public CommonDialog create() {
            final CommonDialog dialog = new CommonDialog(context);
            // Must come before setContentView, since a window feature cannot be requested after
            // content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(dp(8));
            root.setBackground(bg);
            // Keeps the dialog at least 280dp wide, even for short messages.
            root.setMinimumWidth(dp(280));

            // A null or empty title leaves out the title row, so the message sits at the top.
            if (!TextUtils.isEmpty(title)) {
                TextView tvTitle = text(title, 17, Color.BLACK);
                tvTitle.setPadding(dp(20), dp(18), dp(20), 0);
                root.addView(tvTitle);
            }
            // The message row is always added; a null message shows as an empty row with its
            // padding.
            TextView tvMessage = text(message, 15, 0xFF333333);
            tvMessage.setPadding(dp(20), dp(16), dp(20), dp(20));
            root.addView(tvMessage);

            View line = new View(context);
            line.setBackgroundColor(0xFFE6E6E6);
            // A 1px rule between the message and the buttons, drawn even when there are no
            // buttons.
            root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            if (negativeText != null) {
                // Width 0 with weight 1 makes the buttons share the row equally; a single button
                // takes the full width.
                buttons.addView(button(dialog, negativeText, 0xFF666666, negativeListener, DialogInterface.BUTTON_NEGATIVE),
                        new LinearLayout.LayoutParams(0, dp(48), 1));
            }
            // The 1px divider is added only when both buttons exist.
            if (negativeText != null && positiveText != null) {
                View split = new View(context);
                split.setBackgroundColor(0xFFE6E6E6);
                buttons.addView(split, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            if (positiveText != null) {
                buttons.addView(button(dialog, positiveText, 0xFF2B7DE1, positiveListener, DialogInterface.BUTTON_POSITIVE),
                        new LinearLayout.LayoutParams(0, dp(48), 1));
            }
            root.addView(buttons);

            dialog.setContentView(root);
            if (dialog.getWindow() != null) {
                // A transparent window background, so only the rounded drawable shows and its
                // corners are not boxed in.
                dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
            }
            return dialog;
        }

        private TextView button(final CommonDialog dialog, String text, int color,
                                final DialogInterface.OnClickListener listener, final int which) {
            TextView button = text(text, 16, color);
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // There is no automatic dismiss here; the listener must close the dialog
                        // itself if it should go away.
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return button;
        }

        private TextView text(String text, int sp, int color) {
            TextView tv = new TextView(context);
            tv.setText(text);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            tv.setTextColor(color);
            return tv;
        }

        private int dp(float dp) {
            // Rounds dp to the nearest pixel; for example, 8dp at density 1.5 gives 12.
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
