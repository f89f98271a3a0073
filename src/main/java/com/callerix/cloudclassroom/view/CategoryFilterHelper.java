/*
 * Drives a two-tab category header: one tab opens a subject list built by MkCategoryHelper, the
 * other a filter list, and each is shown in a single drop-down popup under the tab strip. bind
 * must run first; it wires the views, builds both popup contents once and posts the filter-options
 * request, whose response fills the filter adapter when it reaches onResult. Choosing a subject,
 * from the list or as a sticky event bus post, stores it, updates the label and reposts the course
 * list request with the chosen filters as JSON. refreshTabs reads which content sits in the popup
 * container to mark the open tab.
 */
package com.callerix.cloudclassroom.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom.ApiParams;
import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.callback.LearnStateCallback;
import com.callerix.cloudclassroom.callback.NetCallback;
import com.callerix.cloudclassroom.adapter.CategoryFilterAdapter;
import com.callerix.cloudclassroom.bean.JsonCategoryFilterBean;
import com.callerix.cloudclassroom.bean.JsonSubject;
import com.callerix.cloudclassroom.bean.NetResultBean;
import com.callerix.cloudclassroom.util.DisplayUtil;
import com.callerix.cloudclassroom.util.EventBusUtil;
import com.callerix.cloudclassroom.util.JsonUtil;
import com.callerix.cloudclassroom.util.NetworkRequest;
import com.callerix.cloudclassroom.util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;

public class CategoryFilterHelper implements NetCallback {
    Context context;

    /**
     * Every request this helper posts is handed to this listener, and it is also given to
     * MkCategoryHelper.
     */
    LearnStateCallback requestListener;

    @Bind(R.id.tab_layout)
    ViewGroup tabLayout;
    @Bind(R.id.rl_tabA)
    RelativeLayout rlTabA;
    @Bind(R.id.rl_tabB)
    RelativeLayout rlTabB;
    @Bind(R.id.tv_category)
    TextView tvCategory;

    /**
     * Null until a subject is chosen; the confirm button in the filter view reposts only when it
     * is set.
     */
    public JsonSubject.SubjectBean selectedSubject;

    public MkCategoryHelper categoryHelper;
    private CategoryFilterAdapter filterAdapter;

    private PopupWindow popupWindow;
    private FrameLayout popupContainer;
    /**
     * Each content view is built once in bind and reused, and togglePopup moves them in and out of
     * popupContainer.
     */
    private View subjectView, filterView;

    /**
     * Tags the filter-options request, so onResult can pick that response out of all the results
     * it receives.
     */
    private final int requestCode = 9239;
    /**
     * Label colour captured in bind before any tab is recoloured; refreshTabs restores closed tabs
     * to it.
     */
    private int defaultTextColor;

    public CategoryFilterHelper(Context context, LearnStateCallback listener) {
        this.context = context;
        this.requestListener = listener;
    }

