/*
 * Shows a class's teaching schedule as a horizontal strip of date tabs above a list of that date's
 * courses. onCreate reads the class id and the screen width. findView then either downloads the
 * schedule JSON into a per-user file or, when offline, goes straight to showUI. showUI parses that
 * file, sorts the days and builds the adapter with the first day; initNav then adds one tab per
 * day, picks the tab for today and loads its courses. The tab click handlers share the tab views,
 * mapCourse and the adapter, so showUI must build the adapter before initNav runs.
 */
package com.callerix.cloudclassroom_jilin.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_jilin.MyApplication;
import com.callerix.cloudclassroom_jilin.R;
import com.callerix.cloudclassroom_jilin.adapter.ScheduleAdapter;
import com.callerix.cloudclassroom_jilin.bean.MyCourseComparator;
import com.callerix.cloudclassroom_jilin.bean.TCourse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 课程表
 *
 */
public class TeachSchdeulActivity extends BaseActivity implements View.OnClickListener {
    private HorizontalScrollView mHorizontalScrollView;
    private ListView mListView;
    private LinearLayout mLinearLayout;
    /**
     * Position in mapCourse of the highlighted date; it stays 0 when no date meets the rules in
     * initNav.
     */
    private int index = 0;// 默认选中第一个导航
    private String jsonPath;
    private List<TCourse> mapCourse;
    private ScheduleAdapter adapter;
    private String class_id;
    private ArrayList<TextView> text_list;
    private int width;
    private int height;
    /**
     * Each tab is a third of the screen width, so three tabs fit on screen; a 1080 px screen gives
     * 360.
     */
    private int item_width;//item的宽度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teach_schdeul);
        // The download writes to this file and showUI reads the same file, so the last saved
        // schedule is shown when offline or when the download fails.
        jsonPath = MyApplication.getUserJsonDir() + "/course.json";
        class_id = getIntent().getStringExtra("class_id");
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 1000 / 3 = 333.33 becomes
        // 333.
        item_width = (int) ((double) width / 3 + 0.5);
        findView();
    }

    private void findView() {
        TextView tView = (TextView) findViewById(R.id.tv_title);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tView.setText("教学日程");
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hsv_view);
        mLinearLayout = (LinearLayout) findViewById(R.id.hsv_content);
        mListView = (ListView) findViewById(R.id.mList);
        if (netWorkUtil.isNetworkAvailable()) {
            dialog_loading.show();
            DownLoadJson();
        } else {
            showUI();
        }
    }

    /**
     * 创建日期导航，并选中今天对应的日期
     */
    private void initNav(String today) {
        text_list = new ArrayList<>();
        for (int i = 0; i < mapCourse.size(); i++) {
            final int position = i;
            final TextView view = new TextView(this);
            text_list.add(view);
            String course_date = mapCourse.get(i).getCourse_date();
            // Drops the first five characters, which under the yyyy年MM月dd日 pattern used for today
            // are the year and its suffix, leaving month and day.
            view.setText(course_date.substring(5));
            view.setGravity(Gravity.CENTER);
            mLinearLayout.addView(view, (int) (width / 3 + 0.5F), ViewGroup.LayoutParams.MATCH_PARENT);
            view.setTextAppearance(this, R.style.Variable);
            //判断时间和当前时间的大小
            if (i == 0) {
                // Dates are compared as strings, which orders them correctly only while
                // course_date uses the same zero-padded pattern as today. The first day is chosen
                // when it is today or later, meaning every day is still ahead.
                if (course_date.compareTo(today) >= 0) {
                    // 当前时间小于该课程时间
                    view.setTextAppearance(this, R.style.VariableCheck);
                    index = position;
                }
            } else if (i == mapCourse.size() - 1) {
                // The last day is chosen when it is today or earlier, meaning every day has
                // already passed.
                if (course_date.compareTo(today) <= 0) {
                    view.setTextAppearance(this, R.style.VariableCheck);
                    index = mapCourse.size() - 1;
                }
            } else {
                String course_date_before = mapCourse.get(i - 1).getCourse_date();
                // A middle day is chosen when it is the first day on or after today. With sorted
                // days D1 < D2 < D3 and today after D2 but not after D3, only i = 2 passes, since
                // D3 >= today and D2 < today.
                if (course_date.compareTo(today) >= 0 && course_date_before.compareTo(today) < 0) {
                    // 当前时间小于等于该课程时间，大于上一个时间
                    view.setTextAppearance(this, R.style.VariableCheck);
                    index = position;
                }
            }


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Scrolls so the tapped tab sits one tab width from the left edge, keeping the
                    // previous day visible; for position 0 the negative offset is clamped to the
                    // start.
                    mHorizontalScrollView.smoothScrollTo((position - 1) * item_width, 0);
                    // Resets every tab to the plain style before highlighting this one, so only
                    // one tab looks selected.
                    for (TextView tv : text_list) {
                        tv.setTextAppearance(TeachSchdeulActivity.this, R.style.Variable);
                    }
                    view.setTextAppearance(TeachSchdeulActivity.this, R.style.VariableCheck);
                    //动画
                    Animation alphaAnimation = AnimationUtils.loadAnimation(TeachSchdeulActivity.this,
                            R.anim.alpha_up);
                    mListView.startAnimation(alphaAnimation);
                    adapter.setData((mapCourse.get(position)).getmCoursesList());
                }
            });

        }

        // Posted so the scroll runs after layout, when the newly added tabs have widths; scrollTo
        // after smoothScrollTo sets the position at once.
        mHorizontalScrollView.post(new Runnable() {
            @Override
            public void run() {
                mHorizontalScrollView.smoothScrollTo((index - 1) * item_width, 0);
                mHorizontalScrollView.scrollTo((index - 1) * item_width, 0);
            }
        });
        // Replaces the first day's courses, set in showUI, with those of the chosen day.
        adapter.setData((mapCourse.get(index)).getmCoursesList());
    }

    /**
     * 下载日程表的json数据
     */
    private void DownLoadJson() {
        String url = "http://www.training-portal.example/tm/device/clazz!schedule.do";
        RequestParams params = new RequestParams();
        params.addBodyParameter("class_id", class_id);
        netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url, jsonPath,
                params, false, new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // Both outcomes dismiss the loading dialog and read whatever the file holds, so a
                // failed request shows the previously saved schedule.
                dialog_loading.dismiss();
                showUI();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog_loading.dismiss();
                showUI();

            }
        });
    }

    private void showUI() {
        // A null result leaves the screen with no adapter and no tabs.
        mapCourse = parse.getMapCourse(jsonPath);
        if (mapCourse != null) {
            MyCourseComparator comparator = new MyCourseComparator();
            // Sorting first makes list order match date order, which the neighbour comparisons in
            // initNav rely on.
            Collections.sort(mapCourse, comparator);
            // 获取系统的时间
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
            Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
            String today = formatter.format(curDate);

            // Needs at least one day; the list shows the first day until initNav switches to the
            // one picked for today.
            adapter = new ScheduleAdapter(this, mapCourse.get(0).getmCoursesList());
            mListView.setAdapter(adapter);
            initNav(today);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
