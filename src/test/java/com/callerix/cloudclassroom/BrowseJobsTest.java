/*
 * Robolectric tests drive the app's browse screens against StubServer: Home tabs 0 to 2, the
 * course list with its filters, search, my courses, and the scanner. StubServer is started once
 * for the class and prepared again before each test. Each test logs in, switches tab with tab(),
 * and waits with StubServer.await until the server's data shows as text. It then acts through
 * helpers that find a view by its shown text and walk up to the clickable view or the list row.
 * Started screens are checked with started() and opened with StubServer.open. Results are asserted
 * on shown text, toasts, the server's JSON state and the local database.
 */
package com.callerix.cloudclassroom;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;

import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.bean.ScormStudy;
import com.callerix.cloudclassroom.callback.Payload;
import com.callerix.cloudclassroom.db.DbManager;
import com.callerix.cloudclassroom.download.DownloadInfo;
import com.callerix.cloudclassroom.download.DownloadService;
import com.callerix.cloudclassroom.ui.CourseDetailActivity;
import com.callerix.cloudclassroom.ui.CourseListActivity;
import com.callerix.cloudclassroom.ui.HomeActivity;
import com.callerix.cloudclassroom.ui.SearchActivity;
import com.callerix.cloudclassroom.ui.UserInfoActivity;
import com.callerix.cloudclassroom.util.EventBusUtil;
import com.callerix.cloudclassroom.util.JsonUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daimajia.swipe.SwipeLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.ScannerView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browse, search and my courses (a tall screen, so that whole lists are laid out). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class BrowseJobsTest {

    /**
     * Runs once for the whole class, so every test talks to the same server.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Runs before each test, so each one starts from the server state that prepare sets and has
     * the download service binding in place.
     */
    @Before
    public void prepare() throws Exception {
        StubServer.prepare();
        // Robolectric runs no service by itself: give Home's bindService the download service, as Android would.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class), Robolectric.setupService(DownloadService.class).onBind(null));
    }

    @Test
    public void homeOneShowsBannerRowsAndOpensThem() throws Exception {
        HomeActivity home = StubServer.login("ann");
        View root = tab(home, 0);
        // The trailing newline requires 推荐 to be a whole shown text, not part of a longer one.
        StubServer.await("recommend", () -> StubServer.texts(root).contains("推荐\n"));
        // Banner type 1 opens the course, type 2 a course list of the category.
        ViewGroup pager = (ViewGroup) ((ViewGroup) root.findViewById(R.id.banner)).getChildAt(0);
        // The banner's pager holds one view per page: child 0 is a type 1 banner that carries
        // course_id 1, and child 1 is the type 2 category banner.
        pager.getChildAt(0).performClick();
        Intent detail = started(home, CourseDetailActivity.class);
        assertEquals(1, detail.getIntExtra("course_id", -1));
        pager.getChildAt(1).performClick();
        assertTrue(list(home, "数字技能").contains("办公软件实用技巧"));
        // Row actions: 最新 (type 6, last 30 days), 最热 (channel 4), 推荐 (channel 3); a course opens its detail.
        more(root, "最新").performClick();
        String newest = list(home, "最新");
        // The list text is the failure message. The list must offer the 按期间 filter, include a
        // course from the last 30 days and leave out one that is older.
        assertTrue(newest, newest.contains("按期间") && newest.contains("信息安全意识") && !newest.contains("项目管理实务"));
        more(root, "最热").performClick();
        assertTrue(list(home, "最热").contains("项目管理实务"));
        more(root, "推荐").performClick();
        // The 推荐 list is a different list from the 推荐 row, so it can leave out a course.
        assertFalse(list(home, "推荐").contains("数据分析入门"));
        tap(row(root, "推荐"), "沟通与协作");
        assertNotNull(started(home, CourseDetailActivity.class).getSerializableExtra("course"));
        // 猜你喜欢 refreshes in place.
        String guess = StubServer.texts(row(root, "猜你喜欢"));
        // This must come after the row's adapter has subscribed and before the click: only
        // subscriber methods already in EventBus's cache are opened.
        artReflection();
        more(root, "猜你喜欢").performClick();
        StubServer.await("guess like", () -> !StubServer.texts(row(root, "猜你喜欢")).equals(guess));
        // Avatar → the user's page; scan icon → the scanner, for a result.
        root.findViewById(R.id.rl_right).performClick();
        assertEquals("安然", started(home, UserInfoActivity.class).getStringExtra("base_title"));
        // Takes each activity already started for a result off the queue and idles a frame between
        // them. The scanner click then lands in a fresh frame, and its request is the next one
        // read.
        while (shadowOf(home).getNextStartedActivityForResult() != null) {
            ShadowLooper.idleMainLooper(); // ButterKnife takes one click per frame
        }
        root.findViewById(R.id.rl_left).performClick();
        // 3001 is the request code Home uses when it starts the scanner for a result.
        assertEquals(3001, shadowOf(home).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void homeTwoOpensASubjectListWithFilters() throws Exception {
        HomeActivity home = StubServer.login("ann");
        View root = tab(home, 1);
        StubServer.await("subjects", () -> StubServer.texts(root).contains("数字技能\n"));
        tap(root, "管理能力");
        StubServer.await("grid", () -> StubServer.texts(root).contains("领导力专题\n"));
        assertTrue(((RecyclerView) root.findViewById(R.id.recyclerView)).getLayoutManager() instanceof GridLayoutManager);
        tap(root, "领导力专题");
        // A subject without courses only shows a toast, and the next check confirms that no screen
        // opened.
        assertEquals("该专题正在建设中，敬请期待", ShadowToast.getTextOfLatestToast());
        assertNull(StubServer.nextStarted(home));
        // Going back to 综合素养 brings back the subject list that holds 数字技能.
        tap(root, "综合素养");
        StubServer.await("subjects", () -> StubServer.texts(root).contains("数字技能\n"));
        tap(root, "数字技能");
        Activity list = StubServer.open(started(home, CourseListActivity.class));
        View screen = list.getWindow().getDecorView();
        StubServer.await("list", () -> StubServer.texts(screen).contains("数据分析入门"));
        assertEquals("数字技能", ((TextView) list.findViewById(R.id.tv_category)).getText().toString());
        // The filter popup: 难度 进阶, confirm.
        list.findViewById(R.id.rl_tabB).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        StubServer.await("filters", () -> StubServer.texts(popup).contains("进阶"));
        tap(popup, "进阶");
        tap(popup, "确定");
        // The filtered list must drop a course that the 进阶 filter excludes and still hold one that
        // it keeps.
        StubServer.await("filtered", () -> !StubServer.texts(screen).contains("数据分析入门"));
        assertTrue(StubServer.texts(screen).contains("办公软件实用技巧"));
        tap(screen, "办公软件实用技巧");
        // A course from the list opens its detail with a type extra of 7.
        assertEquals(7, started(list, CourseDetailActivity.class).getIntExtra("type", 0));
    }

    @Test
    public void searchFindsCoursesByName() throws Exception {
        HomeActivity home = StubServer.login("ann");
        tab(home, 1).findViewById(R.id.img_right).performClick();
        Activity search = StubServer.open(started(home, SearchActivity.class));
        View screen = search.getWindow().getDecorView();
        ((SearchView) search.findViewById(R.id.search)).setQuery("数据", true);
        StubServer.await("results", () -> StubServer.texts(screen).contains("数据分析入门"));
        assertFalse(StubServer.texts(screen).contains("公文写作基础"));
        tap(screen, "数据分析入门");
        // The tapped result must carry its own CourseBean, which is checked by course number.
        assertEquals("C1002", ((CourseBean) started(search, CourseDetailActivity.class).getSerializableExtra("course")).course_no);
    }

    @Test
    public void newestListFiltersByPeriodAndMonth() throws Exception {
        HomeActivity home = StubServer.login("ann");
        View root = tab(home, 0);
        StubServer.await("recommend", () -> StubServer.texts(root).contains("最新\n"));
        more(root, "最新").performClick();
        Activity list = StubServer.open(started(home, CourseListActivity.class));
        View screen = list.getWindow().getDecorView();
        StubServer.await("30 days", () -> StubServer.texts(screen).contains("数据分析入门"));
        assertFalse(StubServer.texts(screen).contains("办公软件实用技巧"));
        // The 30-day list leaves out an older course, and switching to 90天 must bring it in.
        reload(screen, () -> tap(screen, "90天"));
        assertTrue(StubServer.texts(screen).contains("办公软件实用技巧"));
        // By year and month: this year's months up to now (January's list comes first); the last one is this month.
        reload(screen, () -> tap(screen, "按期间"));
        // The month list depends on the real date, so the expected texts are built from today's
        // date.
        LocalDate today = LocalDate.now();
        assertTrue(StubServer.texts(screen).contains("按年月\n" + today.getYear() + "\n"));
        ((RecyclerView) list.findViewById(R.id.recyclerView_month)).scrollToPosition(today.getMonthValue() - 1);
        ShadowLooper.idleMainLooper();
        // Month cells show two digits, so %02d turns 3 into "03".
        reload(screen, () -> tap(screen, String.format("%02d", today.getMonthValue())));
        // The course is expected only when the date two days ago falls in this month. On March 1,
        // minusDays(2) gives February, so shown is false.
        boolean shown = today.minusDays(2).getMonthValue() == today.getMonthValue();
        assertEquals(shown, StubServer.texts(screen).contains("信息安全意识"));
        assertFalse(StubServer.texts(screen).contains("办公软件实用技巧"));
    }

    @Test
    public void homeThreeListsPinsAndDropsMyCourses() throws Exception {
        HomeActivity home = StubServer.login("ann");
        View root = tab(home, 2);
        StubServer.await("学习中 专题", () -> StubServer.texts(root).contains("沟通与协作"));
        // 10.0% is the progress that the server reports for a course in the 学习中 专题 list.
        assertTrue(StubServer.texts(root).contains("10.0%"));
        root.findViewById(R.id.radio_xuanxiu).performClick();
        StubServer.await("学习中 选修", () -> StubServer.texts(root).contains("公文写作基础") && StubServer.texts(root).contains("35.0%"));
        tap(root, "公文写作基础");
        // The row opens the detail screen with the same CourseBean, checked through its course
        // number C1001.
        assertEquals("C1001", ((CourseBean) started(home, CourseDetailActivity.class).getSerializableExtra("course")).course_no);
        ((TabLayout) root.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Selecting tab 1 (已学完) resets the radio group to 专题 and reloads, so the elective row must
        // be gone.
        StubServer.await("已学完 专题", () -> ((RadioButton) root.findViewById(R.id.radio_zhuanti)).isChecked() && !StubServer.texts(root).contains("公文写作基础"));
        root.findViewById(R.id.radio_xuanxiu).performClick();
        StubServer.await("已学完 选修", () -> StubServer.texts(root).contains("办公软件实用技巧") && StubServer.texts(root).contains("100.0%"));
        View pin = swipe(root, "办公软件实用技巧");
        // The 置顶 click reloads the list, so reload waits for the new data before the state is
        // checked.
        reload(root, () -> assertTrue(StubServer.click(pin, "置顶")));
        // (?s) lets . cross line breaks, and [^\\[]* stops at the next '['. The pattern therefore
        // matches only when a "top":0 follows user_course_id 9002 before any array opens. It must
        // not match once the course is pinned.
        assertFalse(StubServer.state().matches("(?s).*\"user_course_id\":9002,[^\\[]*\"top\":0,.*"));
        // swipe is called again because the reload rebuilt the rows, so the earlier row view is
        // stale.
        assertTrue(StubServer.click(swipe(root, "办公软件实用技巧"), "删除"));
        StubServer.await("dropped", () -> find(root, "办公软件实用技巧") == null);
        assertEquals("退出课程成功", ShadowToast.getTextOfLatestToast());
        assertFalse(StubServer.state().contains("\"user_course_id\":9002"));
        // Dropping the course also removes the course's local database row (course_id 3).
        assertNull(DbManager.getInstance().findCourseById(3));
    }

    @Test
    public void scannerSignsInAndConfirmsAWebLogin() throws Exception {
        HomeActivity home = StubServer.login("ann");
        tab(home, 0).findViewById(R.id.rl_left).performClick();
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        // A class sign-in code: the toast tells the result and the scanner closes.
        Activity scanner = StubServer.open(intent);
        // A code in the class sign-in format. The toast names the session signed into, and the
        // scanner finishes.
        scan(scanner, "JLGWYJ&cc-5013");
        StubServer.await("sign-in", scanner::isFinishing);
        assertEquals("签到成功：分组研讨", ShadowToast.getTextOfLatestToast());
        // A web-login code: confirm in the dialog; this checkout's blank DES key sends an empty code, which the server refuses.
        scanner = StubServer.open(intent);
        // The title is URL-encoded, so that the Chinese text survives in the query string and
        // shows in the dialog.
        scan(scanner, "https://www.training-portal.example/tm/qr.do?token=t8&title=" + java.net.URLEncoder.encode("网页登录确认", "UTF-8"));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(StubServer.texts(dialog).contains("网页登录确认"));
        assertTrue(StubServer.click(dialog, "确定"));
        // The scanner finishes after the server answers, and the toast shows that the server
        // refused the login.
        StubServer.await("web login", scanner::isFinishing);
        assertEquals("登录码无效，请重新扫描", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineHomeShowsTheCachedRecommendations() throws Exception {
        View root = tab(StubServer.login("ann"), 0);
        StubServer.await("recommend", () -> StubServer.texts(root).contains("推荐\n"));
        // The online load stores the recommend reply as a file in the JSON folder, which is what
        // the offline load reads.
        assertTrue(new File(MyApplication.getJsonDir(), "recommend").length() > 0);
        // Takes the app offline for the rest of the test.
        StubServer.network(-1);
        // A fresh Home is built so that its first load happens with no network and has to fall
        // back to the cached file.
        View offline = tab(Robolectric.buildActivity(HomeActivity.class).setup().get(), 0);
        StubServer.await("cached recommend", () -> StubServer.texts(offline).contains("推荐\n"));
        assertTrue(StubServer.texts(offline).contains("项目管理实务"));
        // showedToast checks every toast shown, not just the latest, so the message matches even
        // if other toasts came after it.
        assertTrue(ShadowToast.showedToast("网络连接不可用!")); // the avatar has no cache
    }

    @Test
    public void myCoursesAddLocalStudyTimeAndMarkDownloadsAfterASync() throws Exception {
        View root = tab(StubServer.login("ann"), 2);
        // The tab's first list (专题) loads first: a later reply would replace the elective list.
        StubServer.await("专题", () -> StubServer.texts(root).contains("沟通与协作"));
        root.findViewById(R.id.radio_xuanxiu).performClick();
        StubServer.await("选修", () -> StubServer.texts(root).contains("35.0%"));
        // Before the sync, the course row shows no download mark.
        assertNotEquals(View.VISIBLE, row(root, "公文写作基础").findViewById(R.id.iv_download).getVisibility());
        // Half of the 45 minutes studied since the last sync, and one file of the course downloaded.
        ScormStudy study = new ScormStudy();
        study.course_id = 1;
        study.user_course_id = 9001;
        study.sco_id = "RES-1-2";
        // 45 * 30 is 1350 seconds, which is half of 45 minutes (2700 s).
        study.session_time = 45 * 30;
        DbManager.getInstance().saveScormStudy(study);
        DownloadInfo file = new DownloadInfo();
        // group_id and targ_id_deputy tie the file to course C1001, the course shown as 公文写作基础.
        file.targ_id_deputy = "C1001_RES-1-1_0";
        file.group_id = "C1001";
        // Status 5 is the value that the class resource test waits for once a download has
        // finished.
        file.status = 5;
        file.max_size = 1024;
        DbManager.getInstance().saveDownload(file, 0);
        // The marker is the event that makes the tab reload. The reload adds the stored study time
        // (35.0% becomes 85.0%) and marks the course as downloaded.
        EventBusUtil.bus.post(new Payload.EmptyMarker()); // as the study sync posts when it ends
        StubServer.await("reload", () -> StubServer.texts(root).contains("85.0%"));
        assertEquals(View.VISIBLE, row(root, "公文写作基础").findViewById(R.id.iv_download).getVisibility());
    }

    @Test
    public void classCoursesReplaceTheStoredClassRows() throws Exception {
        HomeActivity home = StubServer.login("ann");
        View root = tab(home, 1);
        StubServer.await("subjects", () -> StubServer.texts(root).contains("写作与表达\n"));
        // Stores a class row, course 6 in class 999, that the server does not list. Loading the
        // class courses must replace it, as checked at the end.
        DbManager.getInstance().updateCourse(JsonUtil.getGson().fromJson("{course_id:6,class_id:999,user_course_id:1}", CourseBean.class));
        tap(root, "班级课程");
        StubServer.await("subjects", () -> StubServer.texts(root).contains("我的班级课程\n"));
        tap(root, "我的班级课程");
        Activity list = StubServer.open(started(home, CourseListActivity.class));
        View screen = list.getWindow().getDecorView();
        // Both the course and its 10.0% progress must show before the popup is used.
        StubServer.await("class courses", () -> StubServer.texts(screen).contains("信息安全意识") && StubServer.texts(screen).contains("10.0%"));
        // The subjects load again in the popup, then a finished sync redraws the rows: the progress stays.
        list.findViewById(R.id.rl_tabA).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        StubServer.await("popup", () -> find(popup, "班级课程") != null);
        // Picking the category again in the popup reloads the list.
        reload(popup, () -> tap(popup, "班级课程"));
        // A finished sync posts this marker. The rows are redrawn and must keep the progress that
        // the server sent.
        EventBusUtil.bus.post(new Payload.EmptyMarker());
        ShadowLooper.idleMainLooper();
        assertTrue(StubServer.texts(screen).contains("10.0%"));
        assertNull(DbManager.getInstance().findCourseByCourseAndClass(6, 999));
        // The class rows now stored are the server's, for example course 4 in class 501.
        assertNotNull(DbManager.getInstance().findCourseByCourseAndClass(4, 501));
    }

    @Test
    public void scannerRefusesOtherCodesAndClosesOnCancelOrError() throws Exception {
        HomeActivity home = StubServer.login("ann");
        tab(home, 0).findViewById(R.id.rl_left).performClick();
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity scanner = StubServer.open(intent);
        // Text that is neither a sign-in code nor a login link is refused with a toast, and the
        // scanner stays open.
        scan(scanner, "hello");
        assertEquals("请扫描正确的二维码！", ShadowToast.getTextOfLatestToast());
        // A login link without a token is refused too, so two toasts have been shown and the
        // scanner is still open.
        scan(scanner, "https://www.training-portal.example/tm/qr.do?title=x");
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(scanner.isFinishing());
        // With a token the link asks for confirmation. 取消 closes the dialog and finishes the
        // scanner without any request.
        scan(scanner, "https://www.training-portal.example/tm/qr.do?token=t8&title=x");
        assertTrue(StubServer.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消"));
        assertTrue(scanner.isFinishing());
        scanner = StubServer.open(intent);
        // A session the user has already signed into is refused, and the scanner still closes.
        scan(scanner, "JLGWYJ&cc-5011");
        StubServer.await("signed before", scanner::isFinishing);
        assertEquals("您已签到，无需重复签到", ShadowToast.getTextOfLatestToast());
    }

    /** Runs the action and waits until the list under root holds new data. */
    private static void reload(View root, Runnable action) throws Exception {
        // The adapter and the list object it holds are captured before the action runs.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) root.findViewById(R.id.recyclerView)).getAdapter();
        Object shown = adapter.getData();
        action.run();
        // The check is by identity. Only a new list object ends the wait; if the same list were
        // changed in place, the wait would time out.
        StubServer.await("reload", () -> adapter.getData() != shown);
        // Idling lets the new rows bind and lay out before the caller searches them.
        ShadowLooper.idleMainLooper();
    }

    /** Swipes the course row that shows the text open, showing its actions. */
    private static View swipe(View root, String text) throws Exception {
        // Opening without animation is retried inside await until the row's delete action is
        // shown. Each try looks the row up again, in case the list has rebound it.
        StubServer.await("swiped open", () -> {
            ((SwipeLayout) row(root, text)).open(false);
            return row(root, text).findViewById(R.id.tv_delete).isShown();
        });
        // The row is looked up again, so the caller gets the view that is in the list now.
        return row(root, text);
    }

    /** Hands a decoded code to the listener that the scanner set on its (stand-in) scanner view. */
    private static void scan(Activity scanner, String text) throws Exception {
        // The listener is a private field of ScannerView and is read by reflection from the view
        // in the scanner's layout.
        java.lang.reflect.Field f = ScannerView.class.getDeclaredField("scannerCompletionListener");
        f.setAccessible(true);
        // A QR result with no raw bytes or points. ResultParser turns it into the parsed form that
        // the listener also receives, and no bitmap is given.
        Result result = new Result(text, null, null, BarcodeFormat.QR_CODE);
        ((OnScannerCompletionListener) f.get(scanner.findViewById(R.id.scanner_view))).onScannerCompletion(result, ResultParser.parseResult(result), null);
    }

    /** The stub server's whole state as JSON. */

    /**
     * ART lets reflection call a public method of a non-public class (the row's anonymous adapter subscribes to the
     * refreshed list); the JVM does not. Opens the subscriber methods that EventBus has found, as ART would.
     */
    private static void artReflection() throws Exception {
        // METHOD_CACHE is EventBus's static map from subscriber class to its list of
        // SubscriberMethod. Each SubscriberMethod holds a reflective Method in its method field.
        java.lang.reflect.Field cache = Class.forName("org.greenrobot.eventbus.SubscriberMethodFinder").getDeclaredField("METHOD_CACHE");
        java.lang.reflect.Field method = Class.forName("org.greenrobot.eventbus.SubscriberMethod").getDeclaredField("method");
        cache.setAccessible(true);
        method.setAccessible(true);
        // Every cached method is made accessible. Classes that register after this call are not
        // covered.
        for (Object l : ((java.util.Map<?, ?>) cache.get(null)).values()) {
            for (Object m : (java.util.List<?>) l) {
                ((java.lang.reflect.Method) method.get(m)).setAccessible(true);
            }
        }
    }

    /** Switches Home to a tab, as a tap on the tab bar does, and returns the tab's view. */
    private static View tab(HomeActivity home, int i) {
        ((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(i);
        // Idling lets the tab's fragment attach and create its view before the view is read.
        ShadowLooper.idleMainLooper();
        // The tab fragments are tagged "tab" plus the index, so tab 2 is found as "tab2".
        return home.getSupportFragmentManager().findFragmentByTag("tab" + i).getView();
    }

    /** The started intent, checked to name the given screen. */
    private static Intent started(Activity from, Class<?> screen) {
        // Takes the next started intent. If none was started, reading its component throws, so the
        // test fails.
        Intent intent = StubServer.nextStarted(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the CourseListActivity that the last action started and returns its texts once it shows courses. */
    private static String list(Activity from, String title) throws Exception {
        Activity a = StubServer.open(started(from, CourseListActivity.class));
        View root = a.getWindow().getDecorView();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Waiting for at least one item makes sure the server's reply has arrived, not just the
        // empty list.
        StubServer.await("course list", () -> rv.getAdapter().getItemCount() > 0);
        ShadowLooper.idleMainLooper();
        // The screen's first text is the list title, which confirms that the right list opened.
        assertTrue(StubServer.texts(root).startsWith(title + "\n"));
        return StubServer.texts(root);
    }

    /** The shown text view with the given text, or null. */
    private static View find(View v, String text) {
        // The search is depth-first and returns the first shown view whose whole text equals the
        // given text. A hidden text view is skipped, but the children of every group are still
        // searched.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** The list row (a RecyclerView child) that shows the given text. */
    private static View row(View root, String text) {
        View v = find(root, text);
        // Walks up until the parent is the RecyclerView. The text must exist and sit inside a list
        // row; otherwise the walk throws.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps the shown text where a person would: on the nearest view around it that takes clicks. */
    private static void tap(View root, String text) {
        View v = find(root, text);
        // Walks up to the first view with a click listener, which can be the text view itself. The
        // click must report that it was handled.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        assertTrue(v.performClick());
    }

    private static View more(View root, String title) {
        // The row's iv_more is the action that opens the full list for that row title.
        return row(root, title).findViewById(R.id.iv_more);
    }
}
