/*
 * Tab listing the user's courses, filtered by a subject tab and a two-option radio choice, with
 * swipe actions to remove or pin a course. loadCourses turns the selected tab index and radio
 * state into a list request; onStart, radio changes, tab selection, EmptyMarker events and pin
 * replies all call it. onResult branches on the request code: list replies clear the matching user
 * courses from the database on an IO thread and then fill the adapter on the main thread, remove
 * replies take the oldest queued course and drop it from the list, and pin replies reload.
 */
package com.callerix.cloudclassroom.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.callerix.cloudclassroom.ApiParams;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.adapter.CourseAdapter;
import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.bean.JsonCourseBean;
import com.callerix.cloudclassroom.bean.NetResultBean;
import com.callerix.cloudclassroom.callback.Payload;
import com.callerix.cloudclassroom.callback.SwipeActionListener;
import com.callerix.cloudclassroom.db.DbManager;
import com.callerix.cloudclassroom.ui.BaseActivity;
import com.callerix.cloudclassroom.ui.CourseDetailActivity;
import com.callerix.cloudclassroom.util.DisplayUtil;
import com.callerix.cloudclassroom.util.EventBusUtil;
import com.callerix.cloudclassroom.util.JsonUtil;
import com.callerix.cloudclassroom.util.Logger;
import com.callerix.cloudclassroom.util.NetworkRequest;
import com.callerix.cloudclassroom.util.ToastUtils;
import com.callerix.cloudclassroom.view.DividerDecoration;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;

import java.util.ArrayDeque;
import java.util.Queue;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Func1;

public class HomeThreeFragment extends BaseFragment {
    private CourseAdapter courseAdapter;
    /**
     * Holds the row chosen by the latest swipe delete.
     */
    private int selectedPosition;
    /**
     * Courses sent for swipe delete, in request order, until their detailRequestCode responses
     * arrive.
     */
    private final Queue<CourseBean> pendingDeletes = new ArrayDeque<CourseBean>();

