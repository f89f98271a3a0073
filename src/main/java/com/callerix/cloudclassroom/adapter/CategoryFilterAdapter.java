/*
 * Shows filter groups, each a title over a three-column grid of choices, and keeps one chosen key
 * per group. Each outer bind rebuilds the grid's layout manager, divider and adapter, then the
 * base bind calls convert, which sets the title and gives the group's choices to the new grid
 * adapter. Tapping a choice records it in selectedFilters and redraws the grid, whose cells read
 * that map to mark the selection.
 */
package com.callerix.cloudclassroom.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.bean.JsonCategoryFilterBean.FiltersItem;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;
import com.yanyusong.y_divideritemdecoration.Y_SideLine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryFilterAdapter extends BaseQuickAdapter<FiltersItem, BaseViewHolder> {

    /**
     * Maps a group's filtrate_key to its chosen item key; a new tap in a group overwrites the old
     * entry, so each group keeps at most one choice.
     */
    public Map<String, String> selectedFilters = new HashMap<>();

    public CategoryFilterAdapter(@Nullable List<FiltersItem> data) {
        super(R.layout.layout_filter_item, data);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        RecyclerView recyclerView = holder.getView(R.id.recyclerView);
        final Context context = recyclerView.getContext();
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setHasFixedSize(true);

        // Recycled rows already carry the decoration from an earlier bind, so it is removed before
        // a new one is added.
        if (recyclerView.getItemDecorationCount() > 0)
            recyclerView.removeItemDecoration(recyclerView.getItemDecorationAt(0));
        recyclerView.addItemDecoration(new Y_DividerItemDecoration(context) {
            @Override
            public Y_Divider getDivider(int position) {

                int dp2 = (int) MyApplication.loadDimension(R.dimen.dp_2);
                Y_Divider config = new Y_DividerBuilder().create();

                // block holds a fresh divider's default top line, and edge cells get it in place
                // of the dp_2 line. With three columns, position 0 replaces its left and top
                // lines, while position 5 (third column, second row) replaces only its right line.
                Y_SideLine block = config.getTopSideLine();
                config.setRightSideLine(new Y_SideLine(true, -1, dp2, 0, 0));
                config.setBottomSideLine(new Y_SideLine(true, -1, dp2, 0, 0));
                config.setTopSideLine(new Y_SideLine(true, -1, dp2, 0, 0));
                config.setLeftSideLine(new Y_SideLine(true, -1, dp2, 0, 0));
                if (position % 3 == 0) {//第一列
                    config.setLeftSideLine(block);
                }
                if (position % 3 == 2) {//最后一列
                    config.setRightSideLine(block);
                }
                if (position / 3 == 0) {//第一行
                    config.setTopSideLine(block);
                }

                return config;
            }
        });


        final FiltersItem filtersItem = getItem(holder.getAdapterPosition());
        //填充filter recyclerView
        recyclerView.setAdapter(new BaseQuickAdapter<FiltersItem.Data, BaseViewHolder>(null) {

            @SuppressLint("ResourceType")
            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Cells are single-line centred TextViews ellipsized at the end, full width and
                // dp_40 high; one selector drives both background and text colour, so setSelected
                // in convert switches both.
                TextView t = new TextView(parent.getContext());
                t.setGravity(Gravity.CENTER);
                t.setSingleLine();
                t.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.loadDimension(R.dimen.text_default));
                t.setEllipsize(TextUtils.TruncateAt.END);
                t.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) MyApplication.loadDimension(R.dimen.dp_40)));
                t.setBackground(context.getResources().getDrawable(R.drawable.selector_filter_item));
                t.setTextColor(context.getResources().getColorStateList(R.drawable.selector_filter_item));
                final BaseViewHolder itemHolder = createBaseViewHolder(t);
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FiltersItem.Data data = getItem(itemHolder.getAdapterPosition());
                        selectedFilters.put(filtersItem.filtrate_key, data.key);
                        // This is the nested adapter's refresh, so every cell re-runs convert and
                        // the previous choice in this group loses its selected state.
                        notifyDataSetChanged();
                    }
                });
                return itemHolder;
            }

            @Override
            protected void convert(BaseViewHolder helper, FiltersItem.Data item) {
                String s = selectedFilters.get(filtersItem.filtrate_key);
                // A group with no choice gives null, which is swapped for an empty string so the
                // equals call below can't throw.
                if (s == null) s = "";
                helper.itemView.setSelected(s.equals(item.key));
                TextView t = (TextView) helper.itemView;
                t.setText(item.value);
            }
        });

        // Must follow setAdapter: it calls convert, which takes the grid's adapter and gives it
        // the choices; run earlier, a first bind would find no adapter yet.
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void convert(BaseViewHolder helper, FiltersItem item) {
        helper.setText(R.id.tv_title, item.filtrate_name);
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        adapter.setNewData(item.filtrate);
    }


}
