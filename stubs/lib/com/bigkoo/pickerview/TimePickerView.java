// Stand-in for Android-PickerView 3.2.6 (com.contrarywind, not served by any registry):
// TimePickerView, year / month / day wheels (NumberPicker; the ones switched on by setType) kept inside the range
// given by setRangDate; submit reports the chosen Date to OnTimeSelectListener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final OnTimeSelectListener timeSelectListener;
    private final Calendar startDate;
    private final Calendar endDate;
    private final Calendar date;
    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;

    private TimePickerView(Builder builder) {
        super(builder.context);
        this.timeSelectListener = builder.timeSelectListener;
        startDate = builder.startDate != null ? builder.startDate : newDate(1900, 0, 1);
        endDate = builder.endDate != null ? builder.endDate : newDate(2100, 11, 31);
        date = (Calendar) (builder.date != null ? builder.date : Calendar.getInstance()).clone();
        if (date.before(startDate)) {
            date.setTimeInMillis(startDate.getTimeInMillis());
        } else if (date.after(endDate)) {
            date.setTimeInMillis(endDate.getTimeInMillis());
        }
        addTitleBar(builder.textContentTitle, builder.textContentConfirm, builder.textColorConfirm, builder.dividerColor,
                new Runnable() {
                    @Override
                    public void run() {
                        if (timeSelectListener != null) {
                            // Passes null as the view in this stub, while the library passes the
                            // clicked submit view.
                            timeSelectListener.onTimeSelect(date.getTime(), null);
                        }
                    }
                });
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        // Only the first three entries of type are read, for year, month and day. The library also
        // reads entries three to five for hour, minute and second wheels, which this stub never
        // builds.
        boolean[] type = builder.type;
        yearWheel = addWheel(wheels, type[0], "年");
        monthWheel = addWheel(wheels, type[1], "月");
        dayWheel = addWheel(wheels, type[2], "日");
        contentContainer.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                date.set(Calendar.DAY_OF_MONTH, 1);
                date.set(Calendar.YEAR, yearWheel.getValue());
                date.set(Calendar.MONTH, monthWheel.getValue() - 1);
                date.set(Calendar.DAY_OF_MONTH, Math.min(dayWheel.getValue(), date.getActualMaximum(Calendar.DAY_OF_MONTH)));
                updateRanges();
            }
        };
        yearWheel.setOnValueChangedListener(onChange);
        monthWheel.setOnValueChangedListener(onChange);
        dayWheel.setOnValueChangedListener(onChange);
        updateRanges();
    }

    private static Calendar newDate(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        return c;
    }

    private NumberPicker addWheel(LinearLayout parent, boolean shown, final String label) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return value + label;
            }
        });
        wheel.setVisibility(shown ? View.VISIBLE : View.GONE);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    /** Limits each wheel to the part of [startDate, endDate] reachable from the wheels above it, clamping date. */
    private void updateRanges() {
        if (date.before(startDate)) {
            date.setTimeInMillis(startDate.getTimeInMillis());
        } else if (date.after(endDate)) {
            date.setTimeInMillis(endDate.getTimeInMillis());
        }
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH);
        boolean firstYear = year == startDate.get(Calendar.YEAR);
        boolean lastYear = year == endDate.get(Calendar.YEAR);
        setRange(yearWheel, startDate.get(Calendar.YEAR), endDate.get(Calendar.YEAR), year);
        setRange(monthWheel, firstYear ? startDate.get(Calendar.MONTH) + 1 : 1,
                lastYear ? endDate.get(Calendar.MONTH) + 1 : 12, month + 1);
        boolean firstMonth = firstYear && month == startDate.get(Calendar.MONTH);
        boolean lastMonth = lastYear && month == endDate.get(Calendar.MONTH);
        setRange(dayWheel, firstMonth ? startDate.get(Calendar.DAY_OF_MONTH) : 1,
                lastMonth ? endDate.get(Calendar.DAY_OF_MONTH) : date.getActualMaximum(Calendar.DAY_OF_MONTH),
                date.get(Calendar.DAY_OF_MONTH));
    }

    private static void setRange(NumberPicker wheel, int min, int max, int value) {
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setWrapSelectorWheel(false);
        wheel.setValue(value);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener timeSelectListener;
        private Calendar startDate;
        private Calendar endDate;
        private Calendar date;
        private boolean[] type = new boolean[]{true, true, true, true, true, true};
        private boolean isCenterLabel = true;
        private String textContentTitle;
        private String textContentConfirm;
        private int textColorConfirm;
        private int dividerColor;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.timeSelectListener = listener;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder isCenterLabel(boolean isCenterLabel) {
            // Stored only in this stub; the constructor never reads it.
            this.isCenterLabel = isCenterLabel;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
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

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
