/*
 * Study-interest picker that loads a list of interest items from the server into a three-column
 * grid, lets the user toggle each one, and posts the selected items back as JSON. The adapter
 * starts empty; loadStudyTypes sends the load request and onResult fills the adapter when the
 * response carrying loadRequestCode arrives. Each item's select field (0 or 1) is the only
 * selection state, toggled by taps and read both for drawing and for the submit payload. A
 * successful submit shows the server message and closes the page.
 */
package com.callerix.cloudclassroom.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom.ApiParams;
import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.bean.JsonStudyType;
import com.callerix.cloudclassroom.bean.JsonStudyType.Item;
import com.callerix.cloudclassroom.bean.NetResultBean;
import com.callerix.cloudclassroom.util.JsonUtil;
import com.callerix.cloudclassroom.util.NetworkRequest;
import com.callerix.cloudclassroom.util.ToastUtils;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;
import com.yanyusong.y_divideritemdecoration.Y_SideLine;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 学员兴趣页
 */

public class StudyTypeActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_study_type;
    }

    /**
     * These codes tell the load and submit responses apart in onResult and onError, so the two
     * values must differ.
     */
    final int loadRequestCode = 0;
    final int submitRequestCode = 1;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    private BaseQuickAdapter<JsonStudyType.Item, BaseViewHolder> studyTypeAdapter;

    @Override
    public void initViewData() {
        recyclerView.setBackgroundColor(Color.WHITE);
        // Three columns; the divider decoration below relies on this same count of 3 for its
        // position arithmetic, so the two must change together.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        // Captured as final so the item views created in onCreateViewHolder reuse the same
        // horizontal padding.
        final int padding = (int) MyApplication.loadDimension(R.dimen.dp_10);
        recyclerView.setPadding(padding, padding, padding, padding);

        // Constructed with null data; rows appear only after setNewData in onResult.
        studyTypeAdapter = new BaseQuickAdapter<JsonStudyType.Item, BaseViewHolder>(null) {
            @Override
            protected void convert(BaseViewHolder helper, Item item) {

                convertItem(helper, item);
            }

            @SuppressLint("ResourceType")
            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                Context context = parent.getContext();
                TextView textView = new TextView(parent.getContext());
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(padding, 0, padding, 0);
                textView.setSingleLine();
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.loadDimension(R.dimen.text_default));
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) MyApplication.loadDimension(R.dimen.dp_40)));
                // The same selector serves as background and as text colour list, so setSelected
                // in convertItem switches both together.
                textView.setBackground(context.getResources().getDrawable(R.drawable.selector_filter_item));
                textView.setTextColor(context.getResources().getColorStateList(R.drawable.selector_filter_item));
                final BaseViewHolder holder = createBaseViewHolder(textView);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks the item up by the holder's current adapter position at click
                        // time, flips select between 0 and 1, and redraws all rows so convertItem
                        // applies the new selected state.
                        Item item = getItem(holder.getAdapterPosition());
                        item.select = item.select == 0 ? 1 : 0;
                        notifyDataSetChanged();
                    }
                });
                return holder;
            }


            protected void convertItem(BaseViewHolder helper, Item item) {
                helper.itemView.setSelected(item.select == 1);
                ((TextView) helper.itemView).setText(item.value);
            }
        };
        recyclerView.addItemDecoration(new Y_DividerItemDecoration(this) {
            @Override
            public Y_Divider getDivider(int position) {
                int dp5 = (int) MyApplication.loadDimension(R.dimen.dp_5);
                Y_Divider divider = new Y_DividerBuilder().create();//创建自定义样式
                // Keeps the builder's original top line before any sides are replaced, to reuse it
                // for outer edges that should not get the white gap.
                Y_SideLine leftSpan = divider.getTopSideLine();
                divider.setRightSideLine(new Y_SideLine(true, Color.WHITE, dp5, 0, 0));
                divider.setBottomSideLine(new Y_SideLine(true, Color.WHITE, dp5, 0, 0));
                divider.setTopSideLine(new Y_SideLine(true, Color.WHITE, dp5, 0, 0));
                divider.setLeftSideLine(new Y_SideLine(true, Color.WHITE, dp5, 0, 0));
                // Column and row come from the position with 3 columns. Example: position 5 is
                // column 2 of row 1, so only its right side goes back to the original line;
                // position 1 is column 1 of row 0, so only its top does.
                final int index = position % 3;
                if (index == 0) {
                    divider.setLeftSideLine(leftSpan);
                }
                if (index == 2) {
                    divider.setRightSideLine(leftSpan);
                }
                if (position / 3 == 0) {
                    divider.setTopSideLine(leftSpan);
                }
                return divider;
            }
        });
        recyclerView.setAdapter(studyTypeAdapter);
        loadStudyTypes();
    }

    @OnClick({R.id.tv_submit, R.id.tv_break})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                RequestParams params = ApiParams.userParams();
                params.setUri("https://learning.example/tm/device/study_interest!update.do");

                // Only items with select == 1 are sent; with none selected the payload is an empty
                // JSON array.
                List<Item> select = new ArrayList<>();
                for (Item item : studyTypeAdapter.getData()) {
                    if (item.select == 1) {
                        select.add(item);
                    }
                }
                String content = JsonUtil.getGson().toJson(select);
                params.addParameter("param", content);

                NetworkRequest.getInstance().post(submitRequestCode, params, this);
                break;
            case R.id.tv_break:
                finish();
                break;
        }
    }

    void loadStudyTypes() {
        // User params pass through ApiParams.applyDownloadTarget with "study_type" before the URI
        // is set.
        RequestParams params = ApiParams.applyDownloadTarget(ApiParams.userParams(), "study_type");
        params.setUri("https://learning.example/tm/device/study_interest.do");
        NetworkRequest.getInstance().post(loadRequestCode, params, this);
    }

    @Override
    public void onResult(NetResultBean.Result result) {
        super.onResult(result);
        // Branches on requestCode because both requests use this activity as their callback.
        if (result.requestCode == loadRequestCode) {
            JsonStudyType jsonStudyType = JsonUtil.getGson().fromJson(result.resultString, JsonStudyType.class);
            studyTypeAdapter.setNewData(jsonStudyType.study_interest);
        } else if (result.requestCode == submitRequestCode) {
            ToastUtils.show(result.resultMessage);
            finish();
        }
    }

    @Override
    public void onError(NetResultBean.ResultError error) {
        super.onError(error);
        // Only submit errors show a toast; a failed load leaves the grid empty and gets nothing
        // here beyond the superclass call.
        if (error.requestCode == submitRequestCode) {
            ToastUtils.show(error.resultMessage);
        }
    }
}
