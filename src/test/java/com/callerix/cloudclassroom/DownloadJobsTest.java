package com.callerix.cloudclassroom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callerix.cloudclassroom.adapter.DownloadManageAdapter;
import com.callerix.cloudclassroom.bean.DownloadSortBean;
import com.callerix.cloudclassroom.db.DbManager;
import com.callerix.cloudclassroom.download.DownloadInfo;
import com.callerix.cloudclassroom.ui.CourseDetailActivity;
import com.callerix.cloudclassroom.ui.DialogActivity;
import com.callerix.cloudclassroom.ui.DownloadMngActivity;
import com.callerix.cloudclassroom.ui.DownloadingActivity;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: the download jobs (DownloadService, course directory, download screens). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class DownloadJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void prepare() throws Exception {
        StubServer.prepare();
        // Home binds the real DownloadService, as Android would.
        System.setProperty("robolectric.bindRealServices", "true");
        network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void stop() {
        MyApplication.instance.unbindDownloadService();
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void joinCourseAndDownloadSection() throws Exception {
        StubServer.login("ann");
        StubServer.await("download service", () -> MyApplication.getDownloadBinder() != null);
        final Activity detail = openCourse(6);
        StubServer.await("course", () -> StubServer.texts(detail.getWindow().getDecorView()).contains("参加该课程"));
        assertTrue(StubServer.click(detail.getWindow().getDecorView(), "参加该课程"));
        StubServer.await("download buttons", () -> buttons(detail).size() > 0);
        buttons(detail).get(0).performClick();
        final File dir = new File(MyApplication.getDownloadDir("C1006"), "C1006_RES-6-1");
        StubServer.await("download", () -> new File(dir, "1.mp3").length() == 200 * 1024
                && StubServer.texts(detail.getWindow().getDecorView()).contains("删除"));
        // data.zip arrived first (1%), then the audio (99%); both rows are done and the course is sorted.
        List<DownloadInfo> rows = DbManager.getInstance().findDownloadsByTarget("C1006_RES-6-1", 0);
        assertEquals(2, rows.size());
        assertTrue(new File(dir, "data.zip").exists());
        for (DownloadInfo row : rows) {
            assertEquals(5, row.status);
        }
        assertEquals("C1006", DbManager.getInstance().findAllDownloadSorts().get(0).course_no);
    }

    @Test
    public void downloadAllFetchesChosenQualityThenHidesButton() throws Exception {
        StubServer.login("ann");
        com.callerix.cloudclassroom.util.AppConfig.getInstance().putInt("download_limpid", 3);
        final Activity detail = joinedCourse(1);
        final View all = detail.findViewById(R.id.tv_download_all);
        assertEquals("全部下载", ((TextView) all).getText().toString());
        all.performClick();
        // Three sections of a definition-1 video course, each as 1_H.mp4 (高清); then nothing is left to download.
        StubServer.await("all downloaded", () -> all.getVisibility() == View.GONE);
        for (String ref : new String[]{"RES-1-1", "RES-1-2", "RES-1-3"}) {
            assertEquals(200 * 1024, new File(MyApplication.getDownloadDir("C1001"), "C1001_" + ref + "/1_H.mp4").length());
        }
        StubServer.await("size", () -> StubServer.texts(detail.findViewById(R.id.ex_list)).contains("本课程已下载600KB,可用空间"));
    }

    @Test
    public void fileOnDiskCountsAsDoneAndDeleteAsksFirst() throws Exception {
        StubServer.login("ann");
        File pdf = new File(MyApplication.getDownloadDir("C1003"), "C1003_RES-3-1/1.pdf");
        pdf.getParentFile().mkdirs();
        java.nio.file.Files.write(pdf.toPath(), "%PDF-1.4 kept".getBytes());
        final Activity detail = joinedCourse(3);
        buttons(detail).get(0).performClick();
        StubServer.await("done", () -> StubServer.texts(detail.findViewById(R.id.ex_list)).contains("删除"));
        assertEquals(13, pdf.length());
        assertEquals(5, DbManager.getInstance().findDownloadsByTarget("C1003_RES-3-1", 0).get(0).status);
        Thread.sleep(200); // the button ignores a click within 100 ms of the last one
        buttons(detail).get(0).performClick();
        assertTrue(StubServer.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        StubServer.await("deleted", () -> !StubServer.texts(detail.findViewById(R.id.ex_list)).contains("删除"));
        assertFalse(pdf.exists());
        assertTrue(DbManager.getInstance().findDownloadsByTarget("C1003_RES-3-1", 0).isEmpty());
    }

    @Test
    public void downloadManagerKeepsCourseOrderDragsAndDeletes() throws Exception {
        StubServer.login("ann");
        downloadFirst(3);
        downloadFirst(1);
        Activity mng = StubServer.open(new Intent(RuntimeEnvironment.getApplication(), DownloadMngActivity.class));
        final RecyclerView list = (RecyclerView) mng.findViewById(R.id.recyclerView);
        StubServer.await("courses", () -> StubServer.texts(list).contains("公文写作基础"));
        String shown = StubServer.texts(list);
        assertTrue(shown, shown.startsWith("正在下载\n剩余0个课件\n已下载\n办公软件实用技巧\n1课件 | "));
        assertTrue(shown, shown.endsWith("公文写作基础\n1课件 | 200KB\n"));
        assertTrue(StubServer.texts(mng.findViewById(R.id.layout_C)).startsWith("已下载课程201."));
        // Drag the newer course (row 4) above the older one (row 3): the order is kept in download_sort.
        DownloadManageAdapter adapter = (DownloadManageAdapter) list.getAdapter();
        RecyclerView.ViewHolder from = list.findViewHolderForAdapterPosition(4);
        adapter.onItemDragStart(from);
        adapter.onItemDragMoving(from, list.findViewHolderForAdapterPosition(3));
        adapter.onItemDragEnd(from);
        List<DownloadSortBean> sorts = DbManager.getInstance().findAllDownloadSorts();
        assertEquals("C1001", sorts.get(0).course_no);
        assertEquals("C1003", sorts.get(1).course_no);
        // Swipe delete of the PDF course (now row 4), confirmed.
        final RecyclerView again = (RecyclerView) StubServer.open(new Intent(RuntimeEnvironment.getApplication(), DownloadMngActivity.class)).findViewById(R.id.recyclerView);
        StubServer.await("courses", () -> StubServer.texts(again).contains("公文写作基础"));
        assertTrue(StubServer.texts(again).indexOf("公文写作基础") < StubServer.texts(again).indexOf("办公软件实用技巧"));
        again.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.tv_delete).performClick();
        assertTrue(StubServer.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        StubServer.await("deleted", () -> !StubServer.texts(again).contains("办公软件实用技巧"));
        assertFalse(new File(MyApplication.getDownloadDir("C1003"), "C1003_RES-3-1").exists());
        assertEquals(1, DbManager.getInstance().findAllDownloadSorts().size());
    }

    @Test
    public void mobileDataStopsDownloadsAndDownloadingStartsThemAgain() throws Exception {
        StubServer.login("ann");
        network(ConnectivityManager.TYPE_MOBILE);
        buttons(joinedCourse(3)).get(0).performClick();
        // Mobile data is not allowed (the default): the service cancels the queue and shows the tip once.
        StubServer.await("tip", () -> DialogActivity.isDialogShowing() && DbManager.getInstance().findDownloadsByGroup("C1003", 0).get(0).status == 3);
        Intent tip = null;
        for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null; i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            tip = DialogActivity.class.getName().equals(i.getComponent().getClassName()) ? i : tip;
        }
        assertEquals(501, tip.getIntExtra("type", 0));
        Activity dialog = StubServer.open(tip);
        View tipView = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(StubServer.texts(tipView).contains("现在是2G/3G/4G网络，请到设置中修改是否允许播放/下载！"));
        assertTrue(StubServer.click(tipView, "确定"));
        StubServer.await("tip closed", dialog::isFinishing);
        assertFalse(DialogActivity.isDialogShowing());
        // On Wi-Fi the paused item waits in 正在下载 until 全部开始.
        network(ConnectivityManager.TYPE_WIFI);
        final Activity downloading = StubServer.open(new Intent(RuntimeEnvironment.getApplication(), DownloadingActivity.class));
        final View list = downloading.findViewById(R.id.recyclerView);
        StubServer.await("paused row", () -> StubServer.texts(list).contains("排版技巧"));
        assertTrue(StubServer.texts(list).contains("暂停"));
        assertTrue(StubServer.click(downloading.getWindow().getDecorView(), "全部开始"));
        StubServer.await("downloaded", () -> StubServer.texts(list).isEmpty());
        assertTrue(new File(MyApplication.getDownloadDir("C1003"), "C1003_RES-3-1/1.pdf").exists());
        assertEquals(5, DbManager.getInstance().findDownloadsByGroup("C1003", 0).get(0).status);
    }

    /** Downloads the first section of a joined course through its directory. */
    private static void downloadFirst(int courseId) throws Exception {
        final Activity detail = joinedCourse(courseId);
        buttons(detail).get(0).performClick();
        StubServer.await("download", () -> StubServer.texts(detail.findViewById(R.id.ex_list)).contains("删除"));
    }

    /** Opens a course that the user has joined, as the banner/list would, once its directory shows download buttons. */
    private static Activity joinedCourse(int courseId) throws Exception {
        StubServer.await("download service", () -> MyApplication.getDownloadBinder() != null);
        final Activity detail = openCourse(courseId);
        StubServer.await("download buttons", () -> buttons(detail).size() > 0);
        return detail;
    }

    private static Activity openCourse(int courseId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class);
        intent.putExtra("course_id", courseId);
        intent.putExtra("class_id", 0);
        return StubServer.open(intent);
    }

    /** The shown per-section download buttons of the course directory, in list order. */
    private static List<View> buttons(Activity detail) {
        List<View> out = new java.util.ArrayList<>();
        collect(detail.findViewById(R.id.ex_list), out);
        return out;
    }

    private static void collect(View v, List<View> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() == R.id.rl_download_status) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type,
                0, true, NetworkInfo.State.CONNECTED));
    }
}
