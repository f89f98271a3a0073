/*
 * Builds a two-column course catalogue, with categories on the left and the subjects of the
 * selected category on the right. createView inflates the layout, binds both RecyclerViews and
 * installs the adapters. load requests the category list (code 4097, written 0x1001 in onResult),
 * and onResult fills the left list and then replays a click on the selected row. That click
 * requests the category's children (code 4098), and their result fills the right list. The
 * selected index is shared through a sticky EventBus event that LeftAdapter subscribes to, so
 * createView must run before any result arrives, and destroy undoes both the view binding and the
 * bus registration.
 */
package com.callerix.cloudclassroom.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom.ApiParams;
import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.bean.JsonCategoryBean;
import com.callerix.cloudclassroom.bean.JsonSubject;
import com.callerix.cloudclassroom.bean.NetResultBean;
import com.callerix.cloudclassroom.callback.LearnStateCallback;
import com.callerix.cloudclassroom.callback.NetCallback;
import com.callerix.cloudclassroom.callback.Payload;
import com.callerix.cloudclassroom.util.EventBusUtil;
import com.callerix.cloudclassroom.util.JsonUtil;
import com.callerix.cloudclassroom.util.NetworkRequest;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.http.RequestParams;

/**
 * 左右双列课程目录
 */
public class MkCategoryHelper implements NetCallback {
    private LeftAdapter leftAdapter;
    private ContentAdater contentAdapter;
    @Bind(R.id.recyclerViewLeft)
    RecyclerView recyclerViewLeft;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    private Context context;
    /**
     * Passed as the result callback to both network requests.
     */
    private final LearnStateCallback listener;