    public void bind(View rootView) {
        ButterKnife.bind(this, rootView);

        // The null checks keep a second bind from rebuilding the views and reloading the subject
        // list, but the filter request below is still posted on every bind.
        if (filterView == null) {
            filterView = createFilterView();
        }
        if (subjectView == null) {
            categoryHelper = new MkCategoryHelper(context, requestListener);
            subjectView = categoryHelper.createView();
            // 侦听点击事件
            categoryHelper.getContentAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    JsonSubject.SubjectBean subjectBean = categoryHelper.getContentAdapter().getItem(position);
                    // A subject with a non-zero status can't be chosen: its message is shown and
                    // the popup stays open. Otherwise the old filter choices are cleared first, so
                    // the course request carries only filters picked for the new subject.
                    if (subjectBean != null && subjectBean.status != 0) {
                        ToastUtils.show(subjectBean.message);
                        return;
                    }
                    if (filterAdapter != null) {
                        filterAdapter.selectedFilters.clear();
                        filterAdapter.notifyDataSetChanged();
                    }
                    onEvsCategoryItemChange(subjectBean);
                }
            });
            categoryHelper.load();
        }

        // Filter options are requested under requestCode, and filterAdapter holds no data until
        // the response arrives.
        RequestParams params = ApiParams.applyDownloadTarget(ApiParams.userParams(), "category_filter");
        params.setUri("https://www.learning-portal.example/tm/device/category!filtrate.do");
        NetworkRequest.getInstance().post(requestCode, params, requestListener);

        defaultTextColor = tvCategory.getCurrentTextColor();
        // Gives both tabs the closed look, since no content is in the popup yet.
        refreshTabs();
    }

    /**
     * Also called directly by the subject list and by the confirm button, not only through the
     * event bus.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void onEvsCategoryItemChange(JsonSubject.SubjectBean subjectBean) {
        // Removing the sticky event first stops the same subject from being redelivered when this
        // helper registers again.
        EventBusUtil.bus.removeStickyEvent(JsonSubject.SubjectBean.class);
        selectedSubject = subjectBean;
        tvCategory.setText(selectedSubject.name);
        // Dismissing fires the popup's dismiss listener, which empties the container and resets
        // the tabs.
        if (popupWindow != null) popupWindow.dismiss();

        // Filters are sent as the Gson JSON of selectedFilters, or as an empty string when the
        // filter view was never built.
        String filterParams = "";
        if (filterAdapter != null) {
            String selectedFiltersJson = JsonUtil.getGson().toJson(filterAdapter.selectedFilters);
            filterParams = selectedFiltersJson;
        }
        RequestParams params = ApiParams.courseListParams(selectedSubject.id + "", selectedSubject.type, filterParams);
        NetworkRequest.getInstance().post(0, params, requestListener);
    }

    /**
     * Builds one popup lazily, the full width of the screen and 70% of its height; on a 1920 px
     * screen that is 1344 px. A later call swaps the content if another view is showing, closes
     * the popup if the same view is showing, or adds the view and drops the popup 1 px below the
     * tab strip.
     */
    void togglePopup(View popupView) {
        if (popupWindow == null) {
            popupContainer = new FrameLayout(context);
            popupContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            popupWindow = new PopupWindow(popupContainer, DisplayUtil.getScreenWidth(), (int) (DisplayUtil.getScreenHeight() * 0.7), false);
            popupWindow.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Emptying the container on every dismissal, outside taps included, is what
                    // lets refreshTabs show both tabs closed.
                    popupContainer.removeAllViews();
                    refreshTabs();
                }
            });
        }
        if (popupWindow.isShowing()) {
            if (popupContainer.indexOfChild(popupView) == -1) {// 已经显示则替换内容
                popupContainer.removeAllViews();
                popupContainer.addView(popupView);
            } else {// 显示相同的则取消显示
                popupContainer.removeAllViews();
                popupWindow.dismiss();
            }
        } else {
            if (popupContainer.indexOfChild(popupView) == -1) { // 还未加入到pop窗口的才添加
                popupContainer.addView(popupView);
            }
            popupWindow.showAsDropDown(tabLayout, 0, 1);
        }
    }

    /**
     * Tabs are refreshed right after toggling so the arrow and colour follow the new popup
     * content; a dismissal refreshes them again through the dismiss listener.
     */
    @OnClick({R.id.rl_tabA, R.id.rl_tabB})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_tabA:
                togglePopup(subjectView);
                refreshTabs();
                break;
            case R.id.rl_tabB:
                togglePopup(filterView);
                refreshTabs();
                break;
        }
    }

    View createFilterView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_filter, null);
        BaseViewHolder holder = new BaseViewHolder(contentView);
        RecyclerView recyclerView = holder.getView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Starts with no data; onResult fills it when the filter-options response arrives.
        filterAdapter = new CategoryFilterAdapter(null);
        recyclerView.setAdapter(filterAdapter);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_yes:
                        // Confirm reruns the course list request with the current subject, if one
                        // is chosen, and filters. popupWindow exists here, because this view is
                        // only reachable inside it.
                        if (selectedSubject != null) {
                            onEvsCategoryItemChange(selectedSubject);
                        }
                        popupWindow.dismiss();
                        break;
                    case R.id.tv_clear:
                        // Clearing only resets the choices in the list; no request is sent until
                        // confirm.
                        filterAdapter.selectedFilters.clear();
                        filterAdapter.notifyDataSetChanged();
                        break;
                }
            }
        };
        holder.getView(R.id.tv_yes).setOnClickListener(clickListener);
        holder.getView(R.id.tv_clear).setOnClickListener(clickListener);
        return contentView;
    }

    /**
     * The first child of each tab must be a TextView. A tab counts as open while its content view
     * is in the popup container: it then gets the up arrow and app_blue, and otherwise the down
     * arrow and the colour saved in bind.
     */
    void refreshTabs() {
        TextView textViewA = (TextView) rlTabA.getChildAt(0);
        TextView textViewB = (TextView) rlTabB.getChildAt(0);
        if (popupContainer != null && popupContainer.indexOfChild(subjectView) != -1) {
            setTabIcon(textViewA, R.mipmap.icon_up);
            textViewA.setTextColor(MyApplication.loadColor(R.color.app_blue));
        } else {
            setTabIcon(textViewA, R.mipmap.icon_under);
            textViewA.setTextColor(defaultTextColor);
        }
        if (popupContainer != null && popupContainer.indexOfChild(filterView) != -1) {
            setTabIcon(textViewB, R.mipmap.icon_up);
            textViewB.setTextColor(MyApplication.loadColor(R.color.app_blue));
        } else {
            setTabIcon(textViewB, R.mipmap.icon_under);
            textViewB.setTextColor(defaultTextColor);
        }
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are first set to a dp_25
     * square; the icon goes to the right of the text.
     */
    void setTabIcon(TextView textView, int iconResId) {
        Drawable underIcon = textView.getContext().getResources().getDrawable(iconResId);
        int height = (int) MyApplication.loadDimension(R.dimen.dp_25);
        underIcon.setBounds(0, 0, height, height);
        textView.setCompoundDrawables(null, null, underIcon, null);
    }

    @Override
    public void onResult(NetResultBean.Result r) {
        // Every result is first handed to the category helper. The filter response is then parsed
        // into the filter list. A result with request code 0x1001 registers this helper on the
        // event bus, and from then on sticky subject posts reach onEvsCategoryItemChange.
        if (categoryHelper != null) {
            categoryHelper.onResult(r);
        }
        if (r.requestCode == requestCode) { // 筛选自定义分类
            JsonCategoryFilterBean bean = JsonUtil.getGson().fromJson(r.resultString, JsonCategoryFilterBean.class);
            filterAdapter.setNewData(bean.filtrate);
        } else if (r.requestCode == 0x1001) {
            EventBusUtil.register(this);
        }
    }

    /**
     * Errors go only to the category helper, so a failed filter request leaves the filter list
     * empty.
     */
    @Override
    public void onError(NetResultBean.ResultError re) {
        if (categoryHelper != null) {
            categoryHelper.onError(re);
        }
    }

    /**
     * Destroys the category helper, stops event delivery, clears the bound view fields and drops
     * the context; the popup and the content views are kept.
     */
    public void release() {
        if (categoryHelper != null) {
            categoryHelper.destroy();
        }
        EventBusUtil.unregister(this);
        ButterKnife.unbind(this);
        context = null;
    }

}
