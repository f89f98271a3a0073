package com.callerix.cloudclassroom;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.bean.ScormStudy;
import com.callerix.cloudclassroom.callback.Payload;
import com.callerix.cloudclassroom.db.DbManager;
import com.callerix.cloudclassroom.download.DownloadService;
import com.callerix.cloudclassroom.ui.CourseDetailActivity;
import com.callerix.cloudclassroom.ui.CoursePlayerActivity;
import com.callerix.cloudclassroom.ui.HomeActivity;
import com.callerix.cloudclassroom.ui.WelcomeActivity;
import com.callerix.cloudclassroom.util.AppConfig;
import com.callerix.cloudclassroom.util.EventBusUtil;
import com.callerix.cloudclassroom.util.ScormTracker;
import com.callerix.cloudclassroom.util.ScormXmlParser;
import com.callerix.cloudclassroom.view.MkPlayerView;

import java.io.File;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Course detail, enrolment, comments, notes and the players. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class CourseJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private ServiceController<DownloadService> service;

    @Before
    public void prepare() throws Exception {
        StubServer.prepare();
        StubServer.network(ConnectivityManager.TYPE_WIFI);
        // Robolectric starts no service for bindService: hand Home the DownloadService that Android would create.
        service = Robolectric.buildService(DownloadService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class), service.get().onBind(null));
        // Media can't decode here: every source is a 10-minute file that prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    @After
    public void stopService() {
        service.destroy();
    }

    /** Taps the nearest clickable view around the first shown text equal to the given one. */
    private static boolean tap(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            while (!v.isClickable() && !v.hasOnClickListeners() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            v.performClick();
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tap(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static String shown(Activity a) {
        return StubServer.texts(a.getWindow().getDecorView());
    }

    /** Logs in as ann, searches the course by name (tab 2, search icon) and opens it from the result list. */
    private static CourseDetailActivity openCourse(String name) throws Exception {
        return openCourse(StubServer.login("ann"), name);
    }

    private static CourseDetailActivity openCourse(HomeActivity home, String name) throws Exception {
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        StubServer.await("category tab", () -> home.getSupportFragmentManager().findFragmentByTag("tab1") != null);
        home.getSupportFragmentManager().findFragmentByTag("tab1").getView().findViewById(R.id.img_right).performClick();
        Activity search = StubServer.open(StubServer.nextStarted(home));
        ((SearchView) search.findViewById(R.id.search)).setQuery(name, true);
        StubServer.await("results", () -> shown(search).contains(name));
        assertTrue(tap(search.getWindow().getDecorView(), name));
        CourseDetailActivity detail = (CourseDetailActivity) StubServer.open(StubServer.nextStarted(search));
        StubServer.await("detail tabs", () -> shown(detail).contains("笔记"));
        return detail;
    }

    private static ShadowMediaPlayer media(Activity a) {
        return shadowOf(((MkPlayerView) a.findViewById(R.id.player)).getMediaPlayer());
    }

    private static boolean plays(Activity a, String path) {
        return DataSource.toDataSource(path).equals(media(a).getDataSource());
    }

    /** Robolectric's default network is mobile data; the tests use Wi-Fi unless they say otherwise. */

    // ---- jobs 12-14: detail from "my courses", manifest, server study records, directory, intro

    @Test
    public void myCourseOpensWithManifestRecordsAndDirectory() throws Exception {
        HomeActivity home = StubServer.login("ann");
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // The tab's first list (专题) loads first: a later reply would replace the elective list.
        StubServer.await("my courses", () -> shown(home).contains("沟通与协作"));
        assertTrue(tap(home.getWindow().getDecorView(), "选修"));
        StubServer.await("elective list", () -> shown(home).contains("公文写作基础"));
        assertTrue(tap(home.getWindow().getDecorView(), "公文写作基础"));
        CourseDetailActivity detail = (CourseDetailActivity) StubServer.open(StubServer.nextStarted(home));
        StubServer.await("directory", () -> shown(detail).contains("公文的格式"));
        String s = shown(detail);
        assertTrue(s, s.contains("128人在学") && s.contains("王文") && s.contains("Format") && s.contains("全部下载"));
        assertFalse(detail.findViewById(R.id.rl_right).isShown()); // has a test, but not finished
        // The manifest is kept for offline use, and the server's records were merged into scorm_study.
        File manifest = new File(MyApplication.getCourseSubDir("C1001"), "imsmanifest.xml");
        assertEquals("公文的格式", new ScormXmlParser().parseScorm(manifest.getPath()).childList.get(0).childList.get(1).title);
        assertEquals(95, DbManager.getInstance().findScormStudy("RES-1-2", 1, 9001).lesson_location);
        assertEquals(1, DbManager.getInstance().findScormStudy("RES-1-1", 1, 9001).scorm_status);
        CourseBean row = DbManager.getInstance().findCourseById(1);
        assertEquals(35.0, DbManager.getInstance().getCourseProgress(row), 0.01);
    }

    @Test
    public void joinEnrolsAndQuitPurgesLocalRecords() throws Exception {
        CourseDetailActivity detail = openCourse("数据分析入门");
        View button = detail.findViewById(R.id.btn_checkCourse);
        assertEquals("参加该课程", ((TextView) button).getText().toString());
        button.performClick();
        StubServer.await("join", () -> "参加课程成功".equals(ShadowToast.getTextOfLatestToast()));
        CourseBean row = DbManager.getInstance().findCourseById(2);
        String enrolment = "\"user_course_id\":" + row.user_course_id + ",\"course_id\":2";
        assertTrue(StubServer.state().contains(enrolment));
        assertTrue(shown(detail).contains("257人在学"));
        // Joined: the button is hidden (first-commit design); its handler still offers the quit dialog.
        DbManager.getInstance().saveScormStudy(study("RES-2-1", 2, row.user_course_id, "2024-01-01 10:00:00"));
        button.performClick();
        assertTrue(StubServer.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        StubServer.await("quit", () -> "退出课程成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(StubServer.state().contains(enrolment));
        assertNull(DbManager.getInstance().findCourseById(2));
        assertTrue(DbManager.getInstance().findScormStudies(2, row.user_course_id).isEmpty());
    }

    private static ScormStudy study(String sco, int courseId, int userCourseId, String time) {
        ScormStudy s = new ScormStudy();
        s.sco_id = sco;
        s.course_id = courseId;
        s.user_course_id = userCourseId;
        s.last_learn_time = time;
        s.lesson_location = 7;
        return s;
    }

    @Test
    public void progressOfACourseWithPeriodZeroIsItsStoredPart() throws Exception {
        StubServer.login("ann");
        CourseBean course = new CourseBean();
        course.setCourseId(7);
        course.user_course_id = 9007;
        course.period = "0";
        course.progress = 0.2f;
        DbManager.getInstance().saveScormStudy(study("RES-7-1", 7, 9007, "2024-01-01 10:00:00"));
        assertEquals(20.0, DbManager.getInstance().getCourseProgress(course), 0.01);
    }

    @Test
    public void examOpensForFinishedCourseWithTest() throws Exception {
        CourseDetailActivity detail = openCourse("办公软件实用技巧");
        assertTrue(detail.findViewById(R.id.rl_right).isShown());
        detail.findViewById(R.id.img_right).performClick();
        Intent exam = StubServer.nextStarted(detail);
        assertEquals("https://portal.example/tm/device/course_exam!start.do?user_course_id=9002", exam.getStringExtra("url"));
    }

    @Test
    public void notJoinedCourseAsksToJoinFirst() throws Exception {
        CourseDetailActivity detail = openCourse("项目管理实务");
        assertFalse(shown(detail).contains("全部下载"));
        assertTrue(tap(detail.getWindow().getDecorView(), "范围与分解"));
        assertEquals("请先参加课程！", ShadowToast.getTextOfLatestToast());
        assertNull(StubServer.nextStarted(detail));
    }

    @Test
    public void offlineDetailRereadsManifestAndRefusesStreaming() throws Exception {
        CourseDetailActivity online = openCourse("公文写作基础");
        StubServer.network(-1);
        CourseDetailActivity detail = (CourseDetailActivity) StubServer.open(online.getIntent());
        StubServer.await("offline directory", () -> shown(detail).contains("公文的格式"));
        assertTrue(tap(detail.getWindow().getDecorView(), "公文的格式"));
        assertEquals("网络连接不可用！", ShadowToast.getTextOfLatestToast());
        assertNull(media(detail).getDataSource());
    }

    @Test
    public void syncKeepsNewerLocalRecord() throws Exception {
        HomeActivity home = StubServer.login("ann");
        DbManager.getInstance().saveScormStudy(study("RES-1-1", 1, 9001, "2099-01-01 00:00:00"));
        openCourse(home, "公文写作基础");
        ScormStudy kept = DbManager.getInstance().findScormStudy("RES-1-1", 1, 9001);
        assertEquals(7, kept.lesson_location);
        assertEquals(0, kept.scorm_status);
        assertEquals(95, DbManager.getInstance().findScormStudy("RES-1-2", 1, 9001).lesson_location);
    }

    @Test
    public void syncWithAnUnreadableRecordDateStillShowsTheCourse() throws Exception {
        HomeActivity home = StubServer.login("ann");
        DbManager.getInstance().saveScormStudy(study("RES-1-1", 1, 9001, ""));
        CourseDetailActivity detail = openCourse(home, "公文写作基础");
        assertTrue(shown(detail).contains("128人在学"));
    }

    // ---- jobs 15, 16: comments and note

    @Test
    public void commentsPageAndRatingIsSent() throws Exception {
        CourseDetailActivity detail = openCourse("公文写作基础");
        assertTrue(tap(detail.getWindow().getDecorView(), "评价"));
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.recyclerView);
        StubServer.await("comments", () -> list.getAdapter().getItemCount() == 11);
        // Load more asks for the comments after the last one held.
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) detail.findViewById(R.id.eas_refresh)).autoLoadmore();
        StubServer.await("next page", () -> list.getAdapter().getItemCount() == 13);
        ((RatingBar) detail.findViewById(R.id.ratingBar)).setRating(4);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(StubServer.texts(dialog).contains("满意"));
        dialog.findViewById(R.id.btn_sub).performClick();
        assertEquals("评价内容不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("条理清楚");
        dialog.findViewById(R.id.btn_sub).performClick();
        StubServer.await("my rating", () -> detail.findViewById(R.id.ll_evaluate_me).isShown());
        assertEquals(4, (int) ((RatingBar) detail.findViewById(R.id.ratingBar_me)).getRating());
        assertTrue(StubServer.state().contains("\"realname\":\"安然\",\"avatar\":\"https://cdn.portal.example/images/avatar/ann.png\",\"score\":4,\"comment\":\"条理清楚\""));
    }

    @Test
    public void noteIsSavedAndLoadedAgain() throws Exception {
        CourseDetailActivity detail = openCourse("沟通与协作");
        assertTrue(tap(detail.getWindow().getDecorView(), "笔记"));
        ((EditText) detail.findViewById(R.id.ed_content)).setText("倾听要点");
        detail.findViewById(R.id.btn_save).performClick();
        StubServer.await("saved", () -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        CourseDetailActivity again = openCourse("沟通与协作");
        StubServer.await("note", () -> "倾听要点".equals(((EditText) again.findViewById(R.id.ed_content)).getText().toString()));
    }

    @Test
    public void detailRecreatedFromSavedStateGoesBackToWelcome() throws Exception {
        Intent intent = openCourse("公文写作基础").getIntent();
        // Android rebuilds a screen from its saved state, e.g. after the process was killed in the background.
        ActivityController<CourseDetailActivity> first = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup();
        StubServer.await("detail tabs", () -> shown(first.get()).contains("笔记"));
        Bundle state = new Bundle();
        first.saveInstanceState(state).pause().stop().destroy();
        CourseDetailActivity again = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup(state).get();
        ShadowLooper.idleMainLooper();
        assertEquals(WelcomeActivity.class.getName(), StubServer.nextStarted(again).getComponent().getClassName());
    }

    // ---- job 17 (+50): video player

    @Test
    public void videoResumesRecordsCompletesAndSwitchesQuality() throws Exception {
        CourseDetailActivity detail = openCourse("公文写作基础");
        assertTrue(tap(detail.getWindow().getDecorView(), "公文的格式"));
        StubServer.await("playing", () -> media(detail).isReallyPlaying());
        assertTrue(plays(detail, "https://cdn.courses.example/coursemobile/C1001/02_Format/1.mp4"));
        // Resumed at the server's lesson_location (95 s); each tick adds session time and saves the row.
        assertTrue(((MkPlayerView) detail.findViewById(R.id.player)).getPlayerProgress() >= 95000);
        StubServer.await("tick", () -> DbManager.getInstance().findScormStudy("RES-1-2", 1, 9001).session_time >= 2);
        ScormStudy rec = DbManager.getInstance().findScormStudy("RES-1-2", 1, 9001);
        assertTrue(rec.lesson_location >= 95);
        // The progress sync has a blank URL here: the records stay and the progress counts them.
        ScormTracker.syncInBackground();
        Thread.sleep(500);
        assertTrue(DbManager.getInstance().findScormStudy("RES-1-2", 1, 9001).session_time >= 2);
        assertTrue(DbManager.getInstance().getCourseProgress(DbManager.getInstance().findCourseById(1)) > 35.0);
        media(detail).invokeCompletionListener();
        rec = DbManager.getInstance().findScormStudy("RES-1-2", 1, 9001);
        assertEquals(1, rec.scorm_status);
        assertEquals(0, rec.lesson_location);
        StubServer.await("next", () -> plays(detail, "https://cdn.courses.example/coursemobile/C1001/03_Notice/1.mp4"));
        // Quality menu (definition 1): 高清 is stored and played.
        detail.findViewById(R.id.tv_limpid).performClick();
        StubServer.await("quality menu", () -> detail.findViewById(R.id.ll_limpid_selected).isShown());
        detail.findViewById(R.id.tv_limpid_gq).performClick();
        assertEquals(3, (int) AppConfig.getInstance().getPlayLimpid());
        StubServer.await("quality", () -> plays(detail, "https://cdn.courses.example/coursemobile/C1001/03_Notice/1_H.mp4"));
    }

    @Test
    public void mobileDataStreamsOnlyWhenAllowed() throws Exception {
        CourseDetailActivity detail = openCourse("公文写作基础");
        StubServer.network(ConnectivityManager.TYPE_MOBILE);
        AppConfig.getInstance().putBoolean("mobile_play", true);
        assertTrue(tap(detail.getWindow().getDecorView(), "公文的种类"));
        StubServer.await("ticks", () -> DbManager.getInstance().findScormStudy("RES-1-1", 1, 9001).session_time >= 2);
        assertNull(StubServer.nextStarted(detail));
        // Not allowed (the setting's default): the next tick pauses and shows the tip.
        AppConfig.getInstance().putBoolean("mobile_play", false);
        StubServer.await("tip", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent tip = StubServer.nextStarted(detail);
        assertEquals(502, tip.getIntExtra("type", 0));
        assertFalse(media(detail).isReallyPlaying());
        Activity dialogActivity = StubServer.open(tip);
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(StubServer.texts(d).contains("现在是2G/3G/4G网络，请到设置中修改是否允许播放/下载！"));
        assertTrue(StubServer.click(d, "确定"));
        StubServer.await("tip closed", dialogActivity::isFinishing);
    }

    // ---- jobs 18-21: the other players

    @Test
    public void pdfCoursewareIsDownloadedAndPaged() throws Exception {
        CourseDetailActivity detail = openCourse("办公软件实用技巧");
        assertTrue(tap(detail.getWindow().getDecorView(), "排版技巧"));
        Activity pdf = StubServer.open(StubServer.nextStarted(detail));
        RecyclerView pages = (RecyclerView) pdf.findViewById(R.id.recyclerView);
        StubServer.await("pages", () -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 4);
        assertTrue(new File(MyApplication.getDownloadDir("C1003"), "C1003_RES-3-1/1.pdf").exists());
    }

    @Test
    public void threeScreenSyncsPdfPagesToAudio() throws Exception {
        CourseDetailActivity detail = openCourse("沟通与协作");
        assertTrue(tap(detail.getWindow().getDecorView(), "倾听与表达"));
        Activity player = StubServer.open(StubServer.nextStarted(detail));
        ViewPager pager = (ViewPager) player.findViewById(R.id.viewPager);
        StubServer.await("playing", () -> pager.getAdapter() != null && media(player).isReallyPlaying());
        assertEquals(5, pager.getAdapter().getCount());
        assertTrue(plays(player, "https://cdn.courses.example/coursemobile/C1004/01_Listen/1.mp3"));
        File dir = new File(MyApplication.getDownloadDir("C1004"), "C1004_RES-4-1");
        assertTrue(new File(dir, "data.xml").exists() && new File(dir, "course.xml").exists());
        // The audio at 1:05 shows page 3 (page times 0:00, 0:30, 1:00, ...).
        media(player).setCurrentPosition(65000);
        StubServer.await("page", () -> pager.getCurrentItem() == 2);
        // At 1:35 page 4, not yet the last page (2:00).
        media(player).setCurrentPosition(95000);
        StubServer.await("page 4", () -> pager.getCurrentItem() == 3);
        StubServer.await("record", () -> DbManager.getInstance().findScormStudy("RES-4-1", 4, 9003).session_time > 0);
        // The menu (course.xml): "参考资料" is a static PDF, so the audio pauses.
        player.findViewById(R.id.img_pdf_menu).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        StubServer.await("menu", () -> StubServer.texts(menu).contains("参考资料"));
        assertTrue(tap(menu, "参考资料"));
        RecyclerView handout = (RecyclerView) player.findViewById(R.id.recyclerView);
        assertEquals(2, handout.getAdapter().getItemCount());
        assertFalse(media(player).isReallyPlaying());
    }

    @Test
    public void threeScreenWithAnUnfinishedDataXmlSaysSoAndCloses() throws Exception {
        CourseDetailActivity detail = openCourse("沟通与协作");
        // An unpacking cut short leaves data.xml unfinished and no course.xml.
        File dir = new File(MyApplication.getDownloadDir("C1004"), "C1004_RES-4-1");
        assertTrue(dir.mkdirs());
        java.nio.file.Files.write(new File(dir, "data.xml").toPath(), "<document><page pos=\"0\"".getBytes("UTF-8"));
        assertTrue(tap(detail.getWindow().getDecorView(), "倾听与表达"));
        Activity player = StubServer.open(StubServer.nextStarted(detail));
        StubServer.await("closed", player::isFinishing);
        assertEquals("解析课件失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webCoursewareLoadsIndexPage() throws Exception {
        CourseDetailActivity detail = openCourse("信息安全意识");
        detail.findViewById(R.id.btn_checkCourse).performClick();
        StubServer.await("join", () -> "参加课程成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(tap(detail.getWindow().getDecorView(), "钓鱼邮件"));
        Activity web = StubServer.open(StubServer.nextStarted(detail));
        assertEquals("https://cdn.courses.example/coursemobile/C1005/02_Phishing/index.htm",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // Viewing stores the item completed with one unit of session time, which the course's progress counts.
        CourseBean row = DbManager.getInstance().findCourseById(5);
        assertEquals(1, DbManager.getInstance().findScormStudy("RES-5-2", 5, row.user_course_id).scorm_status);
        assertTrue(DbManager.getInstance().getCourseProgress(row) > 0);
    }

    @Test
    public void downloadedVideoPlaysFromDiskOnMobileData() throws Exception {
        CourseDetailActivity detail = openCourse("公文写作基础");
        ViewGroup list = (ViewGroup) detail.findViewById(R.id.ex_list);
        int i = 0;
        while (!StubServer.texts(list.getChildAt(i)).contains("公文的种类")) {
            i++;
        }
        View first = list.getChildAt(i);
        first.findViewById(R.id.rl_download_status).performClick();
        StubServer.await("downloaded", () -> StubServer.texts(first).contains("删除"));
        File video = new File(MyApplication.getDownloadDir("C1001"), "C1001_RES-1-1/1.mp4");
        assertTrue(video.exists());
        StubServer.network(ConnectivityManager.TYPE_MOBILE);
        // Downloads screen, finished video tapped: DownloadFinishAdapter posts this and starts the player.
        Payload.CourseProgress progress = new Payload.CourseProgress();
        progress.course = new Payload.CourseScorm(DbManager.getInstance().findCourseById(1),
                new ScormXmlParser().parseScorm(new File(MyApplication.getCourseSubDir("C1001"), "imsmanifest.xml").getPath()));
        progress.progress = new Payload.Progress(0, 0, true);
        EventBusUtil.bus.postSticky(progress);
        Activity player = StubServer.open(new Intent(RuntimeEnvironment.getApplication(), CoursePlayerActivity.class));
        StubServer.await("playing", () -> media(player).isReallyPlaying());
        assertTrue(plays(player, video.getPath()));
        StubServer.await("tick", () -> DbManager.getInstance().findScormStudy("RES-1-1", 1, 9001).session_time > 0);
        assertNull(StubServer.nextStarted(player));
    }
}
