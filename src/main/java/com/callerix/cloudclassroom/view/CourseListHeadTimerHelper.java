/*
 * Runs a two-mode time picker in a course list header. In period mode the year list is hidden and
 * a single horizontal list offers five day ranges; in year-month mode a list of the current and
 * six earlier years drives a month list. Every selection, including the automatic one made when a
 * mode or year is entered, ends in the click listener from createAdapter. That listener reports
 * the mode and a value such as "90", or a year and month joined by a dash, to
 * OnTimerSelectedListener. bind must run first, because setupRecyclerViews builds the yearAdapter
 * that refreshMode uses.
 */
package com.callerix.cloudclassroom.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 头部筛选时间辅助类
 */

public class CourseListHeadTimerHelper {
    @Bind(R.id.tv_select)
    TextView tvSelect;
    @Bind(R.id.recyclerView_year)
    RecyclerView recyclerViewYear;
    @Bind(R.id.recyclerView_month)
    RecyclerView recyclerViewMonth;

    /**
     * Mode codes passed as the type argument to OnTimerSelectedListener.onSelected.
     */
    public final int TYPE_PERIOD = 1;
    public final int TYPE_YEAR_MONTH = 2;

    private int mode = TYPE_PERIOD;
    /**
     * yearAdapter is built once. monthAdapter is replaced each time a mode or year is chosen and
     * holds either the period labels or the month numbers.
     */
    private TimerAdapter yearAdapter, monthAdapter;
    /**
     * Day counts matched by index to the period labels in refreshMode, so position 3 reports
     * "182".
     */
    int[] dayOptions = {30, 60, 90, 182, 365};
    private final OnTimerSelectedListener listener;

    public CourseListHeadTimerHelper(OnTimerSelectedListener listener) {
        this.listener = listener;
    }

    public void bind(View rootView) {
        ButterKnife.bind(this, rootView);
        setupRecyclerViews(rootView.getContext());
    }

