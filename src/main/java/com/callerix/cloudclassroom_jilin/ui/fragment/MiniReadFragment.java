/*
 * Loads a course's micro-reading outline and shows it as an expanded two-level list inside
 * CourseDetailOneActivity. onCreate copies the course, course number and courseware type from that
 * host activity, and onCreateView starts the manifest download. After a successful download the
 * manifest is parsed, and showUI then rebuilds the list from dbHelper rows. If the download fails,
 * an existing manifest file still leads to showUI; otherwise a toast is shown. Taps on groups or
 * children open the item's sco_url in BaseWebActivity, and onStart reports the measured height of
 * ll_scroll back to the host through setHeight.
 */
package com.callerix.cloudclassroom_jilin.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.ui.BaseWebActivity;
import com.callerix.cloudclassroom_jilin.CourseType;
import com.callerix.cloudclassroom_jilin.MyApplication;
import com.callerix.cloudclassroom_jilin.R;
import com.callerix.cloudclassroom_jilin.adapter.ELVMiniReaderAdapter;
import com.callerix.cloudclassroom_jilin.bean.Directory;
import com.callerix.cloudclassroom_jilin.bean.MiniRead;
import com.callerix.cloudclassroom_jilin.tools.UIs;
import com.callerix.cloudclassroom_jilin.ui.CourseDetailOneActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MiniReadFragment extends BaseFragment {

    private CourseBean mCourse;
    private ExpandableListView elvList;
    private List<Directory> mListDirectory;
    private String course_no;
    private List<MiniRead> mList;
    private LinearLayout ll_scroll;

    private CourseDetailOneActivity parentActivity;
    private int courseware_type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the fragment to be hosted by CourseDetailOneActivity; any other host
        // throws ClassCastException here. The three values are read once, so reassigning those
        // activity fields later does not update this fragment.
        parentActivity = (CourseDetailOneActivity) getActivity();
        mCourse = parentActivity.mCourse;
        course_no = parentActivity.course_no;
        courseware_type = parentActivity.courseware_type;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ViewGroup mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // 得到mview
        mView = (ViewGroup) inflater.inflate(R.layout.fragment_directory, null);
        // The shared directory layout's download row is hidden on the micro-reading list.
        mView.findViewById(R.id.rl_downLoadCourse).setVisibility(View.GONE);
        ll_scroll = (LinearLayout) mView.findViewById(R.id.ll_scroll);
        elvList = (ExpandableListView) mView.findViewById(R.id.elv_list);
        elvList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The outer ScrollView is looked up from the host on each touch. It is told not to
                // intercept while a gesture is in progress, so the list scrolls on its own, and it
                // is released on ACTION_UP.
                ScrollView mScrollView = (ScrollView) parentActivity.findViewById(R.id.sc);
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    mScrollView.requestDisallowInterceptTouchEvent(true);
                }
                // Returning false leaves the event to the list's own handling.
                return false;
            }
        });
        // 获取微阅读目录列表
        getMiniReadManifest();
        return mView;
    }

    /**
     * 获取微阅读目录列表
     */
    private void getMiniReadManifest() {
        // show loading
        if (!dialog_loading.isShowing()) {
            dialog_loading.show();
        }
        // url
        String url = "http://www.classroom.example/tm/course/" + course_no + "/microreading.xml";
        // filePath
        final String courseFile = MyApplication.getCourseDir("miniread") + "/microreading.xml";
        // The local path does not include course_no, so the manifest always lands at the same file
        // under the miniread directory. That file is what onFailure checks to decide whether
        // earlier data can still be shown.
        netWorkUtil.getHttp().download(url, courseFile, new RequestCallBack<File>() {
            // showUI reads rows back from dbHelper rather than from the parse result. The parse
            // therefore has to finish first, and both run in this callback one after the other.
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // 解析 把解析后的值放到MiniRead中
                parse.getManifestList(mCourse, courseFile, 1);
                // ui更新
                showUI();
            }

            // Without network, the list is still rebuilt when a manifest was saved earlier. Only
            // when no file exists does the dialog close and the network toast appear.
            @Override
            public void onFailure(HttpException error, String msg) {
                // 如果目录列表文件存在
                if (fileIsExists(courseFile)) {
                    showUI();
                } else {
                    if (dialog_loading.isShowing()) {
                        dialog_loading.dismiss();
                    }
                    UIs.showToast_bottom(ctx, R.string.network_not_available);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        calculateH();
    }

    private void calculateH() {
        // The 300 ms delay lets layout run first; before ll_scroll is laid out, getHeight()
        // returns 0. The height goes to the host with a first argument of 1.
        ll_scroll.postDelayed(new Runnable() {
            @Override
            public void run() {
                parentActivity.setHeight(1, ll_scroll.getHeight());
            }
        }, 300);
    }

    protected void showUI() {
        if (dialog_loading.isShowing()) {
            dialog_loading.dismiss();
        }
        mListDirectory = new ArrayList<Directory>();
        // Rows for this course id come from the database. Each type-1 row becomes a group whose
        // children are fetched by that row's sco_id, and rows of any other type are never groups
        // themselves. Example: rows A(type 1), B(type 2), C(type 1) give two groups, A and C, each
        // holding getChildMnRead of its own sco_id.
        mList = dbHelper.getMiniRead(mCourse.getCourseId());
        // 把mList封装到Directory中
        for (int i = 0; i < mList.size(); i++) {
            MiniRead mMiniRead = mList.get(i);
            Directory mDirectory = new Directory();
            if (mMiniRead.getType() == 1) {
                // 第一层
                mDirectory.setmMiniRead(mMiniRead);
                // 查找第二层 MiniRead
                // 第二层
                List<MiniRead> mMiniReads = dbHelper.getChildMnRead(mMiniRead.getSco_id());
                mDirectory.setmMiniReads(mMiniReads);
                // 放入第一层
                mListDirectory.add(mDirectory);
            }

        }
        ELVMiniReaderAdapter elvMiniReaderAdapter =
                new ELVMiniReaderAdapter(parentActivity, mListDirectory);
        elvList.setAdapter(elvMiniReaderAdapter);
        // 循环遍历列表
        int groupCount = elvList.getCount();
        // Right after setAdapter no group is expanded, so getCount() equals the number of groups.
        // The bound is read before the loop, so children added by expanding do not extend it.
        for (int i = 0; i < groupCount; i++) {
            elvList.expandGroup(i);
        }
        elvList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                    long id) {
                // Only a group with no children and a non-empty sco_url opens a page. Returning
                // true consumes every group click, so groups never collapse and stay expanded as
                // set above.
                int size = mListDirectory.get(groupPosition).getmMiniReads().size();
                String sco_url = mListDirectory.get(groupPosition).getmMiniRead().getSco_url();
                if (size == 0 && !TextUtils.isEmpty(sco_url)) {
                    Intent intent = new Intent(parentActivity, BaseWebActivity.class);
                    intent.putExtra("url", sco_url);
                    intent.putExtra("name",
                            mListDirectory.get(groupPosition).getmMiniRead().getSco_name());
                    intent.putExtra("isShare", true);
                    startActivity(intent);
                }
                return true;
            }
        });

        elvList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                    int childPosition, long id) {
                // A child with an empty sco_url opens nothing. The page's name extra is the parent
                // group's sco_name, not the child's.
                String sco_url =
                        mListDirectory.get(groupPosition).getmMiniReads().get(childPosition)
                                .getSco_url();
                if (TextUtils.isEmpty(sco_url)) {
                    return false;
                } else {
                    Intent intent = new Intent(parentActivity, BaseWebActivity.class);
                    intent.putExtra("url", sco_url);
                    intent.putExtra("base_title", "微阅读");
                    intent.putExtra("name",
                            mListDirectory.get(groupPosition).getmMiniRead().getSco_name());
                    intent.putExtra("isShare", true);
                    startActivity(intent);
                    return false;
                }
            }
        });
        dialog_loading.dismiss();
    }

    /**
     * Any exception from building or checking the File, such as one from a null path, is reported
     * as false.
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * These are shared between touch events: scrollY holds the last seen scroll offset of the
     * view, and lastY holds the y of the last ACTION_DOWN.
     */
    private int scrollY;
    private int lastY;

    /**
     * A downward drag at the top of the view shows the host's title. ACTION_DOWN stores lastY, and
     * ACTION_MOVE compares against it only while scrollY is 0. Example: a down at y=100 and a move
     * to y=115 give 15 > 10, so showTitle runs, but only for SINGLEVIDEO courseware. Because lastY
     * changes only on ACTION_DOWN, the distance is measured from the start of the gesture.
     */
    private class TouchListenerImpl implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent e) {
            int action = e.getAction();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    int y = (int) e.getY();
                    scrollY = view.getScrollY();

                    if (scrollY == 0) {
                        if ((y - lastY) > 10) {
                            // 判断是否课程还是专题,专题不隐藏
                            if (courseware_type == CourseType.SINGLEVIDEO) {
                                parentActivity.showTitle();
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    lastY = (int) e.getY();
            }
            return false;
        }
    }
}
