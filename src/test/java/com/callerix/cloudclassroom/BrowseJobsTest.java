package com.callerix.cloudclassroom;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import com.callerix.cloudclassroom.ui.CourseDetailActivity;
import com.callerix.cloudclassroom.ui.CourseListActivity;
import com.callerix.cloudclassroom.ui.HomeActivity;
import com.callerix.cloudclassroom.ui.ScannerActivity;
import com.callerix.cloudclassroom.ui.SearchActivity;
import com.callerix.cloudclassroom.ui.UserInfoActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: browse, search and my courses (a tall screen, so that whole lists are laid out). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class BrowseJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void prepare() throws Exception {
        StubServer.prepare();
    }

    @Test
    public void homeOneShowsBannerRowsAndOpensThem() throws Exception {
        HomeActivity home = StubServer.login("ann");
        View root = tab(home, 0);
        StubServer.await("recommend", () -> StubServer.texts(root).contains("推荐\n"));
        // Banner type 1 opens the course, type 2 a course list of the category.
        ViewGroup pager = (ViewGroup) ((ViewGroup) root.findViewById(R.id.banner)).getChildAt(0);
        pager.getChildAt(0).performClick();
        Intent detail = started(home, CourseDetailActivity.class);
        assertEquals(1, detail.getIntExtra("course_id", -1));
        pager.getChildAt(1).performClick();
        assertTrue(list(home, "数字技能").contains("办公软件实用技巧"));
        // Row actions: 最新 (type 6, last 30 days), 最热 (channel 4), 推荐 (channel 3); a course opens its detail.
        more(root, "最新").performClick();
        String newest = list(home, "最新");
        assertTrue(newest, newest.contains("按期间") && newest.contains("信息安全意识") && !newest.contains("项目管理实务"));
        more(root, "最热").performClick();
        assertTrue(list(home, "最热").contains("项目管理实务"));
        more(root, "推荐").performClick();
        assertFalse(list(home, "推荐").contains("数据分析入门"));
        tap(row(root, "推荐"), "沟通与协作");
        assertNotNull(started(home, CourseDetailActivity.class).getSerializableExtra("course"));
        // 猜你喜欢 refreshes in place.
        String guess = StubServer.texts(row(root, "猜你喜欢"));
        artReflection();
        more(root, "猜你喜欢").performClick();
        StubServer.await("guess like", () -> !StubServer.texts(row(root, "猜你喜欢")).equals(guess));
        // Avatar → the user's page; scan icon → the scanner, for a result.
        root.findViewById(R.id.rl_right).performClick();
        assertEquals("安然", started(home, UserInfoActivity.class).getStringExtra("base_title"));
        while (shadowOf(home).getNextStartedActivityForResult() != null) {
            ShadowLooper.idleMainLooper(); // ButterKnife takes one click per frame
        }
        root.findViewById(R.id.rl_left).performClick();
        assertEquals(3001, shadowOf(home).getNextStartedActivityForResult().requestCode);
    }

    /**
     * ART lets reflection call a public method of a non-public class (the row's anonymous adapter subscribes to the
     * refreshed list); the JVM does not. Opens the subscriber methods that EventBus has found, as ART would.
     */
    private static void artReflection() throws Exception {
        java.lang.reflect.Field cache = Class.forName("org.greenrobot.eventbus.SubscriberMethodFinder").getDeclaredField("METHOD_CACHE");
        java.lang.reflect.Field method = Class.forName("org.greenrobot.eventbus.SubscriberMethod").getDeclaredField("method");
        cache.setAccessible(true);
        method.setAccessible(true);
        for (Object l : ((java.util.Map<?, ?>) cache.get(null)).values()) {
            for (Object m : (java.util.List<?>) l) {
                ((java.lang.reflect.Method) method.get(m)).setAccessible(true);
            }
        }
    }

    /** Switches Home to a tab, as a tap on the tab bar does, and returns the tab's view. */
    private static View tab(HomeActivity home, int i) {
        ((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(i);
        ShadowLooper.idleMainLooper();
        return home.getSupportFragmentManager().findFragmentByTag("tab" + i).getView();
    }

    /** The started intent, checked to name the given screen. */
    private static Intent started(Activity from, Class<?> screen) {
        Intent intent = StubServer.nextStarted(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the CourseListActivity that the last action started and returns its texts once it shows courses. */
    private static String list(Activity from, String title) throws Exception {
        Activity a = StubServer.open(started(from, CourseListActivity.class));
        View root = a.getWindow().getDecorView();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        StubServer.await("course list", () -> rv.getAdapter().getItemCount() > 0);
        ShadowLooper.idleMainLooper();
        assertTrue(StubServer.texts(root).startsWith(title + "\n"));
        return StubServer.texts(root);
    }

    /** The shown text view with the given text, or null. */
    private static View find(View v, String text) {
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
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps the shown text where a person would: on the nearest view around it that takes clicks. */
    private static void tap(View root, String text) {
        View v = find(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        assertTrue(v.performClick());
    }

    private static View more(View root, String title) {
        return row(root, title).findViewById(R.id.iv_more);
    }
}
