// Stand-in for Android-PickerView 3.2.6 (com.contrarywind, not served by any registry):
// OptionsPickerView, a one-column wheel (NumberPicker) over the options given to setPicker; submit reports the
// selected index to OnOptionsSelectListener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener optionsSelectListener;
    private final NumberPicker wheel;
    private final int option1;
    private List<T> items;

    private OptionsPickerView(Builder builder) {
        super(builder.context);
        this.optionsSelectListener = builder.optionsSelectListener;
        this.option1 = builder.option1;
        addTitleBar(builder.textContentTitle, builder.textContentConfirm, builder.textColorConfirm, builder.dividerColor,
                new Runnable() {
                    @Override
                    public void run() {
                        if (optionsSelectListener != null && items != null && !items.isEmpty()) {
                            // Passes null as the view and a fixed 0 for the second and third
                            // options in this stub. The library passes the submit view that was
                            // clicked.
                            optionsSelectListener.onOptionsSelect(wheel.getValue(), 0, 0, null);
                        }
                    }
                });
        wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        contentContainer.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setPicker(List<T> optionsItems) {
        this.items = optionsItems;
        int size = optionsItems == null ? 0 : optionsItems.size();
        String[] labels = new String[Math.max(1, size)];
        labels[0] = "";
        for (int i = 0; i < size; i++) {
            // Labels come only from String.valueOf here, whereas the library uses
            // getPickerViewText for items that implement its IPickerViewData.
            labels[i] = String.valueOf(optionsItems.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setWrapSelectorWheel(false);
        wheel.setValue(Math.max(0, Math.min(option1, labels.length - 1)));
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener optionsSelectListener;
        private String textContentTitle;
        private String textContentConfirm;
        private int textColorConfirm;
        private int dividerColor;
        private int option1;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.optionsSelectListener = listener;
        }

        public Builder setTitleText(String textContentTitle) {
            this.textContentTitle = textContentTitle;
            return this;
        }

        public Builder setSubmitText(String textContentConfirm) {
            this.textContentConfirm = textContentConfirm;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setSubmitColor(int textColorConfirm) {
            this.textColorConfirm = textColorConfirm;
            return this;
        }

        public Builder setSelectOptions(int option1) {
            this.option1 = option1;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
