/*
 * Builds the home-page recommendation list. Each outer row is a category with a title, a more or
 * refresh button and its own nested grid of courses. onCreateViewHolder gives every type-0 row a
 * nested RecyclerView with a spaced GridLayoutManager and an inner course adapter that lasts as
 * long as the holder. bindRecommend then loads the category's courses into that inner adapter and
 * wires the button. Only the row whose category equals the one_cainixihuan string subscribes its
 * inner adapter to Payload.CourseListBox events. The nested list's view tag records this, so
 * attach and detach register and unregister the inner adapter to match.
 */
package com.callerix.cloudclassroom.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom.ApiParams;
import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.callback.Payload;
import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.bean.JsonRecommend;
import com.callerix.cloudclassroom.ui.BaseActivity;
import com.callerix.cloudclassroom.ui.CourseDetailActivity;
import com.callerix.cloudclassroom.ui.CourseListActivity;
import com.callerix.cloudclassroom.util.DisplayUtil;
import com.callerix.cloudclassroom.util.EventBusUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentOneAdapter extends BaseQuickAdapter {

    public FragmentOneAdapter(@Nullable List data) {
        super(R.layout.item_one_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindRecommend(helper, (JsonRecommend.RecommendSmall) item);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder vh = super.onCreateViewHolder(parent, viewType);
        // Rows of any other view type are returned as the base created them, without a nested
        // list.
        if (viewType != 0)
            return vh;
        RecyclerView recyclerView = ((RecyclerView) vh.getView(R.id.recyclerView));
        final Context context = recyclerView.getContext();
        // Two columns on phones and three otherwise; the divider and the inner cell width both use
        // this count.
        final int spanCount = MyApplication.isPhoneDevice() ? 2 : 3;
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        recyclerView.addItemDecoration(new com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration(context) {

            @Override
            public com.yanyusong.y_divideritemdecoration.Y_Divider getDivider(int position) {
                com.yanyusong.y_divideritemdecoration.Y_DividerBuilder divider = new com.yanyusong.y_divideritemdecoration.Y_DividerBuilder();
                // Every cell gets a 10-unit top line; each side line is 5, so two neighbouring
                // cells leave a 10-unit gap between columns.
                divider.setTopSideLine(true, 0, 10.0f, 0, 0);
                // Column index within the grid row: with spanCount 3, positions 0 and 3 are first,
                // 1 and 4 middle, and 2 and 5 last.
                int groupPosition = position % spanCount;

                // The first column gets only a right line, the last only a left line, and middle
                // columns both; with spanCount 2, position 1 gets only a left line because 1 < 1
                // fails.
                if (groupPosition == 0) {
                    divider.setRightSideLine(true, 0, 5.0f, 0, 0);
                } else {
                    divider.setLeftSideLine(true, 0, 5.0f, 0, 0);
                    if (groupPosition < spanCount - 1)
                        divider.setRightSideLine(true, 0, 5.0f, 0, 0);
                }
                return divider.create();
            }
        });
        // One inner adapter per holder, reused for whichever category the holder binds later.
        final BaseQuickAdapter recommendAdapter = new BaseQuickAdapter
                (R.layout.item_one_layout_course, null) {
            @Override
            protected void convert(BaseViewHolder helper, Object item) {
                bindCourse(helper, (CourseBean) item);
            }

            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder vh = super.onCreateViewHolder(parent, viewType);
                ImageView view = vh.getView(R.id.iv_logo);
                // The cell width splits the screen, less dp_20, across the columns. If the screen
                // is 1080 px and dp_20 resolves to 60 px, a phone cell is (1080 - 60) / 2 = 510
                // px.
                int width = (int) ((DisplayUtil.getScreenWidth() - MyApplication.loadDimension(R.dimen.dp_20)) / spanCount);
                // Keeps a 326:252 aspect ratio, e.g. 510 * 252 / 326 = 394.
                int height = width * 252 / 326;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                view.setLayoutParams(params);
                return vh;
            }

            protected void bindCourse(BaseViewHolder helper, CourseBean bean) {
                ImageView logo = helper.getView(R.id.iv_logo);
                helper.setText(R.id.tv_title, bean.course_name);
                Glide.with(logo.getContext()).load(bean.getLogo()).
                        placeholder(R.mipmap.bg_course_image)
                        .error(R.mipmap.bg_course_image)
                        .into(logo);
                helper.setText(R.id.tv_xuefen, "学分：" + bean.credit);
                helper.setText(R.id.tv_shichang, "时长：" + bean.period + "分钟");
                helper.setText(R.id.tv_click, "点播：" + bean.elective_count);
            }

            // Registered only while the outer row shows the one_cainixihuan category; the incoming
            // list replaces the current courses.
            @Subscribe(threadMode = ThreadMode.MAIN)
            public void onEvsRefresh(Payload.CourseListBox event) {
                setNewData(event.value);
            }
        };
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail screen for the tapped course, which is read from the inner
                // adapter by position.
                CourseDetailActivity.putCourse(BaseActivity.buildIntent(view.getContext()), (CourseBean) adapter.getItem(position)).start(CourseDetailActivity.class);
            }
        });
        recyclerView.setAdapter(recommendAdapter);
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // A recycled list that comes back into the window re-registers only if its last
                // bind tagged it TRUE; a missing tag counts as not registered.
                if (Boolean.TRUE.equals(v.getTag(R.id.recyclerView)))
                    EventBusUtil.register(recommendAdapter);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Always unregisters, so a row that is off screen does not receive refresh events.
                EventBusUtil.unregister(recommendAdapter);
            }
        });
        return vh;
    }


    protected void bindRecommend(BaseViewHolder helper, final JsonRecommend.RecommendSmall bean) {

        helper.setText(R.id.tv_title, bean.category_name);

        // The separator is hidden only at layout position 1 and shown everywhere else; it is set
        // both ways because holders are recycled.
        if (helper.getLayoutPosition() == 1)
            helper.setVisible(R.id.v_split, false);
        else
            helper.setVisible(R.id.v_split, true);

        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // The inner adapter was created with this holder in onCreateViewHolder.
        final BaseQuickAdapter recommendAdapter = (BaseQuickAdapter) recyclerView.getAdapter();
        recommendAdapter.setNewData(bean.course);

        // The tag and the registration are reset on every bind, so a holder recycled to another
        // category stops receiving refresh events.
        if (bean.category_name.equals(MyApplication.loadString(R.string.one_cainixihuan))) {
            recyclerView.setTag(R.id.recyclerView, Boolean.TRUE);
            EventBusUtil.register(recommendAdapter);
            helper.setImageResource(R.id.iv_more, R.mipmap.icon_refresh);
        } else {
            recyclerView.setTag(R.id.recyclerView, Boolean.FALSE);
            EventBusUtil.unregister(recommendAdapter);
            helper.setImageResource(R.id.iv_more, R.mipmap.icon_more);
        }
        // 更多指向
        helper.getView(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is replaced on every bind and captures this bind's bean; a category
                // that matches none of the four strings does nothing when tapped.
                if (bean.category_name.equals(MyApplication.loadString(R.string.one_cainixihuan))) {
                    // For the refreshable category, the tap only posts a Payload.EmptyEvent on the
                    // bus and changes nothing in this adapter.
                    EventBusUtil.bus.post(new Payload.EmptyEvent());
                } else if (bean.category_name.equals(MyApplication.loadString(R.string.one_zuixin))) {
                    // This list is opened with null request params and type 6, while the other two
                    // pass channelCourseParams(4) or channelCourseParams(3) with type 0.
                    CourseListActivity.ListParams param = new CourseListActivity.ListParams(null);
                    param.type = 6;
                    CourseListActivity.attachParams(BaseActivity.buildWithTitle(view.getContext(), bean.category_name), param).
                            start(CourseListActivity.class);
                } else if (bean.category_name.equals(MyApplication.loadString(R.string.one_zuire))) {
                    CourseListActivity.ListParams param = new CourseListActivity.ListParams(ApiParams.channelCourseParams(4));
                    param.type = 0;
                    CourseListActivity.attachParams(BaseActivity.buildWithTitle(view.getContext(), bean.category_name), param).
                            start(CourseListActivity.class);
                } else if (bean.category_name.equals(MyApplication.loadString(R.string.one_tuijian))) {
                    CourseListActivity.ListParams param = new CourseListActivity.ListParams(ApiParams.channelCourseParams(3));
                    param.type = 0;
                    CourseListActivity.attachParams(BaseActivity.buildWithTitle(view.getContext(), bean.category_name), param).
                            start(CourseListActivity.class);
                }
            }
        });
    }
}
