/*
 * Robolectric tests for the training-class screens: Home's fourth tab, registration, credit
 * applications, and the class menu with its tiles. The tiles cover details, classmates, surveys,
 * schedule, attendance, leave, chat and resources. Each test logs in through StubServer and
 * reaches the class list with tabFour() or a class menu with menu(). It then taps by shown text,
 * waits with StubServer.await for server replies, and asserts on shown text, started intents,
 * toasts, the server's JSON state or the local database. Requests the app makes outside itself are
 * answered in the test: pickFile returns a generated JPEG, receiveResult hands back the text
 * editor's result, and the Contacts provider records inserts.
 */
package com.callerix.cloudclassroom;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.callerix.cloudclassroom.db.DbManager;
import com.callerix.cloudclassroom.download.DownloadInfo;
import com.callerix.cloudclassroom.download.DownloadService;
import com.callerix.cloudclassroom.ui.HomeActivity;
import com.callerix.cloudclassroom.ui.ImActivity;
import com.callerix.cloudclassroom.ui.MyClassMenuActivity;
import com.callerix.cloudclassroom.ui.MyClassShenbaoEditActivity;
import com.callerix.cloudclassroom.ui.X5ReadActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Training classes (Home tab 4 and the class screens). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp") // a tall screen, so that every row of the lists is laid out
public class ClassJobsTest {

    /**
     * Starts the shared server once for every test in the class.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Resets to prepare's state before each test, so that registrations, applications and sign-ins
     * from one test do not carry into the next.
     */
    @Before
    public void prepare() throws Exception {
        StubServer.prepare();
    }

