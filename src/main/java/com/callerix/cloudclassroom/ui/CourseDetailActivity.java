/*
 * Shows one course's details, enrollment state and SCORM course outline, and drives all server
 * traffic for it through onResult, keyed by request code. Startup flows detail (3), then
 * study-record sync (4) if the user has joined, then manifest (0). Join (1) and quit (2) run on
 * user action, or automatically for type -1 launches. Outline, progress position and joined flag
 * are shared with the pager's fragments as sticky EventBus payloads. Outline clicks come back as
 * Progress events and open a viewer activity chosen by courseware type.
 */
package com.callerix.cloudclassroom.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.callerix.cloudclassroom.ApiParams;
import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.callback.Payload;
import com.callerix.cloudclassroom.adapter.CoursePagerAdapter;
import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.bean.NetResultBean;
import com.callerix.cloudclassroom.bean.ScormBean;
import com.callerix.cloudclassroom.bean.ScormStudy;
import com.callerix.cloudclassroom.db.DbManager;
import com.callerix.cloudclassroom.download.CoursewareDownloadSource;
import com.callerix.cloudclassroom.download.DownloadInfo;
import com.callerix.cloudclassroom.ui.fragment.CoursePlayerFragment;
import com.callerix.cloudclassroom.util.ActivityStarter;
import com.callerix.cloudclassroom.util.DisplayUtil;
import com.callerix.cloudclassroom.util.EventBusUtil;
import com.callerix.cloudclassroom.util.JsonUtil;
import com.callerix.cloudclassroom.util.Logger;
import com.callerix.cloudclassroom.util.NetworkRequest;
import com.callerix.cloudclassroom.util.ScormTracker;
import com.callerix.cloudclassroom.util.ScormXmlParser;
import com.callerix.cloudclassroom.util.ToastUtils;
import com.callerix.cloudclassroom.view.CommonDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 课程信息界面
 */
