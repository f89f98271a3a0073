package com.callerix.cloudclassroom;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.callerix.cloudclassroom.ui.HomeActivity;
import com.callerix.cloudclassroom.ui.MyClassMenuActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: training classes (Home tab 4 and the class screens). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class ClassJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void prepare() throws Exception {
        StubServer.prepare();
    }

    /** Logs in and opens Home tab 4 (my classes); returns Home once the list has loaded. */
    private static HomeActivity tabFour() throws Exception {
        final HomeActivity home = StubServer.login("ann");
        // Robolectric's ShadowTabHost keeps the tab indicators out of the TabWidget (no click listener): select as a tap would.
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        StubServer.await("class list", () -> shown(home).contains("2024年新任职干部培训班"));
        return home;
    }

    /** Taps the first shown text as a finger would: the nearest enclosing view that handles clicks gets it. */
    private static boolean tap(Activity a, String text) {
        return tap(a.getWindow().getDecorView(), text);
    }

    private static boolean tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown() && text.contentEquals(((TextView) v).getText())) {
                for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                    if (v.hasOnClickListeners()) {
                        return v.performClick();
                    }
                }
            }
        }
        return false;
    }

    @Test
    public void tabFourListsMyClassesAndOpensMenu() throws Exception {
        HomeActivity home = tabFour();
        String shown = shown(home);
        assertTrue(shown, shown.contains("学习中") && shown.contains("已报名") && shown.contains("已结束"));
        assertTrue(tap(home, "2024年新任职干部培训班"));
        Activity menu = StubServer.open(StubServer.nextStarted(home));
        assertEquals(MyClassMenuActivity.class, menu.getClass());
        String tiles = StubServer.texts(menu.getWindow().getDecorView());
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
        assertTrue(tap(detail, "我要报名"));
        StubServer.await("registered", () -> shown(detail).contains("撤销报名"));
        assertEquals("报名成功，请等待审核", ShadowToast.getTextOfLatestToast());
        assertTrue(state().contains("\"registrations\":[604,606]"));
        assertTrue(tap(detail, "撤销报名"));
        StubServer.await("cancelled", () -> shown(detail).contains("我要报名"));
        assertEquals("已撤销报名", ShadowToast.getTextOfLatestToast());
        assertTrue(state().contains("\"registrations\":[604]"));
    }

    @Test
    public void baomingOpensDetailOnlyForOpenOrPendingClasses() throws Exception {
        HomeActivity home = tabFour();
        assertTrue(tap(home, "我要报名"));
        final Activity list = StubServer.open(StubServer.nextStarted(home));
        StubServer.await("open classes", () -> shown(list).contains("信息安全培训班"));
        String rows = shown(list);
        for (String status : new String[]{"未开放报名", "未开始报名", "已过期", "人数已满", "状态：可报名", "状态：审核中"}) {
            assertTrue(status + " in " + rows, rows.contains(status));
        }
        for (String closed : new String[]{"法律知识专题班（筹备中）", "健康生活讲座班", "外语能力提升班（春季）", "项目管理研修班"}) {
            assertTrue(tap(list, closed));
            assertNull(closed, StubServer.nextStarted(list));
        }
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
        assertTrue(tap(list, "已通过"));
        assertNull(StubServer.nextStarted(list));
        assertTrue(tap(list, "重新申报"));
        final Activity edit = StubServer.open(StubServer.nextStarted(list));
        StubServer.await("application", () -> shown(edit).contains("市图书馆报告厅"));
        // Project and start date: the pickers' 完成 takes the shown choice (first project, today).
        assertTrue(tap(edit, "申报项目") && tap(edit, "完成"));
        assertTrue(tap(edit, "开始时间") && tap(edit, "完成"));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(shown(edit).contains("学术会议\n") && shown(edit).contains(today));
        // Credit through the text editor screen.
        assertTrue(tap(edit, "拟报学分"));
        Intent asked = StubServer.nextStarted(edit);
        Activity text = StubServer.open(asked);
        ((EditText) text.findViewById(R.id.ed_content)).setText("5");
        text.findViewById(R.id.rl_right).performClick();
        shadowOf(edit).receiveResult(asked, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        StubServer.await("credit", () -> shown(edit).contains("5\n"));
        // Drop the old image, add one from the album.
        edit.findViewById(R.id.iv_delete).performClick();
        StubServer.await("removed", () -> !edit.findViewById(R.id.iv_delete).isShown());
        assertTrue(tap(edit, "+"));
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择"));
        pickFile(edit, "proof.jpg");
        StubServer.await("picked image", () -> edit.findViewById(R.id.iv_delete).isShown());
        assertTrue(tap(edit, "提交"));
        StubServer.await("saved", edit::isFinishing);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        JSONObject saved = user("ann").getJSONArray("credit_applications").getJSONObject(0);
        assertEquals("1|0|5|" + today, saved.get("project") + "|" + saved.get("status") + "|" + saved.get("credit") + "|" + saved.get("begin_date"));
        JSONArray files = saved.getJSONArray("files");
        assertTrue(files.toString(), files.length() == 1 && files.getString(0).matches(".*/upload/other/701_\\d+\\.jpg"));
    }

    /** Answers the pick intent that the TakePhoto stand-in started with a file made here. */
    private static void pickFile(Activity a, String name) throws Exception {
        File file = new File(a.getCacheDir(), name);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        Intent pick = StubServer.nextStarted(a);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static JSONObject user(String name) throws Exception {
        JSONArray users = new JSONObject(state()).getJSONArray("users");
        for (int i = 0; ; i++) {
            if (name.equals(users.getJSONObject(i).getString("username"))) {
                return users.getJSONObject(i);
            }
        }
    }

    private static String shown(Activity a) {
        return StubServer.texts(a.getWindow().getDecorView());
    }

    /** The stub server's whole state as JSON. */
    private static String state() throws Exception {
        try (Scanner in = new Scanner(new URL("https://www.portal.example/stub/state").openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }
}
