/*
 * Shows a list of courses whose set-up comes from a ListParams object sent as a sticky EventBus
 * event. attachParams posts that event before the activity starts. Registering in initViewData
 * delivers it to onEvsCourseRequest, and then setupViews configures item clicks, year tabs and a
 * header for the page type. onStart and the timer header post requests with code 0. onResult
 * parses those responses, may rewrite local course data through DbManager, keeps the pulpit fields
 * from the response and replaces the adapter data. Item clicks open CourseDetailActivity, and for
 * type -1 a click is gated on the last response's pulpit status.
 */
package com.callerix.cloudclassroom.ui;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.callerix.cloudclassroom.ApiParams;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.adapter.CourseAdapter;
import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.bean.JsonCategoryBean;
import com.callerix.cloudclassroom.bean.JsonCourseBean;
import com.callerix.cloudclassroom.bean.NetResultBean;
import com.callerix.cloudclassroom.callback.Payload.EmptyMarker;
import com.callerix.cloudclassroom.util.ActivityStarter.ActivityStarterBuilder;
import com.callerix.cloudclassroom.util.DisplayUtil;
import com.callerix.cloudclassroom.util.EventBusUtil;
import com.callerix.cloudclassroom.util.JsonUtil;
import com.callerix.cloudclassroom.util.NetworkRequest;
import com.callerix.cloudclassroom.util.ToastUtils;
import com.callerix.cloudclassroom.view.CategoryFilterHelper;
import com.callerix.cloudclassroom.view.CourseListHeadTimerHelper;
import com.callerix.cloudclassroom.view.MkCategoryHelper;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

import com.callerix.cloudclassroom.db.DbManager;

public class CourseListActivity extends BaseActivity {

    private CourseListHeadTimerHelper                     headTimerHelper;
    @Bind(R.id.recyclerView) RecyclerView                 recyclerView;
    private CategoryFilterHelper                          filterHelper;
    @Bind(R.id.tab_layout) TabLayout                      tabLayout;
    @Bind(R.id.rl_right) RelativeLayout                   rlRight;
    @Bind(R.id.img_right) ImageView                       imgRight;
    @Bind(R.id.tv_right) TextView                         tvRight;
    @Bind(R.id.include_course_list_head_timer) ViewGroup  includeHeadTimer;
    @Bind(R.id.include_category_fileter_head) ViewGroup includeCategoryFilterHead;

    private ListParams params;
    private CourseAdapter adapter;

    /**
     * Page set-up handed over through attachParams; type selects the header, the adapter mode and
     * the item-click rules.
     */
    public static class ListParams {
        public boolean showTabs;
        public boolean applyToCache;// 请求完成后更新本地课程数据
        public boolean clickable = true;// 点击item可跳转

        public int type;
        public RequestParams requestParams;

        public ListParams(RequestParams requestParams) {
            this.requestParams = requestParams;
        }
    }