public class CourseDetailActivity extends BaseActivity
        implements
        CoursePlayerFragment.OnFullScreenListener{

    @Bind(R.id.layout_bottom)
    LinearLayout layoutBottom;
    /**
     * Comes from the intent, is replaced by the server copy once request 3 succeeds, and is read
     * by nearly every later step, so code after initViewData assumes it is non-null.
     */
    private CourseBean course;
    /**
     * Change it only through setJoined so the sticky BooleanBox seen by other subscribers stays in
     * step.
     */
    private boolean joined;
    /**
     * Filled only when the manifest response (request 0) arrives; postCurrentItem and outline
     * clicks index into its two-level childList.
     */
    private ScormBean scorm;
    private DbManager studyDatabase = DbManager.getInstance();

    /**
     * -1 marks a launch that should join automatically and then check the live time window; it is
     * read from the "type" extra.
     */
    public int courseType = 0;

    /**
     * Stores the whole course as a Serializable extra; initViewData prefers it over separate ids.
     */
    public static ActivityStarter.ActivityStarterBuilder putCourse(ActivityStarter.ActivityStarterBuilder builder, CourseBean course) {
        builder.getIntent().putExtra("course", course);
        return builder;
    }

    /**
     * Puts a null course first so the "course" extra is explicitly empty, which makes initViewData
     * fall back to the id extras.
     */
    public static ActivityStarter.ActivityStarterBuilder putCourseIds(ActivityStarter.ActivityStarterBuilder builder, int courseId, int classId) {
        Intent intent = putCourse(builder, null).getIntent();
        intent.putExtra("course_id", courseId);
        intent.putExtra("class_id", classId);
        return builder;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_detail;
    }

    @Override
    public String getPageTitle() {
        return "课程详情";
    }

    @Override
    public void initViewData() {
        // Registration comes first because the sticky Progress subscriber must be live before any
        // outline events are posted.
        EventBusUtil.register(this);
        Intent intent = getIntent();
        course = (CourseBean) intent.getSerializableExtra("course");
        courseType = intent.getIntExtra("type", 0);
        // With no course extra the ids default to 0, and a course id of 0 aborts loading with an
        // error toast.
        int courseId = course == null ? intent.getIntExtra("course_id", 0) : course.getCourseId();
        int classId = course == null ? intent.getIntExtra("class_id", 0) : course.class_id;
        if (courseId == 0) {
            showLoadError();
            return;
        }
        // A locally stored course means the user joined earlier; this sets the initial joined
        // state before the server answers.
        CourseBean local = studyDatabase.findCourseById(courseId);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The player fragment is added before the courseware type is known; the manifest handler
        // removes it again unless the type is 1.
        playerFragment = new CoursePlayerFragment(this, 0);
        transaction.replace(R.id.rl_fragment, playerFragment);
        transaction.commit();
        setJoined(local != null);
        // Offline, only a course passed in the intent can be shown, and its manifest request is
        // still issued.
        if (!NetworkRequest.isNetworkAvailable()) {
            if (course == null) {
                showLoadError();
            } else {
                loadCourseData();
            }
            return;
        }

        requestCourseDetail(courseId, classId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Removal happens before super saves state, because committing a fragment transaction
        // after state is saved throws IllegalStateException.
        if (isFinishing()) {
            removePlayerFragment();
        }
        super.onSaveInstanceState(outState);
    }

    void showLoadError() {
        ToastUtils.show("获取数据失败");
    }

    /**
     * Fills the header, then asks for the manifest, whose handler builds the outline pager.
     */
    void loadCourseData() {
        bindCourseInfo();
        requestCourseScorm();
    }

    void requestCourseDetail(int courseId, int classId) {
        RequestParams params = ApiParams.courseParams(courseId, classId);
        NetworkRequest.getInstance().post(3, params, this);
    }

    void requestCourseScorm() {
        RequestParams params = ApiParams.manifestParams(course.course_no);
        NetworkRequest.getInstance().get(0, params, this);
    }

    void requestStudySync(int courseId, int userCourseId) {
        RequestParams params = ApiParams.syncCourseParams(courseId, userCourseId);
        NetworkRequest.getInstance().post(4, params, this);
    }

    /**
     * Rating is truncated to a whole number, so a score of 4.7 shows four stars. A joined user
     * sees the button hidden, so quitting is not offered from this screen.
     */
    void bindCourseInfo() {
        tvCourseTitle.setText(course.course_name);
        tvStudyNumber.setText(course.elective_count + "人在学");
        tvRatingNumber.setText("(" + course.comment_count + ")");
        ratingBarCourse.setRating((int) course.comment_score);
        if (joined) {
            btnCheckCourse.setText("退选该课程");
            btnCheckCourse.setVisibility(View.GONE);
        } else {
            btnCheckCourse.setText("参加该课程");
        }
    }


    /**
     * All request codes share this callback. Any exception thrown while handling a response is
     * caught below and only printed, so a malformed reply leaves the screen partly loaded.
     */
    @Override
    public void onResult(NetResultBean.Result result) {
        super.onResult(result);
        try {
            JsonUtil.JsonNode root;
            switch (result.requestCode) {
                case 3:
                    root = JsonUtil.parse(result.resultString);
                    // The course arrives as the first element of the "course" array in the
                    // response.
                    JsonUtil.JsonNode item = root.getField("course").getItem(0);
                    course = item.toObject(CourseBean.class);
                    // A positive user_course_id from the server marks the user as joined even when
                    // no local record existed.
                    if (!joined && course.user_course_id > 0) {
                        setJoined(true);
                    }
                    // For a joined user the course is saved locally and the study sync runs first;
                    // its handler calls loadCourseData, so the header and manifest still follow.
                    if (joined) {
                        studyDatabase.update(course);
                        requestStudySync(course.getCourseId(), course.user_course_id);
                        break;
                    }
                    loadCourseData();
                    break;
                case 0:
                    layoutBottom.setVisibility(View.VISIBLE);
                    // The manifest is read from the save-file path built the same way as in
                    // requestCourseScorm, so both must agree on course_no.
                    scorm = new ScormXmlParser().parseScorm(ApiParams.manifestParams(course.course_no).getSaveFilePath());

                    // The exam entry appears only for a course that has a test and a status of 1.
                    if (course.is_test != 0 && course.status == 1) {
                        rlRight.setVisibility(View.VISIBLE);
                        imgRight.setImageResource(R.drawable.button_exam);
                    }
                    if (course.courseware_type == 1) {
                        rl_fragment.setVisibility(View.VISIBLE);
                    } else {
                        removePlayerFragment();
                    }
                    // The outline and progress are posted as sticky events before the pager's
                    // fragments are created, so those fragments receive them as soon as they
                    // register.
                    EventBusUtil.bus.postSticky(new Payload.CourseScorm(course, scorm));
                    postCurrentItem();
                    CoursePagerAdapter adapter = new CoursePagerAdapter(getSupportFragmentManager(), course, scorm);
                    // Keeping every page alive avoids recreating tab fragments and losing their
                    // subscriptions when switching tabs.
                    pageContent.setOffscreenPageLimit(adapter.getCount());
                    pageContent.setAdapter(adapter);
                    tabLayout.setupWithViewPager(pageContent);
                    pageContent.setCurrentItem(1);
                    // Type -1 launches either check the time window straight away or join first;
                    // the join reply then runs checkTimeWindow itself.
                    if (courseType == -1) {
                        if (joined) {//已经加入
                            checkTimeWindow();
                        } else {//未加入，加入
                            requestJoin();
                        }
                    }
                    break;
                case 4:
                    // A failed sync, an unreadable record date too, is ignored so that the course still loads.
                    try {
                        syncScormData(result);
                    } catch (Exception e) {
                    }
                    loadCourseData();
                    break;
                // Both join (1) and quit (2) replies carry a message and the new elective count;
                // only a join reply adds user_course_id.
                case 1:
                case 2:
                    root = JsonUtil.parse(result.resultString);
                    String msg = root.getField("message").asString();
                    int ec = root.getField("elective_count").asInt();
                    course.elective_count = ec;
                    if (result.requestCode == 1) {
                        int user_course_id = root.getField("user_course_id").asInt();
                        course.user_course_id = user_course_id;
                        studyDatabase.update(course);
                        setJoined(true);
                    } else {
                        // After quitting, the local downloads and study records for the course are
                        // deleted before the joined flag is cleared.
                        saveEnrollment(this.course);
                        setJoined(false);
                    }
                    ToastUtils.show(msg);
                    // Reposting progress after the joined flag changes lets a joined user be
                    // placed at their last-studied item.
                    postCurrentItem();
                    bindCourseInfo();
                    if (courseType == -1) {
                        checkTimeWindow();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges server study records into the local database. Each record's session_time and
     * learn_times are zeroed and it is tied to the current course and user course. A server record
     * replaces the local one only when the local last_learn_time is not later.
     */
    void syncScormData(NetResultBean.Result result) throws Exception {
        JsonUtil.JsonNode node = JsonUtil.parse(result.resultString);
        String syncData = node.getField("syncData").asString();
        JsonUtil.JsonNode scorm = JsonUtil.parse(syncData);
        String data = scorm.getField("scorm_data").toString();
        // A null result from Gson means an empty scorm_data array, and then nothing is saved.
        List<ScormStudy> list = JsonUtil.getGson().fromJson(data, new TypeToken<ArrayList<ScormStudy>>() {
        }.getType());
        if (list == null)
            list = new ArrayList<>();
        for (ScormStudy bean : list) {
            bean.session_time = 0;
            bean.learn_times = 0;
            bean.course_id = course.getCourseId();
            bean.user_course_id = course.user_course_id;
            ScormStudy local = DbManager.getInstance().findScormStudy(bean.sco_id, bean.course_id, bean.user_course_id);
            boolean update = true;
            if (local != null) {
                SimpleDateFormat format = ScormTracker.createDateFormat();
                Date local_date = format.parse(local.last_learn_time);
                Date bean_date = format.parse(bean.last_learn_time);
                // compareTo gives -1, 0 or 1. Local 10:00 against server 10:05 gives -1 and saves;
                // equal times give 0 and save; local 10:10 gives 1 and keeps the local record.
                int i = local_date.compareTo(bean_date);
                update = i < 1;
            }
            if (update) {
                Logger.logError("更新", bean.sco_id);
                DbManager.getInstance().saveScormStudy(bean);
            }
        }
    }

    /**
     * Static so other screens can clear the same data. It drops the course's download group, the
     * user-course row and every SCORM study row for that user course.
     */
    public static void saveEnrollment(CourseBean bean) {
        DbManager studyDatabase = DbManager.getInstance();
        MyApplication.getDownloadBinder().deleteGroup(bean.course_no, 0);
        studyDatabase.deleteUserCourseById(bean.getCourseId(), bean.user_course_id);
        studyDatabase.deleteScormStudies(bean.getCourseId(), bean.user_course_id);
    }

    /**
     * Nulling the field keeps a second call from removing the fragment twice and tells
     * onConfigurationChanged there is no player to notify.
     */
    public void removePlayerFragment() {
        if (playerFragment != null) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.remove(playerFragment).commit();
            playerFragment = null;
        }
    }

    @Bind(R.id.page_content)
    ViewPager pageContent;
    @Bind(R.id.tab_layout)
    TabLayout tabLayout;

    /**
     * Chooses which outline entry the pager should select and posts it as a sticky Progress with
     * enabled false, so it only selects and does not open a viewer. A child position of -1 means
     * the group itself.
     */
    private void postCurrentItem() {
        int groupPos = 0, childPos;
        // 使界面默认选中第一个模块（如果有的话）的第一条目
        childPos = scorm.childList.get(0).childList.size() > 0 ? 0 : -1;
        if (joined) {
            // 查询学习记录，后定位到数据库查询到的位置
            ScormStudy last = studyDatabase.findLatestScormStudy(course.getCourseId(), course.user_course_id);
            // The latest stored study record is matched against group identifierrefs first and
            // then against their children. The labelled loop stops at the first hit, and a record
            // with no match keeps the default of the first entry.
            if (last != null) {
                search:
                for (int i = 0; i < scorm.childList.size(); i++) {
                    ScormBean groupBean = scorm.childList.get(i);
                    if (last.sco_id.equals(groupBean.identifierref)) {
                        // 定位到模块
                        groupPos = i;
                        childPos = -1;
                        break;
                    }
                    for (int j = 0; j < groupBean.childList.size(); j++) {
                        ScormBean childBean = groupBean.childList.get(j);
                        if (last.sco_id.equals(childBean.identifierref)) {
                            groupPos = i;
                            childPos = j;
                            break search;
                        }
                    }
                }
            }
        }
        EventBusUtil.bus.postSticky(new Payload.Progress(groupPos, childPos, false));
    }


    /**
     * No-network errors are left to the base class. Detail, manifest, join and quit failures show
     * the server message.
     */
    @Override
    public void onError(NetResultBean.ResultError error) {
        super.onError(error);
        if (error.errorCode == NetResultBean.CODE_ERROR_NONET)
            return;
        switch (error.requestCode) {
            case 0:
            case 3:
                ToastUtils.show(error.resultMessage);
                break;
            case 1:
            case 2:
                ToastUtils.show(error.resultMessage);
                break;
            // A failed sync still goes through the result path so the course finishes loading.
            case 4:
                onResult((NetResultBean.Result) error);
                break;
        }
    }

    public CoursePlayerFragment playerFragment;


    @Bind(R.id.root_title)
    View rootTitle;
    @Bind(R.id.rl_fragment)
    RelativeLayout rl_fragment;

    /**
     * ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE is 0. If landscape is already requested or the
     * display is landscape, the screen returns to portrait and restores the title bar and bottom
     * bar. Otherwise it switches to landscape with both bars hidden.
     */
    @Override
    public void requestFullScreen() {
        int o = 0 != getRequestedOrientation() && !DisplayUtil.isLandscape() ? 1 : 0;
        if (0 == o) {
            layoutBottom.setVisibility(View.VISIBLE);
            rootTitle.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            layoutBottom.setVisibility(View.GONE);
            rootTitle.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * In landscape, Back leaves full screen instead of closing the screen.
     */
    @Override
    public void onBackPressed() {
        if (DisplayUtil.isLandscape()) {
            requestFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Removing these sticky payloads stops a later course screen from receiving this course's
     * joined flag, outline or position.
     */
    @Override
    public void release() {
        EventBusUtil.bus.removeStickyEvent(Payload.BooleanBox.class);
        EventBusUtil.bus.removeStickyEvent(Payload.CourseScorm.class);
        EventBusUtil.bus.removeStickyEvent(Payload.Progress.class);
        super.release();
    }

    /**
     * The player is told it is visible again after each rotation so it can relayout for the new
     * orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (playerFragment != null) {
            playerFragment.onVisibilityChanged(true);
        }
    }

    /**
     * Priority 2 runs this before lower-priority subscribers, and POSTING mode is required for
     * cancelEventDelivery to stop them from also handling a rejected click.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true, priority = 2)
    public void onEvsClickItemChange(Payload.Progress evt) {
        try {
            // For a user who has not joined, a click that asks to open an item is rejected and
            // removed from the sticky store so it is not replayed; plain selection events pass
            // through untouched.
            if (!joined) {
                Logger.logError("clickItem", evt.position, evt.count, evt);
                if (evt.enabled) {
                    ToastUtils.show("请先参加课程！");
                    EventBusUtil.bus.cancelEventDelivery(evt);
                    EventBusUtil.bus.removeStickyEvent(evt);
                }
                return;
            }

            if (!evt.enabled)
                return;
            ScormBean s;
            // A count of -1 addresses a group entry, otherwise count is the child index within
            // group position.
            if (evt.count == -1) {
                s = scorm.childList.get(evt.position);
            } else {
                s = scorm.childList.get(evt.position).childList.get(evt.count);
            }
            boolean netOk = NetworkRequest.isNetworkAvailable();
            // Offline, an item opens only when its files are already downloaded.
            if (!netOk && !isScormDownloaded(s)) {
                ToastUtils.show("网络连接不可用！");
                EventBusUtil.bus.cancelEventDelivery(evt);
                EventBusUtil.bus.removeStickyEvent(evt);
                return;
            }
            // Type 3 opens the PDF player, 2 the PDF viewer and 5 the web viewer. Type 1 uses the
            // embedded player fragment, so nothing is started here for it.
            switch (this.course.courseware_type) {
                case 3:
                    // Clearing enabled on the shared event object makes subscribers after this one
                    // treat it as a selection only.
                    evt.enabled = false;
                    Intent intentPlayerPdf = new Intent(this, CoursePlayerPdfActivity.class);
                    intentPlayerPdf.putExtra("scorm", s);
                    intentPlayerPdf.putExtra("course", this.course);
                    startActivity(intentPlayerPdf);
                    break;
                case 2:
                    Intent intentPdf = new Intent(this, CoursePdfActivity.class);
                    intentPdf.putExtra("scorm", s);
                    intentPdf.putExtra("course", this.course);
                    startActivity(intentPdf);
                    break;
                case 5:
                    Intent intentWeb = new Intent(this, CourseWebActivity.class);
                    intentWeb.putExtra("scorm", s);
                    intentWeb.putExtra("course", this.course);
                    startActivity(intentWeb);
                    break;
            }
        } catch (Throwable error) {
            error.printStackTrace();
            EventBusUtil.bus.cancelEventDelivery(evt);
            EventBusUtil.bus.removeStickyEvent(evt);
        }
    }

    /**
     * Treats a SCORM item as available offline when every listed file exists, except that missing
     * .zip files are ignored. For example a.mp4 present and b.zip missing gives true, while a
     * missing c.html gives false. An empty list also gives true.
     */
    boolean isScormDownloaded(ScormBean s) {
        List<DownloadInfo> infos = new CoursewareDownloadSource(course, s).getDownloadInfos();
        DownloadInfo info;
        for (int i = 0; i < infos.size(); i++) {
            info = infos.get(i);
            File file = new File(info.file_path);
            if (!file.exists()) {
                if (!info.file_path.endsWith(".zip")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Quitting needs confirmation, while joining is sent straight away.
     */
    public void onJoinOrQuitClicked() {
        if (joined) {
            // 确认弹框退课程
            CommonDialog commonDialog = new CommonDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("您确定要退选该课程吗?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            RequestParams params = ApiParams.unelectiveParams(course);
                            NetworkRequest.getInstance().post(2, params, CourseDetailActivity.this);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            // Not cancelable, so only the two buttons can close the dialog.
            commonDialog.setCancelable(false);
            commonDialog.show();
        } else {
            requestJoin();
        }
    }

    void requestJoin() {
        RequestParams params = ApiParams.electiveParams(course);
        // Courses of type 0 also send their assign_id.
        if (course.course_type == 0) {
            params.addParameter("assign_id", course.assign_id);
        }
        NetworkRequest.getInstance().post(1, params, this);
    }

    /**
     * The old BooleanBox is removed before posting the new one, so the sticky store holds only the
     * current value.
     */
    public void setJoined(boolean join) {
        joined = join;
        EventBusUtil.bus.removeStickyEvent(Payload.BooleanBox.class);
        EventBusUtil.bus.postSticky(new Payload.BooleanBox(joined));
    }

    //    判断 某个时间点 处于 某个 范围之内
    void checkTimeWindow() {

        // The server's clock is used instead of the device's, so the time window cannot be shifted
        // by changing the phone's time.
        RequestParams params = ApiParams.baseParams();
        params.setUri("https://portal.example/tm/device/datetime.do");
        // The server time is fetched off the main thread, where Android refuses network access; a
        // failed request shows nothing.
        rx.Observable.just(params).map(new rx.functions.Func1<RequestParams, String>() {
            @Override
            public String call(RequestParams requestParams) {
                try {
                    return NetworkRequest.getInstance().getHttpManager().requestSync(HttpMethod.GET, requestParams, String.class);
                } catch (Throwable e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<String>() {
            @Override
            public void call(String serverTime) {
                if (serverTime == null) {
                    return;
                }
                String startTime = getIntent().getStringExtra("start_time");
                String endTime = getIntent().getStringExtra("end_time");
                // All three times are compared as seconds after start_time from the intent. For
                // start 09:00:00, server 09:10:00 and end 10:00:00 this gives 600 and 3600, so 600
                // is posted as the play offset.
                int serverPlayTime = secondsBetween(startTime, serverTime);
                int endCourseTime = secondsBetween(startTime, endTime);
                // Both bounds are strict, so a server time exactly at the start or at the end
                // counts as finished.
                if (serverPlayTime > 0 && serverPlayTime < endCourseTime) {
                    EventBusUtil.bus.postSticky(new Payload.IndexBox(serverPlayTime));
                } else {
                    ToastUtils.show("课程已结束", Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Returns whole seconds from the first time to the second in yyyy-MM-dd HH:mm:ss form. A time
     * that fails to parse counts as 0 milliseconds, so two unparseable strings give 0. The int
     * cast truncates toward zero.
     */
    private static int secondsBetween(String startTime, String endTime) {
        Logger.logError("开始结束时间" + startTime + "  " + endTime);
        long nTime1 = 0;
        long nTime2 = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // 获得两个时间的毫秒时间差异
            nTime1 = sdf.parse(startTime).getTime();
            nTime2 = sdf.parse(endTime).getTime();
        } catch (Exception e) {
        }
        int ss = (int) ((nTime2 - nTime1) / 1000);
        Logger.logError("开始结束时间" + ss);
        return ss;
    }

    @Bind(R.id.tv_course_title)
    TextView tvCourseTitle;
    @Bind(R.id.ratingBar_course)
    RatingBar ratingBarCourse;
    @Bind(R.id.tv_ratingNumber)
    TextView tvRatingNumber;
    @Bind(R.id.tv_studyNumber)
    TextView tvStudyNumber;
    @Bind(R.id.btn_checkCourse)
    Button btnCheckCourse;
    @Bind(R.id.img_right)
    ImageView imgRight;
    @Bind(R.id.rl_right)
    RelativeLayout rlRight;

    /**
     * Routes the header and bottom-button clicks: the check button joins or quits, the left image
     * closes the screen and the right image opens the exam page.
     */
    @OnClick({R.id.btn_checkCourse, R.id.img_left, R.id.img_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_checkCourse:
                onJoinOrQuitClicked();
                break;
            case R.id.img_left:
                finish();
                break;
            case R.id.img_right:
                // The exam page is opened in a web screen with the user_course_id in its query, so
                // it is meaningful only for a joined user.
                BaseWebActivity.withUrl(BaseWebActivity.buildWithTitle(this,"课程考试"),
                        "https://portal.example/tm/device/course_exam!start.do?user_course_id=" + course.user_course_id)
                        .start(BaseWebActivity.class);
                break;
        }
    }

}