    @Bind(R.id.tab_layout)
    TabLayout tabLayout;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.rl_left)
    RelativeLayout rlLeft;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.radioGroup)
    RadioGroup radioGroup;
    @Bind(R.id.radio_zhuanti)
    RadioButton radioZhuanti;
    @Bind(R.id.radio_xuanxiu)
    RadioButton radioXuanxiu;

    /**
     * Request codes tag each post so onResult and onError can tell the replies apart; they must
     * stay distinct.
     */
    final int listRequestCode = 0;
    final int detailRequestCode = 1;
    final int refreshRequestCode = 2;

    @Override
    public void initViewData() {
        EventBusUtil.register(this);
        rlLeft.setVisibility(View.INVISIBLE);

        // The TabLayout's first child holds the tab views, and the code needs at least two of
        // them. Each tab gets a tenth of the screen width as its inner margin; on a
        // 1080-pixel-wide screen that is 108 pixels on each side, leaving 216 pixels between the
        // two tabs.
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        View first = tabStrip.getChildAt(0);
        View second = tabStrip.getChildAt(1);
        int screenWidth = DisplayUtil.getScreenWidth();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, screenWidth / 10, 0);// 4个参数按顺序分别是左上右下
        first.setLayoutParams(params);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params1.setMargins(screenWidth / 10, 0, 0, 0);// 4个参数按顺序分别是左上右下
        second.setLayoutParams(params1);

        recyclerView.addItemDecoration(new DividerDecoration(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        courseAdapter = new CourseAdapter(null, 1);
        courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CourseBean bean = courseAdapter.getItem(position);
                CourseDetailActivity.putCourse(BaseActivity.buildIntent(getContext()), bean).start(CourseDetailActivity.class);
            }
        });
        courseAdapter.setActionListener(new SwipeActionListener() {
            @Override
            public void onDelete(View view, Object... tag) {
                selectedPosition = (int) tag[0];
                CourseBean course = courseAdapter.getItem(selectedPosition);
                pendingDeletes.add(course);
                NetworkRequest.getInstance().post(detailRequestCode, ApiParams.unelectiveParams(course), HomeThreeFragment.this);
            }

            @Override
            public void onTop(View view, Object... tag) {
                CourseBean course = courseAdapter.getItem((Integer) tag[0]);
                updateCourseState(course.user_course_id);
            }
        });
        recyclerView.setAdapter(courseAdapter);
        // Both buttons share this listener, so one switch fires it twice; the inequality test
        // skips the moment when both or neither are checked, so only the callback with exactly one
        // selected triggers a load.
        CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                Logger.logError(radioZhuanti.isChecked(), radioXuanxiu.isChecked(), radioGroup.getCheckedRadioButtonId());
                if (radioZhuanti.isChecked() != radioXuanxiu.isChecked()) {
                    loadCourses();
                }
            }
        };
        radioZhuanti.setOnCheckedChangeListener(checkListener);
        radioXuanxiu.setOnCheckedChangeListener(checkListener);

        // If the first option is already checked, the tab change reloads directly; otherwise
        // checking it fires the radio listener, which does the load, so each tab switch resets the
        // filter to the first option.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (radioGroup.getCheckedRadioButtonId() == R.id.radio_zhuanti) {
                    loadCourses();
                } else {
                    radioGroup.check(R.id.radio_zhuanti);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public String getTitle() {
        return getString(R.string.fragment_three);
    }

    /**
     * Reloads each time the fragment starts, so the list is refreshed whenever it becomes visible
     * again.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadCourses();
    }

    void loadCourses() {
        Logger.logError(radioZhuanti.isChecked(), radioXuanxiu.isChecked(), radioGroup.getCheckedRadioButtonId());
        // The subject is the selected tab index, which TabLayout reports as -1 when no tab is
        // selected.
        int subject = tabLayout.getSelectedTabPosition();
        // 0 when the first option is checked and 1 in every other case, including when neither is
        // checked.
        int ggk = radioZhuanti.isChecked() ? 0: 1;
        RequestParams params = ApiParams.userCourseAllParams(subject,ggk);
        NetworkRequest.getInstance().post(listRequestCode, params, this);
    }

    void updateCourseState(int courseId) {
        Logger.logError(radioZhuanti.isChecked(), radioXuanxiu.isChecked(), radioGroup.getCheckedRadioButtonId());
        int subject = tabLayout.getSelectedTabPosition();
        int ggk = radioZhuanti.isChecked() ? 0: 1;
        RequestParams params = ApiParams.userCourseTopParams(courseId,subject,ggk);
        NetworkRequest.getInstance().post(refreshRequestCode, params, this);
    }

    /**
     * Runs on the main thread because loadCourses reads the state of the tabs and radio buttons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvsCourseListUpdate(Payload.EmptyMarker emptyMarker) {
        loadCourses();
    }


    @Override
    public void onResult(NetResultBean.Result result) {
        super.onResult(result);
        if (result.requestCode == listRequestCode) {
            // onRequestEnd is called from both the completion and the error callbacks, so each
            // onRequestStart here is closed whether or not the database step fails.
            onRequestStart();
            JsonCourseBean courseBean = JsonUtil.getGson().fromJson(result.resultString, JsonCourseBean.class);
            Observable.just(courseBean).map(new Func1<JsonCourseBean, JsonCourseBean>() {
                @Override
                public JsonCourseBean call(JsonCourseBean courseBean) {
                    // The database deletion runs on the IO scheduler; the adapter is only updated
                    // in onNext on the main thread.
                    DbManager.getInstance().deleteUserCourses(courseBean.getCourseArr());
                    return courseBean;
                }
            })
                    .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<JsonCourseBean>() {
                @Override
                public void onCompleted() {
                    onRequestEnd();
                }

                @Override
                public void onError(Throwable e) {
                    onRequestEnd();
                }

                @Override
                public void onNext(JsonCourseBean courseBean) {
                    courseAdapter.setNewData(courseBean.getCourseArr());
                }
            });
        } else if (result.requestCode == detailRequestCode) {
            // The course sent with the request is the one saved and, if still listed, removed.
            CourseBean courseBean = pendingDeletes.poll();
            CourseDetailActivity.saveEnrollment(courseBean);
            int index = courseAdapter.getData().indexOf(courseBean);
            if (index >= 0) {
                courseAdapter.remove(index);
            }
            // Shows the server's message for the removal.
            ToastUtils.show(result.resultMessage);
        } else if (result.requestCode == refreshRequestCode) {
            loadCourses();
        }
    }

    @Override
    public void onError(NetResultBean.ResultError error) {
        super.onError(error);
        // A failed delete leaves the queue, so later replies still match their courses.
        if (error.requestCode == detailRequestCode) {
            pendingDeletes.poll();
        }
        // Errors of the no-network code are not toasted; every other error shows its message.
        if (error.errorCode != NetResultBean.CODE_ERROR_NONET) {
            ToastUtils.show(error.resultMessage);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_three;
    }
}