    void setupRecyclerViews(final Context context) {
        boolean reverseLayout = false;
        // One decoration instance serves both lists.
        RecyclerView.ItemDecoration DividerDecoration = new com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration(context) {
            @Override
            public com.yanyusong.y_divideritemdecoration.Y_Divider getDivider(int i) {
                com.yanyusong.y_divideritemdecoration.Y_DividerBuilder builder = new com.yanyusong.y_divideritemdecoration.Y_DividerBuilder();
                // 除第一项外，每项前留5的间隔
                if (i > 0) {
                    builder.setLeftSideLine(true, Color.TRANSPARENT, 5, 0, 0);
                }
                return builder.create();
            }
        };

        recyclerViewMonth.setBackground(context.getResources().getDrawable(R.drawable.shape_backgroup_timers));
        recyclerViewYear.setBackground(context.getResources().getDrawable(R.drawable.shape_backgroup_timers));

        recyclerViewMonth.addItemDecoration(DividerDecoration);
        recyclerViewYear.addItemDecoration(DividerDecoration);

        recyclerViewMonth.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, reverseLayout));
        recyclerViewYear.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, reverseLayout));

        // Years run from the current one down to six years earlier, newest first, for seven
        // entries.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        List<String> years = new ArrayList<>();
        for (int i = 0; i <= 6; i++) {
            int y = year - i;
            years.add(y + "");
        }
        yearAdapter = new TimerAdapter(years);
        yearAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Calendar cal = Calendar.getInstance();

                String selectedYear = yearAdapter.getItem(position);
                final String currentYear = cal.get(Calendar.YEAR) + "";

                List<String> dataMonth = new ArrayList<>();

                // For the current year, Calendar.MONTH of 4 gives max 5 and months 01 to 05; any
                // past year gets all twelve.
                int max = 12;
                if (currentYear.equals(selectedYear)) { // 如果是当前年份，则只显示当前月份之前的月份
                    max = cal.get(Calendar.MONTH) + 1; // 获取月份从0开始
                }

                for (int i = 1; i <= max; i++) {
                    // Zero-pads to two digits: 9 becomes "09", while 10 stays "10".
                    String s = i >= 10 ? i + "" : "0" + i;
                    dataMonth.add(s);
                }
                monthAdapter = createAdapter(dataMonth);
                recyclerViewMonth.setAdapter(monthAdapter);
                // The new adapter's selectedPosition starts at 0, so the first month is selected
                // and reported at once.
                monthAdapter.getOnItemClickListener().onItemClick(monthAdapter, null, monthAdapter.selectedPosition);

            }
        });
        refreshMode();
    }

    /**
     * The listener reads mode at click time. Period mode maps the position into dayOptions, and
     * year-month mode joins the selected year with the clicked month. Nothing is reported when no
     * listener was given.
     */
    TimerAdapter createAdapter(List<String> data) {
        TimerAdapter adapter = new TimerAdapter(data);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    String timerName;
                    if (mode == TYPE_PERIOD) {
                        timerName = dayOptions[position] + "";
                    } else {
                        timerName = yearAdapter.getItem(yearAdapter.selectedPosition) + "-" + monthAdapter.getItem(position);
                    }
                    listener.onSelected(mode, timerName);
                }
            }
        });
        return adapter;
    }

    /**
     * Item views are built in code: white centred text, with horizontal padding three times the
     * vertical dp_5 padding.
     */
    TextView createItemView(Context context) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);
        int dp5 = (int) MyApplication.loadDimension(R.dimen.dp_5);
        textView.setPadding(dp5 * 3, dp5, dp5 * 3, dp5);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.loadDimension(R.dimen.text_default));
        return textView;
    }

    @OnClick(R.id.tv_select)
    public void onViewClicked() {
        mode = mode == TYPE_PERIOD ? TYPE_YEAR_MONTH : TYPE_PERIOD;
        refreshMode();
    }

    /**
     * Every switch resets the year selection to the first, current year. Period mode puts the five
     * day-range labels in the month list, and year-month mode shows the year list. Either way the
     * first item's listener is called directly, so a value is reported as soon as the mode
     * changes.
     */
    void refreshMode() {
        tvSelect.setText(mode == TYPE_PERIOD ? "按期间" : "按年月");
        recyclerViewYear.setVisibility(mode == TYPE_PERIOD ? View.GONE : View.VISIBLE);
        yearAdapter.selectedPosition = 0;
        if (mode == TYPE_PERIOD) {
            List<String> options = Arrays.asList("30天", "60天", "90天", "半年", "一年");
            monthAdapter = createAdapter(options);
            recyclerViewMonth.setAdapter(monthAdapter);
            monthAdapter.getOnItemClickListener().onItemClick(yearAdapter, null, monthAdapter.selectedPosition);
        } else {
            recyclerViewYear.setAdapter(yearAdapter);
            yearAdapter.getOnItemClickListener().onItemClick(yearAdapter, null, yearAdapter.selectedPosition);
        }
    }

    /**
     * Handles item clicks itself: it records the clicked position as selected, scrolls, redraws,
     * then calls the item click listener set on it.
     */
    private class TimerAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        private int selectedPosition;

        public TimerAdapter(@Nullable List<String> data) {
            super(data);
        }

        @Override
        public BaseViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            BaseViewHolder holder = createBaseViewHolder(createItemView(parent.getContext()));
            final BaseViewHolder holder2 = holder;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The scroll target is one past the click in the direction of travel, so the
                    // neighbouring item comes into view. With 7 items and selection 2, clicking 6
                    // targets 7, which is clamped to 6; clicking 1 targets 0; clicking the
                    // selected item itself also moves one back.
                    int target = holder2.getAdapterPosition();
                    if (target > selectedPosition) {
                        target++;
                        if (target >= getItemCount()) {
                            target = getItemCount() - 1;
                        }
                    } else {
                        target--;
                        if (target <= -1) {
                            target = 0;
                        }
                    }

                    // The selection is the clicked position; target only steers the scroll.
                    selectedPosition = holder2.getAdapterPosition();
                    ((RecyclerView) parent).scrollToPosition(target);
                    // Rebinding every row moves the highlight to the new selection.
                    notifyDataSetChanged();
                    if (getOnItemClickListener() != null) {
                        getOnItemClickListener().onItemClick(TimerAdapter.this, view, selectedPosition);
                    }
                }
            });
            return holder;
        }

        @Override
        protected void convert(BaseViewHolder holder, String item) {
            convertItem(holder, item);
        }

        /**
         * Only the row at selectedPosition gets the highlight shape; the others are reset to
         * transparent because rows are recycled.
         */
        protected void convertItem(BaseViewHolder holder, String item) {
            TextView textView = (TextView) holder.itemView;
            textView.setText(item);
            if (selectedPosition == holder.getAdapterPosition()) {
                holder.itemView.setBackgroundResource(R.drawable.shape_course_list_head_timer);
            } else {
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Receives TYPE_PERIOD or TYPE_YEAR_MONTH together with the value text for that mode.
     */
    public interface OnTimerSelectedListener {
        void onSelected(int type, String timerName);
    }
}