    public MkCategoryHelper(Context context, LearnStateCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    public View createView() {
        // Inflated without a parent, so the caller must attach the returned view.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_course_category, null);
        // Must come before the setup below, because recyclerViewLeft and recyclerView stay null
        // until they are bound.
        ButterKnife.bind(this, view);

        // Unselected rows are transparent, so this colour shows behind them while the selected row
        // paints itself white.
        recyclerViewLeft.setBackgroundColor(MyApplication.loadColor(R.color.color_split));
        recyclerViewLeft.setLayoutManager(new LinearLayoutManager(context));
        recyclerViewLeft.setHasFixedSize(true);
        recyclerViewLeft.addItemDecoration(new com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration(context) {
            @Override
            public com.yanyusong.y_divideritemdecoration.Y_Divider getDivider(int adapterPosition) {
                int p = adapterPosition;
                // 首项之后的每一项加一条分割线
                return new com.yanyusong.y_divideritemdecoration.Y_DividerBuilder()
                        .setTopSideLine(p > 0, MyApplication.loadColor(R.color.color_splitA), 1.0F, 0.0F, 0.0F)
                        .create();
            }
        });
        // Both adapters start empty and get their data later through setNewData in onResult;
        // constructing LeftAdapter also registers it on the event bus.
        leftAdapter = new LeftAdapter(null);
        recyclerViewLeft.setAdapter(leftAdapter);
        contentAdapter = new ContentAdater(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(contentAdapter);

        // Set before any rows exist, which matters because both adapters attach a row click
        // handler only if a listener is already present when the holder is created.
        leftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                JsonCategoryBean.CategoryBean item = (JsonCategoryBean.CategoryBean) leftAdapter.getItem(position);
                String style = item.style;
                // A style of "2" lays subjects out as a two-column grid; any other value,
                // including null, falls back to a single column.
                if ("2".equals(style)) {
                    recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
                } else {
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                }
                // Swaps the stored selection event, so LeftAdapter's sticky subscriber and any
                // adapter registered later both pick up the clicked index.
                EventBusUtil.bus.removeStickyEvent(Payload.IntegerBox.class);
                EventBusUtil.bus.postSticky(new Payload.IntegerBox(position));
                RequestParams params = ApiParams.categoryChildParams(item.id, item.type);
                // 4098 is the child-list request code that onResult and onError check for.
                NetworkRequest.getInstance().post(4098, params, listener);
            }
        });
        return view;
    }

    public void load() {
        requestCategories();
    }

    /**
     * Posts the category-list request under code 4097, the same value onResult compares against as
     * 0x1001.
     */
    void requestCategories() {
        RequestParams params = ApiParams.categoryParams();
        NetworkRequest.getInstance().post(4097, params, listener);
    }

    public ContentAdater getContentAdapter() {
        return contentAdapter;
    }

    public LeftAdapter getLeftAdapter() {
        return leftAdapter;
    }

    /**
     * After this, createView cannot run again because context is null, and leftAdapter stops
     * receiving selection events.
     */
    public void destroy() {
        context = null;
        ButterKnife.unbind(this);
        EventBusUtil.unregister(leftAdapter);
    }

    @Override
    public void onResult(NetResultBean.Result result) {
        // 0x1001 equals 4097, the code requestCategories posts with.
        if (result.requestCode == 0x1001) {
            JsonCategoryBean jsonCategoryBean = JsonUtil.getGson().fromJson(result.resultString, JsonCategoryBean.class);

            leftAdapter.setNewData(jsonCategoryBean.category_group);
            // Keeps a restored selection inside the new list: a selection of 5 with 3 categories
            // resets to 0, and an empty list also yields 0, though no click follows.
            if (leftAdapter.selectedPosition >= leftAdapter.getData().size()) {
                leftAdapter.selectedPosition = 0;
            }
            recyclerViewLeft.scrollToPosition(leftAdapter.selectedPosition);
            if (!leftAdapter.getData().isEmpty()) {
                // Replays a click on the selected row so the right column loads its children; the
                // listener ignores the null view argument.
                leftAdapter.getOnItemClickListener().onItemClick(leftAdapter, null, leftAdapter.selectedPosition);
            }
        } else if (result.requestCode == 4098) {
            JsonSubject jsonSubject = JsonUtil.getGson().fromJson(result.resultString, JsonSubject.class);
            // Replaces the right list entirely; a failed child request clears it in onError
            // instead.
            contentAdapter.setNewData(jsonSubject.courseCategory);
        }

    }

    @Override
    public void onError(NetResultBean.ResultError error) {
        // contentAdapter is null until createView has run, hence the check.
        if (error.requestCode == 4098 && contentAdapter != null) {
            contentAdapter.setNewData(null);
        }
    }

    /**
     * Raw-typed adapter for the category column. selectedPosition decides which row is highlighted
     * and is set both by row clicks and by the sticky event.
     */
    public class LeftAdapter extends BaseQuickAdapter {
        public int selectedPosition;

        @Override
        protected void convert(BaseViewHolder holder, Object item) {
            bindItem(holder, (JsonCategoryBean.CategoryBean) item);
        }

        public LeftAdapter(@Nullable List<JsonCategoryBean.CategoryBean> list) {
            super(list);
            // Registration delivers any stored sticky IntegerBox at once, restoring the last
            // selected index.
            EventBusUtil.register(LeftAdapter.this);
        }

        /**
         * Builds each row in code as a centred, single-line TextView, 50 dp tall, rather than
         * inflating a layout.
         */
        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) MyApplication.loadDimension(R.dimen.dp_50)));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.loadDimension(R.dimen.text_default));
            final BaseViewHolder viewHolder = createBaseViewHolder(textView);
            // A holder created while no listener is set never gets a click handler.
            if (getOnItemClickListener() != null) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getOnItemClickListener() != null) {
                            // Stores the new selection before calling the listener, then redraws
                            // every row so the highlight moves; the listener's sticky post carries
                            // the same index.
                            selectedPosition = viewHolder.getAdapterPosition();
                            // Passes null as the adapter; the helper's listener looks the item up
                            // through leftAdapter directly.
                            getOnItemClickListener().onItemClick(null, viewHolder.itemView, viewHolder.getAdapterPosition());
                            notifyDataSetChanged();
                        }
                    }
                });
            }
            return viewHolder;
        }

        protected void bindItem(BaseViewHolder holder, JsonCategoryBean.CategoryBean item) {
            TextView textView = (TextView) holder.itemView;
            // Compares against the holder's current adapter position, so the highlight follows the
            // row index, not the item object.
            if (selectedPosition == holder.getAdapterPosition()) {
                textView.setBackgroundColor(Color.WHITE);
                textView.setTextColor(0xFF333333);
            } else {
                textView.setBackgroundColor(Color.TRANSPARENT);
                textView.setTextColor(0xFF666666);
            }
            textView.setText(item.name);
        }

        @Subscribe(sticky = true)
        public void onEvsCategoryClick(Payload.IntegerBox integerBox) {
            selectedPosition = integerBox.value;
        }
    }

    /**
     * Adapter for the subject column. Rows show plain text, and clicks go to whatever listener
     * callers set through getContentAdapter.
     */
    public class ContentAdater extends BaseQuickAdapter<JsonSubject.SubjectBean, BaseViewHolder> {

        @Override
        protected void convert(BaseViewHolder holder, JsonSubject.SubjectBean item) {
            bindItem(holder, item);
        }

        public ContentAdater(@Nullable List<JsonSubject.SubjectBean> list) {
            super(list);
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setBackgroundColor(0xFFEFEFF7);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.loadDimension(R.dimen.text_default));
            // Each row is 50 dp tall with a 10 dp margin on every side, so adjacent tiles in the
            // two-column grid sit 20 dp apart.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) MyApplication.loadDimension(R.dimen.dp_50));
            int p = (int) MyApplication.loadDimension(R.dimen.dp_10);
            layoutParams.setMargins(p, p, p, p);
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.CENTER);
            final BaseViewHolder viewHolder = createBaseViewHolder(textView);
            // As in LeftAdapter, only holders created after a listener is set get a click handler.
            if (getOnItemClickListener() != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getOnItemClickListener() != null) {
                            getOnItemClickListener().onItemClick(null, viewHolder.itemView, viewHolder.getAdapterPosition());
                        }
                    }
                });
            }
            return viewHolder;
        }

        protected void bindItem(BaseViewHolder holder, JsonSubject.SubjectBean item) {
            TextView textView = (TextView) holder.itemView;
            textView.setText(item.name);
        }
    }
}