    /**
     * Filled from each code-0 response and read by the type -1 item click: the message is shown as
     * a toast and the times are passed to the detail screen.
     */
    public String pulpitMessage="";
    public String pulpitStatus="0";
    public String startTime="";
    public String endTime="";

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_list;
    }

    @Override
    public String getPageTitle() {
        return "课程列表";
    }

    @Override
    public void initViewData() {
        EventBusUtil.register(this);
        // A quarter of the screen width, for example 270 on a 1080 pixel wide screen, is used as
        // the minimum tab width.
        setTabMinWidth(DisplayUtil.getScreenWidth() / 4);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Gives every row except the first a 1 px top line in color_split, so lines appear only
        // between rows.
        recyclerView.addItemDecoration(new Y_DividerItemDecoration(this) {
            @Override
            public Y_Divider getDivider(int position) {
                Y_DividerBuilder builder = new Y_DividerBuilder();
                if (position > 0)
                    builder.setTopSideLine(true, getResources().getColor(R.color.color_split), 1, 0, 0);
                return builder.create();
            }
        });
        // Starts empty with mode 0; onResult sets the mode to params.type when data arrives.
        adapter = new CourseAdapter(new ArrayList<CourseBean>(), 0);
        recyclerView.setAdapter(adapter);

        setupViews();
    }

    /**
     * 根据当前页面类型配置视图
     */
    void setupViews() {
        // This runs after EventBusUtil.register at the top of initViewData. If params is still null
        // here, no click listener, tabs or header is set up.
        if (params == null)
            return;

        if (params.clickable)
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // For type -1 the detail screen opens only if the last list response reported
                    // pulpit_status "1"; otherwise its pulpit_message is shown.
                    if(params.type==-1){
                        RequestParams requestParams = ApiParams.baseParams();
                        requestParams.setUri("https://www.elearning.example/tm/device/datetime.do");
                        String result = null;
                        try {
                            result = NetworkRequest.getInstance().getHttpManager().requestSync(HttpMethod.GET, requestParams, String.class);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        if(pulpitStatus.equals("1")){
                            ActivityStarterBuilder builder = CourseDetailActivity.putCourse(buildIntent(CourseListActivity.this), CourseListActivity.this.adapter.getItem(position));
                            Intent intent = builder.getIntent();
                            intent.putExtra("type",params.type);
                            if(params.type==-1){
                                // The window times come from the same list response as the status
                                // check.
                                intent.putExtra("start_time",startTime);
                                intent.putExtra("end_time",endTime);
                            }
                            builder.start(CourseDetailActivity.class);
                        }else{
                            ToastUtils.showCustom(pulpitMessage,1);
                        }

                    }else {
                        // Other types open the detail screen with only the course and the type
                        // extra.
                        ActivityStarterBuilder builder = CourseDetailActivity.putCourse(buildIntent(CourseListActivity.this), CourseListActivity.this.adapter.getItem(position));
                        Intent intent = builder.getIntent();
                        intent.putExtra("type",params.type);
                        builder.start(CourseDetailActivity.class);
                    }

                }
            });

        if (params.showTabs) {
            tabLayout.setVisibility(View.VISIBLE);
            addYearTabs();
        }

        // Type 1 shows the right-hand text button, type 7 attaches the category filter header and
        // type 6 attaches the timer header; other types add no header.
        switch (params.type) {
            case 1:
                rlRight.setVisibility(View.VISIBLE);
                imgRight.setVisibility(View.INVISIBLE);
                tvRight.setText(getString(R.string.tv_study_finish));
                break;
            case 7:
                includeCategoryFilterHead.setVisibility(View.VISIBLE);
                filterHelper = new CategoryFilterHelper(this, this);
                filterHelper.bind(includeCategoryFilterHead);
                break;
            case 6:
                includeHeadTimer.setVisibility(View.VISIBLE);
                headTimerHelper = new CourseListHeadTimerHelper(new CourseListHeadTimerHelper.OnTimerSelectedListener() {
                    @Override
                    public void onSelected(int value, String title) {
                        // Uses request code 0, so hot-course results go through the same onResult
                        // branch and replace the list.
                        NetworkRequest.getInstance().post(0, ApiParams.hotCoursesParams(value, title), CourseListActivity.this);
                    }
                });
                headTimerHelper.bind(includeHeadTimer);
                break;
        }
    }

    void setTabMinWidth(int width) {
        try {
            // Sets the TabLayout private field by reflection; if the field is missing, the error
            // is printed and the default width stays.
            Field field = tabLayout.getClass().getDeclaredField("mRequestedTabMinWidth");
            field.setAccessible(true);
            field.set(tabLayout, width);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reloads on every start, so returning to this screen refreshes the list; with no params
        // nothing is requested.
        if (params != null) loadCourses(params.requestParams);
    }

    void loadCourses(RequestParams params) {
        // Request code 0 is the only code that onResult parses.
        NetworkRequest.getInstance().post(0, params, this);
    }

    void addYearTabs() {
        int y = Calendar.getInstance().get(Calendar.YEAR) - 1;
        // 从去年起向前共四年，按年份倒序
        for (int i = y; i > y - 4; i--) {
            // The tag holds the year as an Integer; for current year Y the tabs are Y-1, Y-2, Y-3
            // and Y-4.
            tabLayout.addTab(tabLayout.newTab().setText(i + "年").setTag(i));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @OnClick({R.id.img_left, R.id.rl_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_left:
                // The back icon closes the screen.
                finish();
                break;
            case R.id.rl_right:
                if (params.type == 1) {

                }
                break;
        }
    }

    @Override
    public void onError(NetResultBean.ResultError error) {
        super.onError(error);
        // Forwards failures to the category filter, which exists only for type 7.
        if (filterHelper != null) filterHelper.onError(error);
    }

    /**
     * The filter helper sees each result first. The adapter mode is reset to params.type on every
     * list response, and the "9999" branch may then set it to 2. Only request code 0 is parsed.
     */
    @Override
    public void onResult(NetResultBean.Result result) {
        super.onResult(result);
        if (filterHelper != null) filterHelper.onResult(result);
        switch (result.requestCode) {
            case 0:
                adapter.setMode(params.type);
                // Assumes a non-null JSON body; the pulpit fields below are overwritten by every
                // response.
                JsonCourseBean json = JsonUtil.getGson().fromJson(result.resultString, JsonCourseBean.class);

                pulpitMessage=json.pulpit_message;
                pulpitStatus=json.pulpit_status;
                startTime=json.start_time;
                endTime=json.end_time;
                // A missing course array clears the list instead of keeping the old rows.
                if (json.getCourseArr() != null) {
                    if (params.applyToCache) {
                        // For type 7, data is cached only when the selected left category is
                        // TYPE_CLASS, and then both the adapter and the cache use mode 2; other
                        // categories are shown but not cached.
                        if (params.type == 7) {
                            // Relies on filterHelper, which setupViews creates only for type 7.
                            MkCategoryHelper.LeftAdapter leftAdapter = filterHelper.categoryHelper.getLeftAdapter();
                            JsonCategoryBean.CategoryBean curr = (JsonCategoryBean.CategoryBean) leftAdapter.getItem(leftAdapter.selectedPosition);
                            if (JsonCategoryBean.CategoryBean.TYPE_CLASS.equals(curr.type)) {
                                adapter.setMode(2);
                                applyCourseData(2, json);
                            }
                        } else
                            applyCourseData(params.type, json);
                    }

                    switch (params.type) {
                        case 1:
                            break;
                    }

                    adapter.setNewData(json.getCourseArr());
                } else {
                    adapter.setNewData(new ArrayList<CourseBean>());
                }

                break;
        }
    }

    /**
     * Type 1 calls deleteCourses(false) and type 2 calls deleteCourses(true); any other type skips
     * that step, and every type then passes the new list to deleteUserCourses.
     */
    void applyCourseData(int curr_type, JsonCourseBean json) {
        DbManager dbManager = DbManager.getInstance();
        if (curr_type == 1) {
            dbManager.deleteCourses(false);
        } else if (curr_type == 2) {
            dbManager.deleteCourses(true);
        }
        dbManager.deleteUserCourses(json.getCourseArr());

        json.setCourseArr(json.getCourseArr());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvsCourseListUpdate(EmptyMarker event) {
        if(adapter != null) adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void onEvsCourseRequest(ListParams event) {
        if(params == null) {
            params = event;
            EventBusUtil.bus.removeStickyEvent(event);
        }
    }

    /**
     * Must be called before the activity starts so the sticky event is waiting at registration;
     * returns the builder unchanged for chaining.
     */
    public static ActivityStarterBuilder attachParams(ActivityStarterBuilder builder, ListParams data) {
        EventBusUtil.bus.postSticky(data);
        return builder;
    }

    @Override
    public void release() {
        super.release();
        releaseFilter();
    }

    void releaseFilter() {
        // filterHelper is null unless the type is 7.
        if(filterHelper != null)
            filterHelper.release();
    }
}
