package com.callerix.cloudclassroom;

import android.app.Activity;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.callerix.cloudclassroom.ui.HomeActivity;
import com.callerix.cloudclassroom.ui.MyClassMenuActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        StubServer.await("class list", () -> StubServer.texts(home.getWindow().getDecorView()).contains("2024年新任职干部培训班"));
        return home;
    }

    /** Taps the first shown text as a finger would: the nearest enclosing view that handles clicks gets it. */
    private static boolean tap(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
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
        String shown = StubServer.texts(home.getWindow().getDecorView());
        assertTrue(shown, shown.contains("学习中") && shown.contains("已报名") && shown.contains("已结束"));
        assertTrue(tap(home, "2024年新任职干部培训班"));
        Activity menu = StubServer.open(StubServer.nextStarted(home));
        assertEquals(MyClassMenuActivity.class, menu.getClass());
        String tiles = StubServer.texts(menu.getWindow().getDecorView());
        assertTrue(tiles, tiles.contains("班级同学") && tiles.contains("考勤记录"));
    }
}