    /** Logs in and opens Home tab 4 (my classes); returns Home once the list has loaded. */
    private static HomeActivity tabFour() throws Exception {
        final HomeActivity home = StubServer.login("ann");
        ((TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        // The wait ends when the first class row has shown, which means the tab's list has loaded.
        StubServer.await("class list", () -> shown(home).contains("2024年新任职干部培训班"));
        return home;
    }

    /** Taps the first shown text as a finger would: the nearest enclosing view that handles clicks gets it. */
    private static boolean tap(Activity a, String text) {
        // Searches the whole window, including dialogs' and popups' own roots only when those are
        // passed to the View overload instead.
        return tap(a.getWindow().getDecorView(), text);
    }

    private static boolean tap(View root, String text) {
        // Idling before each tap puts consecutive taps in separate frames, so neither is dropped.
        ShadowLooper.idleMainLooper(); // a moment passes between taps (ButterKnife drops a second click in one frame)
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT also collects views whose text only contains the given text. The
        // loop below keeps only exact, shown matches.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown() && text.contentEquals(((TextView) v).getText())) {
                // The walk stops when the parent is no longer a View, which is the window root.
                for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                    if (v.hasOnClickListeners()) {
                        // The first shown exact match decides, and the result is whether its
                        // nearest clickable ancestor handled the click.
                        return v.performClick();
                    }
                }
            }
        }
        // False means no shown exact match or no clickable view above it, and callers assert on
        // that.
        return false;
    }

    @Test
    public void tabFourListsMyClassesAndOpensMenu() throws Exception {
        HomeActivity home = tabFour();
        String shown = shown(home);
        // The list shows three sections: classes in progress, classes registered for, and classes
        // that have ended.
        assertTrue(shown, shown.contains("学习中") && shown.contains("已报名") && shown.contains("已结束"));
        assertTrue(tap(home, "2024年新任职干部培训班"));
        Activity menu = StubServer.open(StubServer.nextStarted(home));
        // A class row opens the class menu, whose tiles include classmates and attendance.
        assertEquals(MyClassMenuActivity.class, menu.getClass());
        String tiles = shown(menu);
        assertTrue(tiles, tiles.contains("班级同学") && tiles.contains("考勤记录"));
    }

    @Test
    public void baomingRegistersAndCancelsAnOpenClass() throws Exception {
        HomeActivity home = tabFour();
        assertTrue(tap(home, "我要报名"));
        final Activity list = StubServer.open(StubServer.nextStarted(home));
        StubServer.await("open classes", () -> shown(list).contains("信息安全培训班"));
        assertTrue(tap(list, "信息安全培训班"));
        final Activity detail = StubServer.open(StubServer.nextStarted(list));
        StubServer.await("details", () -> shown(detail).contains("报名人数"));
        // Registering turns the button into 撤销报名, and the server records class 606 next to 604.
        assertTrue(tap(detail, "我要报名"));
        StubServer.await("registered", () -> shown(detail).contains("撤销报名"));
        assertEquals("报名成功，请等待审核", ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.state().contains("\"registrations\":[604,606]"));
        // Cancelling removes 606 again and turns the button back.
        assertTrue(tap(detail, "撤销报名"));
        StubServer.await("cancelled", () -> shown(detail).contains("我要报名"));
        assertEquals("已撤销报名", ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.state().contains("\"registrations\":[604]"));
    }

    @Test
    public void baomingOpensDetailOnlyForOpenOrPendingClasses() throws Exception {
        HomeActivity home = tabFour();
        assertTrue(tap(home, "我要报名"));
        final Activity list = StubServer.open(StubServer.nextStarted(home));
        StubServer.await("open classes", () -> shown(list).contains("信息安全培训班"));
        String rows = shown(list);
        // Every registration status appears among the rows, from not yet open to full, open and
        // under review.
        for (String status : new String[]{"未开放报名", "未开始报名", "已过期", "人数已满", "状态：可报名", "状态：审核中"}) {
            assertTrue(status + " in " + rows, rows.contains(status));
        }
        // A class that is closed for registration opens nothing when tapped.
        for (String closed : new String[]{"法律知识专题班（筹备中）", "健康生活讲座班", "外语能力提升班（春季）", "项目管理研修班"}) {
            assertTrue(tap(list, closed));
            assertNull(closed, StubServer.nextStarted(list));
        }
        // A class under review opens its detail, where the only action is to cancel the
        // registration.
        assertTrue(tap(list, "写作能力提高班"));
        final Activity pending = StubServer.open(StubServer.nextStarted(list));
        StubServer.await("details", () -> shown(pending).contains("报名状态"));
        assertTrue(shown(pending).contains("撤销报名"));
    }

    @Test
    public void shenbaoResubmitsARefusedApplication() throws Exception {
        HomeActivity home = tabFour();
        assertTrue(tap(home, "加分申报"));
        final Activity list = StubServer.open(StubServer.nextStarted(home));
        StubServer.await("applications", () -> shown(list).contains("重新申报"));
        // An approved application opens nothing; only a refused one can be resubmitted.
        assertTrue(tap(list, "已通过"));
        assertNull(StubServer.nextStarted(list));
        assertTrue(tap(list, "重新申报"));
        final Activity edit = StubServer.open(StubServer.nextStarted(list));
        StubServer.await("application", () -> shown(edit).contains("市图书馆报告厅"));
        // Project and start date: the pickers' 完成 takes the shown choice (first project, today).
        assertTrue(tap(edit, "申报项目") && tap(edit, "完成"));
        assertTrue(tap(edit, "开始时间") && tap(edit, "完成"));
        // Today's date in the format that the screen shows and the server stores.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(shown(edit).contains("学术会议\n") && shown(edit).contains(today));
        // Credit through the text editor screen.
        assertTrue(tap(edit, "拟报学分"));
        // The credit editor is started for a result, and its intent is kept to answer it.
        Intent asked = StubServer.nextStarted(edit);
        Activity text = StubServer.open(asked);
        ((EditText) text.findViewById(R.id.ed_content)).setText("5");
        assertTrue(tap(text, "保存"));
        // The editor's result code and intent are delivered to edit's onActivityResult, as the
        // system would do when the editor finishes.
        shadowOf(edit).receiveResult(asked, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        // "5\n" matches the credit as a whole shown text.
        StubServer.await("credit", () -> shown(edit).contains("5\n"));
        // Drop the old image, add one from the album.
        edit.findViewById(R.id.iv_delete).performClick();
        StubServer.await("removed", () -> !edit.findViewById(R.id.iv_delete).isShown());
        // "+" opens the chooser dialog, and 从相册选择 starts the album pick that pickFile answers.
        assertTrue(tap(edit, "+"));
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择"));
        pickFile(edit, "proof.jpg");
        StubServer.await("picked image", () -> edit.findViewById(R.id.iv_delete).isShown());
        assertTrue(tap(edit, "提交"));
        // A successful submit finishes the screen.
        StubServer.await("saved", edit::isFinishing);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        JSONObject saved = user("ann").getJSONArray("credit_applications").getJSONObject(0);
        // The training name is stored as sent, not replaced by the chosen project's label.
        assertEquals("1|专题讲座|0|5|" + today, saved.get("project") + "|" + saved.get("project_name") + "|" + saved.get("status") + "|"
                + saved.get("credit") + "|" + saved.get("begin_date"));
        JSONArray files = saved.getJSONArray("files");
        // One file, stored under /upload/other/ with the application id 701, an underscore, digits
        // and .jpg.
        assertTrue(files.toString(), files.length() == 1 && files.getString(0).matches(".*/upload/other/701_\\d+\\.jpg"));
    }

    @Test
    public void shenbaoSubmitWithTheApplicationNotLoadedKeepsTheScreen() throws Exception {
        StubServer.login("ann");
        // Offline, the refused application that 重新申报 opens can't load; 提交 then fails like any request.
        StubServer.network(-1);
        // The edit screen is opened directly, with the id that 重新申报 would pass.
        Activity edit = StubServer.open(new Intent(RuntimeEnvironment.getApplication(), MyClassShenbaoEditActivity.class)
                .putExtra("id", "701"));
        assertTrue(tap(edit, "提交"));
        // The failed request leaves the screen open.
        assertFalse(edit.isFinishing());
    }

    /** Tab 4, then the first class (501, 2024年新任职干部培训班); returns its menu. */
    private static Activity menu() throws Exception {
        // The first class in the list is 501, whose menu the menu tests use.
        HomeActivity home = tabFour();
        assertTrue(tap(home, "2024年新任职干部培训班"));
        return StubServer.open(StubServer.nextStarted(home));
    }

    private static String day(int offset) {
        // Adds whole 24-hour days to the current time and formats the result in the local zone.
        // day(0) is today and day(-1) is yesterday. The long literal keeps offset * 86400000 from
        // overflowing int.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    @Test
    public void menuDetailShowsTheClassWithoutSubmit() throws Exception {
        Activity menu = menu();
        assertTrue(tap(menu, "班级详情"));
        final Activity detail = StubServer.open(StubServer.nextStarted(menu));
        StubServer.await("details", () -> shown(detail).contains("培训中心一号楼"));
        String rows = shown(detail);
        // The detail shows the training mode but no registration status, since this class was not
        // reached through registration.
        assertTrue(rows, rows.contains("培训方式\n线上线下混合") && !rows.contains("报名状态"));
        // The submit button is hidden when the detail is opened from the menu.
        assertFalse(detail.findViewById(R.id.tv_submit).isShown());
    }

    @Test
    public void menuOfAnOnlineClassHasNoClassmatesTile() throws Exception {
        HomeActivity home = tabFour();
        // An online class, whose menu has no classmates tile.
        assertTrue(tap(home, "数字技能提升在线班"));
        Activity menu = StubServer.open(StubServer.nextStarted(home));
        assertFalse(shown(menu).contains("班级同学"));
        // Tiles route by title, so the shifted ones still open their own screens.
        assertTrue(tap(menu, "班级交流"));
        // Tiles are matched by title: 班级交流 still opens the chat and 考勤记录 still opens attendance
        // (type 1), though the tiles moved up.
        assertEquals(ImActivity.class.getName(), StubServer.nextStarted(menu).getComponent().getClassName());
        assertTrue(tap(menu, "考勤记录"));
        assertEquals(1, StubServer.nextStarted(menu).getIntExtra("type", -1));
    }

    @Test
    public void classmatesListDetailDialSmsAndContact() throws Exception {
        Activity menu = menu();
        assertTrue(tap(menu, "班级同学"));
        final Activity list = StubServer.open(StubServer.nextStarted(menu));
        StubServer.await("classmates", () -> shown(list).contains("刘林"));
        // The logged-in user is listed as well, with name and unit (role) on separate lines.
        assertTrue(shown(list).contains("安然\n综合处(科员)"));
        assertTrue(tap(list, "陈晨"));
        Activity mate = StubServer.open(StubServer.nextStarted(list));
        assertTrue(shown(mate).contains("手机：13900008001"));
        assertTrue(tap(mate, "拨打电话"));
        Intent dial = StubServer.nextStarted(mate);
        assertEquals(Intent.ACTION_DIAL + " tel://13900008001", dial.getAction() + " " + dial.getData());
        assertTrue(tap(mate, "发送短信"));
        Intent sms = StubServer.nextStarted(mate);
        // SMS opens through ACTION_VIEW with an smsto: URI.
        assertEquals(Intent.ACTION_VIEW + " smsto:13900008001", sms.getAction() + " " + sms.getData());
        // The provider is registered under the contacts authority, so the screen's inserts reach
        // Contacts.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        assertTrue(tap(mate, "添加到通讯录"));
        assertEquals("添加联系人成功", ShadowToast.getTextOfLatestToast());
        // Three inserts in order: a raw contact with no values, then a name row and a phone row.
        assertEquals("[raw_contacts {}, data vnd.android.cursor.item/name 陈晨, data vnd.android.cursor.item/phone_v2 13900008001]",
                Contacts.rows.toString());
    }

    /** The phone's contacts provider, as far as the classmate screen uses it. */
    public static class Contacts extends ContentProvider {
        /**
         * A static list, so the test reads inserts without holding the provider. Entries stay for
         * the whole run.
         */
        static final List<String> rows = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Each insert is recorded as the table (last path segment) followed by "{}" when there
            // are no values, or by the mimetype and data1 otherwise.
            rows.add(uri.getLastPathSegment() + (values.size() == 0 ? " {}" : " " + values.get("mimetype") + " " + values.get("data1")));
            // The returned URI ends in the running count: 1 for the first insert, 2 for the
            // second, and so on.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        /**
         * The screen only inserts, so creation just succeeds and the other operations return null
         * or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void surveyTilesOpenTheClassPages() throws Exception {
        Activity menu = menu();
        // Each tile title paired with the page path that its web screen must load.
        for (String[] tile : new String[][]{{"我的意见", "training_evaluate!research.do"}, {"培训评估", "training_evaluate.do"}}) {
            assertTrue(tap(menu, tile[0]));
            Activity web = StubServer.open(StubServer.nextStarted(menu));
            // The web screen shows the tile title.
            assertTrue(shown(web).contains(tile[0]));
            // The WebView sits inside the R.id.webView container and is found by type.
            android.webkit.WebView inner = find(web.findViewById(R.id.webView), android.webkit.WebView.class);
            // The URL carries the user 101 and class 501 as query parameters.
            assertEquals("https://classroom.example/tm/device/" + tile[1] + "?user_id=101&class_id=501",
                    shadowOf(inner).getLastLoadedUrl());
        }
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Returns v itself when it already has the type; otherwise it searches children
        // depth-first and returns the first match.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void scheduleOpensOnTodayAndStepsThroughDays() throws Exception {
        Activity menu = menu();
        assertTrue(tap(menu, "课程安排"));
        final Activity plan = StubServer.open(StubServer.nextStarted(menu));
        StubServer.await("schedule", () -> shown(plan).contains("分组研讨"));
        // The schedule opens on today. "签到\n" as a whole text is the sign-in button, which the
        // schedule does not show.
        assertTrue(shown(plan).contains(day(0)) && !shown(plan).contains("签到\n"));
        assertTrue(tap(plan, "前一天"));
        StubServer.await("yesterday", () -> shown(plan).contains("开班仪式"));
        assertTrue(tap(plan, "前一天"));
        // One step back reached the first day, so a second step is refused with a toast.
        assertEquals("已经是第一天", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        // rl_right opens the day popup, and the day two days ahead is picked in it.
        plan.findViewById(R.id.rl_right).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing() && tap(popup.getContentView(), day(2)));
        StubServer.await("picked day", () -> shown(plan).contains("项目管理实务（面授）"));
        assertTrue(tap(plan, "后一天"));
        // Two days ahead is the last day, so stepping forward is refused.
        assertEquals("已经是最后一天", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void attendanceSignsInAndReloads() throws Exception {
        Activity menu = menu();
        assertTrue(tap(menu, "考勤记录"));
        final Activity plan = StubServer.open(StubServer.nextStarted(menu));
        StubServer.await("today", () -> shown(plan).contains("分组研讨"));
        assertTrue(tap(plan, "签到"));
        // The toast names the session that was signed into.
        StubServer.await("signed", () -> "签到成功：沟通与协作（面授）".equals(ShadowToast.getTextOfLatestToast()));
        // The user's signed list gains 5012 after 5011.
        assertEquals("[5011,5012]", user("ann").getJSONArray("signed").toString());
        // The reload keeps the chosen day.
        StubServer.await("reloaded", () -> shown(plan).contains("分组研讨"));
        assertTrue(tap(plan, "签到"));
        // A second sign-in for the same session is refused.
        StubServer.await("refused", () -> "您已签到，无需重复签到".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void attendanceOutsideTheSignWindowIsRefused() throws Exception {
        Activity menu = menu();
        assertTrue(tap(menu, "考勤记录"));
        final Activity plan = StubServer.open(StubServer.nextStarted(menu));
        StubServer.await("attendance", () -> shown(plan).contains("分组研讨"));
        // The next day's session is outside its sign-in time today.
        assertTrue(tap(plan, "后一天"));
        StubServer.await("day", () -> shown(plan).contains("项目管理实务（面授）"));
        assertTrue(tap(plan, "签到"));
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // throwing. startsWith allows text after the fixed start of the message.
        StubServer.await("refused", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("不在签到时间内"));
        // The refused session is not added to the signed list.
        assertFalse(user("ann").getJSONArray("signed").toString().contains("5014"));
    }

    @Test
    public void leaveRequestUploadsAPickedPhoto() throws Exception {
        Activity menu = menu();
        assertTrue(tap(menu, "请假"));
        final Activity leave = StubServer.open(StubServer.nextStarted(menu));
        // 选择图片 opens the chooser. Once a photo is picked, the 确定上传 button shows.
        assertTrue(tap(leave, "选择图片"));
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择"));
        pickFile(leave, "note.jpg");
        StubServer.await("picked", () -> shown(leave).contains("确定上传"));
        assertTrue(tap(leave, "确定上传"));
        StubServer.await("uploaded", leave::isFinishing);
        assertEquals("请假申请已提交", ShadowToast.getTextOfLatestToast());
        JSONArray vacates = new JSONObject(StubServer.state()).getJSONArray("vacates");
        // The stored leave request carries class 501 and user 101.
        assertEquals("501 101", vacates.getJSONObject(0).get("class_id") + " " + vacates.getJSONObject(0).get("user_id"));
    }

    @Test
    public void chatPollsSendsAndStoresMessages() throws Exception {
        Activity menu = menu();
        assertTrue(tap(menu, "班级交流"));
        // A controller is used instead of StubServer.open, so the activity can be taken through
        // pause, stop and destroy at the end.
        ActivityController<ImActivity> controller = Robolectric.buildActivity(ImActivity.class, StubServer.nextStarted(menu)).setup();
        final ImActivity im = controller.get();
        StubServer.await("messages", () -> shown(im).contains("8:30 在一号楼大厅。"));
        ((EditText) im.findViewById(R.id.ed_content)).setText("收到，谢谢");
        assertTrue(tap(im, "发送"));
        StubServer.await("sent", () -> shown(im).contains("收到，谢谢"));
        // The user's own message has its avatar on the right, and other people's messages on the
        // left.
        assertTrue(side(im, "收到，谢谢") > 0 && side(im, "欢迎大家加入本班！") < 0);
        // Four messages are stored locally: those polled from the server plus the one sent.
        assertEquals(4, DbManager.getInstance().findAllImMessages().size());
        // The activity's lifecycle is run down to destroy, so the screen stops when the test does.
        controller.pause().stop().destroy();
    }

    /** Which side of the screen a message's avatar is on: > 0 right, < 0 left. */
    private static int side(Activity a, String message) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, message, View.FIND_VIEWS_WITH_TEXT);
        // The first view holding the message text is used; its row is the ancestor whose parent is
        // the RecyclerView.
        View row = found.get(0);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        int[] at = new int[2];
        row.findViewById(R.id.iv_userhead).getLocationInWindow(at);
        // The avatar's x position minus half the row width. With a 400 px row, an avatar at x 340
        // gives 140 (right) and one at x 10 gives -190 (left).
        return at[0] - row.getWidth() / 2;
    }

    @Test
    public void resourceDownloadsAndOpensInReader() throws Exception {
        // On Wi-Fi (Robolectric's default network is mobile data, where downloads wait for permission).
        StubServer.network(ConnectivityManager.TYPE_WIFI);
        Activity menu = menu();
        // The system would create the DownloadService that Home started and bound: make it, and let the app bind it.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class), service.get().onBind(null));
        // Home bound before the binder was set up, so the application binds again to reach the
        // service.
        MyApplication.instance.bindDownloadService();
        assertTrue(tap(menu, "班级资源"));
        final Activity res = StubServer.open(StubServer.nextStarted(menu));
        StubServer.await("resources", () -> shown(res).contains("课程表"));
        assertTrue(tap(res, "学员手册"));
        // The file goes into the class folder and is named class id, resource id and file name
        // joined by underscores.
        File file = new File(MyApplication.getClassSubDir("501"), "501_601_handbook.pdf");
        StubServer.await("downloaded", () -> {
            List<DownloadInfo> rows = DbManager.getInstance().findDownloadsByGroup("501", 1); // saved as delete + insert
            // The wait ends when the file exists and exactly one row for group 501 has status 5.
            return file.isFile() && rows.size() == 1 && rows.get(0).status == 5;
        });
        // Finished resources show their file size, and tapping one then opens the reader.
        StubServer.await("done shown", () -> shown(res).contains("文件大小："));
        assertTrue(tap(res, "学员手册"));
        Activity reader = StubServer.open(StubServer.nextStarted(res));
        assertEquals(X5ReadActivity.class, reader.getClass());
        assertTrue(shown(reader).contains("学员手册\n") && shown(reader).contains("501_601_handbook.pdf"));
        // Opened again, the downloaded resource is listed once (local row first, the server's equal row dropped).
        assertTrue(tap(menu, "班级资源"));
        final Activity again = StubServer.open(StubServer.nextStarted(menu));
        StubServer.await("resources", () -> shown(again).contains("课程表"));
        // split with limit -1 keeps empty pieces, so n occurrences give n + 1 pieces; 2 means the
        // resource is listed once.
        assertEquals(shown(again), 2, shown(again).split("学员手册", -1).length);
        // Destroying the service ends its work before the next test.
        service.destroy();
    }

    /** Answers the pick intent that the TakePhoto stand-in started with a file made here. */
    private static void pickFile(Activity a, String name) throws Exception {
        // A 40 by 30 black RGB image saved as JPEG in the activity's cache folder.
        File file = new File(a.getCacheDir(), name);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // The next started intent must be the content pick, which is answered with the file's URI.
        Intent pick = StubServer.nextStarted(a);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static JSONObject user(String name) throws Exception {
        // Searches the users in the server's state by username. An unknown name runs past the end,
        // and getJSONObject then throws JSONException.
        JSONArray users = new JSONObject(StubServer.state()).getJSONArray("users");
        for (int i = 0; ; i++) {
            if (name.equals(users.getJSONObject(i).getString("username"))) {
                return users.getJSONObject(i);
            }
        }
    }

    /**
     * Every shown text in the activity's window, as StubServer.texts joins them.
     */
    private static String shown(Activity a) {
        return StubServer.texts(a.getWindow().getDecorView());
    }

    /** The stub server's whole state as JSON. */
}
