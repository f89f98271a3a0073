/*
 * Robolectric tests that drive the course detail, download manager, downloading and
 * finished-download screens against StubServer. They check what lands on disk, the rows DbManager
 * keeps and the text the screens show. Every test first logs in, then opens a course through
 * openCourse or joinedCourse, taps per-section buttons found by buttons and collect, and polls
 * with StubServer.await until the asynchronous download work settles. The static detailScreen is
 * written by openCourse and read by downloadFirst, so downloadFirst must follow a joinedCourse
 * call. The real-service binding is switched on in prepare and undone in stop.
 */
package com.callerix.cloudclassroom;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callerix.cloudclassroom.adapter.DownloadManageAdapter;
import com.callerix.cloudclassroom.bean.DownloadSortBean;
import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.bean.JsonResourceBean;
import com.callerix.cloudclassroom.bean.ScormBean;
import com.callerix.cloudclassroom.callback.Payload;
import com.callerix.cloudclassroom.db.DbManager;
import com.callerix.cloudclassroom.download.CoursewareDownloadSource;
import com.callerix.cloudclassroom.download.DownloadPresenter;
import com.callerix.cloudclassroom.download.ResourceDownloadSource;
import com.callerix.cloudclassroom.download.DownloadInfo;
import com.callerix.cloudclassroom.ui.CourseDetailActivity;
import com.callerix.cloudclassroom.ui.CoursePlayerActivity;
import com.callerix.cloudclassroom.ui.DialogActivity;
import com.callerix.cloudclassroom.ui.DownloadMngActivity;
import com.callerix.cloudclassroom.ui.DownloadingActivity;
import com.callerix.cloudclassroom.util.EventBusUtil;
import com.callerix.cloudclassroom.util.ScormXmlParser;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The download jobs (DownloadService, course directory, download screens). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // tall enough to show a course's directory rows below the video player
public class DownloadJobsTest {

    /**
     * Runs once for the whole class; per-test server state is reset in prepare instead.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Resets the stub server before enabling real-service binding, so each test starts from a
     * fresh server state.
     */
    @Before
    public void prepare() throws Exception {
        StubServer.prepare();
        // Home binds the real DownloadService, as Android would.
        System.setProperty("robolectric.bindRealServices", "true");
        // Wi-Fi is the default because mobile data makes the service cancel the queue and show the
        // tip, as the mobile-data tests show.
        StubServer.network(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Unbinding here ensures that the next test's login binds a new DownloadService, rather than
     * reusing one that may still hold this test's queue.
     */
    @After
    public void stop() {
        MyApplication.instance.unbindDownloadService();
        System.clearProperty("robolectric.bindRealServices");
    }

    /**
     * Walks the whole first-download path: wait for the service binder, join the course, tap the
     * first section, and wait until both the audio file is complete and the row shows its delete
     * label.
     */
    @Test
    public void joinCourseAndDownloadSection() throws Exception {
        StubServer.login("ann");
        StubServer.await("download service", () -> MyApplication.getDownloadBinder() != null);
        final Activity detail = openCourse(6);
        StubServer.await("course", () -> StubServer.texts(detail.getWindow().getDecorView()).contains("参加该课程"));
        assertTrue(StubServer.click(detail.getWindow().getDecorView(), "参加该课程"));
        StubServer.await("download buttons", () -> buttons(detail).size() > 0);
        buttons(detail).get(0).performClick();
        // Section files go under the course's download directory in a folder named course number,
        // underscore, section reference.
        final File dir = new File(MyApplication.getDownloadDir("C1006"), "C1006_RES-6-1");
        // 200 * 1024 = 204800 bytes is the full audio size the stub serves; waiting on the exact
        // length avoids reading a partly written file.
        StubServer.await("download", () -> new File(dir, "1.mp3").length() == 200 * 1024
                && StubServer.texts(detail.getWindow().getDecorView()).contains("删除"));
        // data.zip arrived first (1%), then the audio (99%); both rows are done and the course is sorted.
        List<DownloadInfo> rows = DbManager.getInstance().findDownloadsByTarget("C1006_RES-6-1", 0);
        // The second argument 0 is used here for course sections and 1 for the class resource near
        // the end of this class.
        assertEquals(2, rows.size());
        assertTrue(new File(dir, "data.zip").exists());
        for (DownloadInfo row : rows) {
            assertEquals(5, row.status);
        }
        // The first download of a course also creates its download_sort entry, and this is the
        // only course downloaded in this test.
        assertEquals("C1006", DbManager.getInstance().findAllDownloadSorts().get(0).course_no);
    }

    @Test
    public void downloadAllFetchesChosenQualityThenHidesButton() throws Exception {
        StubServer.login("ann");
        // Stored before the course opens, so the directory screen reads value 3 when it builds the
        // download requests.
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
        // Three files of 204800 bytes each make 614400 bytes, which the directory footer shows as
        // 600KB.
        StubServer.await("size", () -> StubServer.texts(detail.findViewById(R.id.ex_list)).contains("本课程已下载600KB,可用空间"));
    }

    @Test
    public void fileOnDiskCountsAsDoneAndDeleteAsksFirst() throws Exception {
        StubServer.login("ann");
        File pdf = new File(MyApplication.getDownloadDir("C1003"), "C1003_RES-3-1/1.pdf");
        pdf.getParentFile().mkdirs();
        // "%PDF-1.4 kept" is 13 bytes, which is the length asserted after the tap; an unchanged
        // length shows that no new download overwrote it.
        java.nio.file.Files.write(pdf.toPath(), "%PDF-1.4 kept".getBytes());
        final Activity detail = joinedCourse(3);
        buttons(detail).get(0).performClick();
        StubServer.await("done", () -> StubServer.texts(detail.findViewById(R.id.ex_list)).contains("删除"));
        assertEquals(13, pdf.length());
        // The row is stored with status 5, as a finished download would be, even though nothing
        // was fetched.
        assertEquals(5, DbManager.getInstance().findDownloadsByTarget("C1003_RES-3-1", 0).get(0).status);
        Thread.sleep(200); // the button ignores a click within 100 ms of the last one
        buttons(detail).get(0).performClick();
        // A second tap on a finished section opens a confirmation dialog; nothing is deleted until
        // its confirm button is clicked.
        assertTrue(StubServer.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        StubServer.await("deleted", () -> !StubServer.texts(detail.findViewById(R.id.ex_list)).contains("删除"));
        assertFalse(pdf.exists());
        // Confirming removes both the file and its DbManager row.
        assertTrue(DbManager.getInstance().findDownloadsByTarget("C1003_RES-3-1", 0).isEmpty());
    }

    @Test
    public void sectionOnDiskTappedWhileAnotherDownloadsEndsDone() throws Exception {
        StubServer.login("ann");
        // Only the second section has a file on disk, 4 bytes long, so the first section is really
        // fetched while the second is tapped.
        File video = new File(MyApplication.getDownloadDir("C1001"), "C1001_RES-1-2/1.mp4");
        video.getParentFile().mkdirs();
        java.nio.file.Files.write(video.toPath(), "kept".getBytes());
        final Activity detail = joinedCourse(1);
        buttons(detail).get(0).performClick();
        // Tapped while the first section downloads: the file on disk makes it done at once, not waiting (4).
        buttons(detail).get(1).performClick();
        // The joined row text is title, size and label separated by newlines: 200KB for the
        // fetched section and 4B for the kept file.
        StubServer.await("both done", () -> StubServer.texts(detail.findViewById(R.id.ex_list)).contains("公文的种类\n200KB\n删除")
                && StubServer.texts(detail.findViewById(R.id.ex_list)).contains("公文的格式\n4B\n删除"));
        assertEquals(5, DbManager.getInstance().findDownloadsByTarget("C1001_RES-1-2", 0).get(0).status);
    }

    @Test
    public void fileOnDiskAfterTheFirstIsNotFetchedAgain() throws Exception {
        StubServer.login("ann");
        // A 4-byte audio file is placed before the course opens; the section's other file,
        // data.zip, is still missing.
        File audio = new File(MyApplication.getDownloadDir("C1006"), "C1006_RES-6-1/1.mp3");
        audio.getParentFile().mkdirs();
        java.nio.file.Files.write(audio.toPath(), "kept".getBytes());
        final Activity detail = joinedCourse(6);
        // data.zip is fetched; the audio already on disk is kept, not requested again.
        buttons(detail).get(0).performClick();
        StubServer.await("done", () -> StubServer.texts(detail.findViewById(R.id.ex_list)).contains("删除"));
        assertTrue(new File(audio.getParentFile(), "data.zip").exists());
        // A length of 4 shows that the audio on disk was kept and not replaced by the 204800-byte
        // download.
        assertEquals(4, audio.length());
        // Reaching the file on disk queues one more status report on RxJava's single thread; it ends here, not in the next test.
        for (int k = 0; k < 2; k++) {
            io.reactivex.Completable.complete().subscribeOn(io.reactivex.schedulers.Schedulers.single()).blockingAwait();
        }
    }

    @Test
    public void downloadManagerKeepsCourseOrderDragsAndDeletes() throws Exception {
        // C1003 is downloaded first and C1001 second, so the manager lists C1003 above C1001 until
        // the drag.
        StubServer.login("ann");
        downloadFirst(3);
        downloadFirst(1);
        Activity mng = StubServer.open(new Intent(RuntimeEnvironment.getApplication(), DownloadMngActivity.class));
        final RecyclerView list = (RecyclerView) mng.findViewById(R.id.recyclerView);
        StubServer.await("courses", () -> StubServer.texts(list).contains("公文写作基础"));
        String shown = StubServer.texts(list);
        // Row texts run in order: downloading header, remaining count, downloaded header, then one
        // entry per course with its item count and size.
        assertTrue(shown, shown.startsWith("正在下载\n剩余0个课件\n已下载\n办公软件实用技巧\n1课件 | "));
        assertTrue(shown, shown.endsWith("公文写作基础\n1课件 | 200KB\n"));
        assertTrue(StubServer.texts(mng.findViewById(R.id.layout_C)).startsWith("已下载课程201."));
        // Drag the newer course (row 4) above the older one (row 3): the order is kept in download_sort.
        DownloadManageAdapter adapter = (DownloadManageAdapter) list.getAdapter();
        // Adapter positions 0 to 2 are the header rows, so 3 and 4 are the two courses.
        RecyclerView.ViewHolder from = list.findViewHolderForAdapterPosition(4);
        // The drag is driven through the adapter's start, move and end callbacks; the end callback
        // is where the new order reaches download_sort.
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
        // After the drag, position 4 holds the C1003 course, whose delete button is clicked.
        again.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.tv_delete).performClick();
        assertTrue(StubServer.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        StubServer.await("deleted", () -> !StubServer.texts(again).contains("办公软件实用技巧"));
        // Deleting a course from the manager removes its section folder and its download_sort
        // entry, leaving only C1001's.
        assertFalse(new File(MyApplication.getDownloadDir("C1003"), "C1003_RES-3-1").exists());
        assertEquals(1, DbManager.getInstance().findAllDownloadSorts().size());
    }

    @Test
    public void mobileDataStopsDownloadsAndDownloadingStartsThemAgain() throws Exception {
        StubServer.login("ann");
        final Activity detail = joinedCourse(2);
        // Leaves the second section paused under mobile data, with the tip dialog shown; see
        // queueOnMobileData.
        queueOnMobileData(detail, "C1002_RES-2-2");
        StubServer.await("paused mark", () -> StubServer.texts(detail.findViewById(R.id.ex_list)).contains("数据透视\n暂停中"));
        // Mobile data is not allowed (the default): the service cancelled the queue and asked with the tip.
        Intent tip = null;
        // Drains every started activity and keeps the last DialogActivity intent; if none was
        // started, tip stays null and the next line throws.
        for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null; i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            tip = DialogActivity.class.getName().equals(i.getComponent().getClassName()) ? i : tip;
        }
        // 501 is the type extra the service put on the tip intent, asserted as given.
        assertEquals(501, tip.getIntExtra("type", 0));
        Activity dialog = StubServer.open(tip);
        View tipView = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(StubServer.texts(tipView).contains("现在是2G/3G/4G网络，请到设置中修改是否允许播放/下载！"));
        assertTrue(StubServer.click(tipView, "确定"));
        // The tip activity finishes once its dialog is confirmed, and the static showing flag is
        // cleared with it.
        StubServer.await("tip closed", dialog::isFinishing);
        assertFalse(DialogActivity.isDialogShowing());
        // On Wi-Fi the paused item waits in 正在下载 until 全部开始.
        StubServer.network(ConnectivityManager.TYPE_WIFI);
        final Activity downloading = StubServer.open(new Intent(RuntimeEnvironment.getApplication(), DownloadingActivity.class));
        final View list = downloading.findViewById(R.id.recyclerView);
        // A paused row shows 0B/0B because no bytes of it were fetched before the gate stopped it.
        StubServer.await("paused row", () -> StubServer.texts(list).contains("数据透视\n0B/0B\n暂停"));
        assertTrue(StubServer.click(downloading.getWindow().getDecorView(), "全部开始"));
        // The row disappears from the downloading list once its download finishes.
        StubServer.await("downloaded", () -> !StubServer.texts(list).contains("数据透视"));
        assertEquals(200 * 1024, new File(MyApplication.getDownloadDir("C1002"), "C1002_RES-2-2/1.mp4").length());
        assertEquals(5, DbManager.getInstance().findDownloadsByTarget("C1002_RES-2-2", 0).get(0).status);
    }

    @Test
    public void downloadingEditSelectsAllAndDeletes() throws Exception {
        StubServer.login("ann");
        // Leaves C1004's second section paused on mobile data, so the downloading list has a row
        // to select.
        queueOnMobileData(joinedCourse(4), "C1004_RES-4-2");
        final Activity downloading = StubServer.open(new Intent(RuntimeEnvironment.getApplication(), DownloadingActivity.class));
        final View list = downloading.findViewById(R.id.recyclerView);
        StubServer.await("rows", () -> StubServer.texts(list).contains("会议沟通"));
        View screen = downloading.getWindow().getDecorView();
        assertEquals("管理", ((TextView) downloading.findViewById(R.id.tv_right)).getText().toString());
        // rl_right holds the manage label checked above; tapping it switches the list into edit
        // mode with select-all and delete buttons.
        downloading.findViewById(R.id.rl_right).performClick();
        // Each tap is followed by idling the main looper, because buttons ignore a second tap
        // until the next frame.
        ShadowLooper.idleMainLooper(); // one tap per frame (the buttons are debounced)
        assertTrue(StubServer.click(screen, "全选"));
        ShadowLooper.idleMainLooper();
        // After select-all, the button reads cancel-select-all, and delete sits next to it.
        assertTrue(StubServer.texts(screen).contains("取消全选\n删除"));
        assertTrue(StubServer.click(screen, "删除"));
        assertTrue(StubServer.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        StubServer.await("deleted", () -> StubServer.texts(list).isEmpty());
        // With every row deleted, the screen leaves edit mode and shows the pause-all and
        // start-all buttons again.
        assertTrue(StubServer.texts(screen).contains("全部暂停\n全部开始"));
        assertTrue(DbManager.getInstance().findDownloadsByTarget("C1004_RES-4-2", 0).isEmpty());
    }

    @Test
    public void closedDownloadingScreenTakesItsRowsOffTheBus() throws Exception {
        StubServer.login("ann");
        queueOnMobileData(joinedCourse(4), "C1004_RES-4-2");
        // Built directly with Robolectric so the test holds the controller and can drive the
        // lifecycle down to destroy.
        ActivityController<DownloadingActivity> screen = Robolectric.buildActivity(DownloadingActivity.class).setup();
        RecyclerView list = (RecyclerView) screen.get().findViewById(R.id.recyclerView);
        StubServer.await("rows", () -> StubServer.texts(list).contains("会议沟通"));
        Object row = list.getChildViewHolder(list.getChildAt(0));
        // The row holder's downloadHelper field is private, so reflection reads it; renaming that
        // field makes this test fail with NoSuchFieldException.
        java.lang.reflect.Field presenterField = row.getClass().getDeclaredField("downloadHelper");
        presenterField.setAccessible(true);
        Object presenter = presenterField.get(row);
        // Both the row holder and its presenter register on the bus while the screen is alive.
        assertTrue(EventBusUtil.bus.isRegistered(row) && EventBusUtil.bus.isRegistered(presenter));
        screen.pause().stop().destroy();
        // Destroying the screen must unregister both, so no bus event can reach a row whose screen
        // is gone.
        assertFalse(EventBusUtil.bus.isRegistered(row) || EventBusUtil.bus.isRegistered(presenter));
    }

    @Test
    public void downloadFinishPlaysOfflineOpensCourseAndDeletes() throws Exception {
        StubServer.login("ann");
        downloadFirst(1);
        Activity mng = StubServer.open(new Intent(RuntimeEnvironment.getApplication(), DownloadMngActivity.class));
        final RecyclerView courses = (RecyclerView) mng.findViewById(R.id.recyclerView);
        StubServer.await("course", () -> StubServer.texts(courses).contains("公文写作基础"));
        // Position 3 is the only downloaded course; clicking its content opens the
        // finished-download list for that course.
        courses.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.layout_content).performClick();
        final Activity finish = StubServer.open(StubServer.nextStarted(mng));
        final View list = finish.findViewById(R.id.recyclerView);
        StubServer.await("items", () -> StubServer.texts(list).contains("公文的种类"));
        assertTrue(StubServer.texts(finish.findViewById(R.id.tv_size)).startsWith("总空间："));
        // Offline, a video item opens the player with the course and its place in the tree (sticky CourseProgress).
        StubServer.network(-1);
        ((RecyclerView) list).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The player is started even offline, because the item's file is on disk.
        assertEquals(CoursePlayerActivity.class.getName(), StubServer.nextStarted(finish).getComponent().getClassName());
        Payload.CourseProgress progress = EventBusUtil.bus.getStickyEvent(Payload.CourseProgress.class);
        assertEquals("C1001", progress.course.course.course_no);
        // The first video of the tree is at position 0; count is also asserted as 0.
        assertEquals(0, progress.progress.position);
        assertEquals(0, progress.progress.count);
        // The title row opens the course detail screen, passing the whole CourseBean as the
        // serializable extra "course".
        finish.findViewById(R.id.ll_title).performClick();
        Intent course = StubServer.nextStarted(finish);
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("C1001", ((CourseBean) course.getSerializableExtra("course")).course_no);
        View screen = finish.getWindow().getDecorView();
        assertEquals("编辑", ((TextView) finish.findViewById(R.id.tv_right)).getText().toString());
        // The edit button here reads 编辑 rather than the downloading screen's 管理, but the same
        // per-frame tap rule applies.
        ShadowLooper.idleMainLooper(); // one tap per frame (the buttons are debounced)
        finish.findViewById(R.id.rl_right).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(StubServer.click(screen, "全选"));
        ShadowLooper.idleMainLooper();
        assertTrue(StubServer.click(screen, "删除"));
        assertTrue(StubServer.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        StubServer.await("deleted", () -> StubServer.texts(list).isEmpty());
        // Deleting from this list also removes the section folder on disk.
        assertFalse(new File(MyApplication.getDownloadDir("C1001"), "C1001_RES-1-1").exists());
    }

    @Test
    public void serviceRestoresUnfinishedGroupsAndResumesPartialFile() throws Exception {
        StubServer.login("ann");
        joinedCourse(1);
        // Reads the course manifest saved when the course was joined, and takes its first chapter
        // so the test can build rows for its first two sections.
        ScormBean chapter = new ScormXmlParser().parseScorm(ApiParams.manifestParams("C1001").getSaveFilePath()).childList.get(0);
        CourseBean course = DbManager.getInstance().findCourseByNo("C1001");
        // The service is unbound before the rows and partial file are written, so it only sees
        // them when it is bound again.
        MyApplication.instance.unbindDownloadService();
        // Left by the last run: the first section half downloaded (status 2), the second waiting (4).
        DownloadInfo first = unfinished(course, chapter.childList.get(0), 2), second = unfinished(course, chapter.childList.get(1), 4);
        // Fetches the full file straight from the stub server, so the resumed result can be
        // compared with it byte for byte.
        byte[] real = readAll(new java.net.URL(first.download_url).openStream());
        // Arrays.copyOf pads with zeros, giving a 102400-byte partial file whose first 101888
        // bytes are zero.
        byte[] part = java.util.Arrays.copyOf(new byte[100 * 1024 - 512], 100 * 1024);
        // Only the last 512 of those 102400 bytes match the real file; the zeros would survive
        // only if the kept part were never fetched again.
        System.arraycopy(real, 100 * 1024 - 512, part, 100 * 1024 - 512, 512);
        new File(first.file_path).getParentFile().mkdirs();
        // The partial data is written with a .tmp suffix beside the target path.
        java.nio.file.Files.write(new File(first.file_path + ".tmp").toPath(), part);
        MyApplication.instance.bindDownloadService();
        StubServer.await("restored", () -> {
            List<DownloadInfo> rows = DbManager.getInstance().findDownloadsByGroup("C1001", 0); // saved as delete + insert
            return rows.size() == 2 && rows.stream().allMatch(i -> i.status == 5);
        });
        byte[] got = java.nio.file.Files.readAllBytes(new File(first.file_path).toPath());
        // The kept part was not fetched again (zeros stay), the rest came by a range request.
        assertEquals(real.length, got.length);
        // got[0] is 0, while the real file's bytes are compared only at the end; this shows the
        // first 102400 bytes came from the .tmp file.
        assertEquals(0, got[0]);
        assertEquals(real[real.length - 1], got[got.length - 1]);
        // The waiting row (status 4) is fetched in full after the service restores it.
        assertEquals(real.length, new File(second.file_path).length());
    }

    @Test
    public void classResourceDownloadsIntoClassDir() throws Exception {
        StubServer.login("ann");
        StubServer.await("download service", () -> MyApplication.getDownloadBinder() != null);
        // A class resource with id 601 in class 501 is stored under target "501_601" with type 1.
        JsonResourceBean.Data res = new JsonResourceBean.Data();
        res.id = 601;
        res.training_class_id = 501;
        res.resource_url = "https://cdn.portal.example/resource/501/handbook.pdf";
        // The presenter is given no view (null); onClickCurrent alone starts the download through
        // the bound service.
        new DownloadPresenter(new ResourceDownloadSource(res), null).onClickCurrent();
        StubServer.await("resource", () -> DbManager.getInstance().findDownloadsByTarget("501_601", 1).stream().anyMatch(i -> i.status == 5));
        // The saved file name is the target id followed by the file name from the URL, inside the
        // class's subdirectory.
        assertTrue(new File(MyApplication.getClassSubDir("501"), "501_601_handbook.pdf").length() > 0);
    }

    /**
     * Writes a DownloadInfo row as if an earlier run had left it, using the same source the
     * directory screen uses so paths and URLs match.
     */
    private static DownloadInfo unfinished(CourseBean course, ScormBean section, int status) {
        DownloadInfo info = new CoursewareDownloadSource(course, section).getDownloadInfos().get(0);
        info.status = status;
        // The deputy id is the target id plus "_0"; the row is then saved with type 0, the
        // course-section type.
        info.targ_id_deputy = info.targ_id + "_0";
        DbManager.getInstance().saveDownload(info, 0);
        return info;
    }

    /**
     * Reads the whole stream and closes it, whether or not the read throws.
     */
    private static byte[] readAll(java.io.InputStream in) throws Exception {
        try (java.io.InputStream s = in) {
            return s.readAllBytes();
        }
    }

    /**
     * Starts the first section on Wi-Fi, then queues the second on mobile data: the queued task's report (4) meets the
     * mobile-data gate before any request of its own, so it stays paused (3).
     */
    private static void queueOnMobileData(Activity detail, final String second) throws Exception {
        // The first tap happens on Wi-Fi, so one task is already running when the network changes.
        buttons(detail).get(0).performClick();
        StubServer.network(ConnectivityManager.TYPE_MOBILE);
        buttons(detail).get(1).performClick();
        // Waits until the tip dialog is showing and every row of the second section exists with
        // status 3; an empty row list does not count.
        StubServer.await("gate", () -> {
            List<DownloadInfo> rows = DbManager.getInstance().findDownloadsByTarget(second, 0);
            return DialogActivity.isDialogShowing() && !rows.isEmpty() && rows.stream().allMatch(i -> i.status == 3);
        });
    }

    /** Downloads the first section of a joined course through its directory. */
    private static void downloadFirst(int courseId) throws Exception {
        // Also sets detailScreen, which the last line of this method destroys.
        final Activity detail = joinedCourse(courseId);
        buttons(detail).get(0).performClick();
        StubServer.await("download", () -> StubServer.texts(detail.findViewById(R.id.ex_list)).contains("删除"));
        // Destroying the controller lets the next screen open with no detail screen left running.
        detailScreen.pause().stop().destroy(); // back out of the course
    }

    /** Opens a course as the banner/list would, joins it if needed, and waits for its directory's download buttons. */
    private static Activity joinedCourse(int courseId) throws Exception {
        // Waits for the binder first, because a tap made before the service is bound would not
        // reach it.
        StubServer.await("download service", () -> MyApplication.getDownloadBinder() != null);
        final Activity detail = openCourse(courseId);
        final View screen = detail.getWindow().getDecorView();
        // Waits for either state: buttons for a course already joined, or the join label for one
        // not joined yet.
        StubServer.await("course", () -> buttons(detail).size() > 0 || StubServer.texts(screen).contains("参加该课程"));
        // The click result is ignored, because the label is absent when the course is already
        // joined.
        StubServer.click(screen, "参加该课程"); // joins it if the server has not got it yet
        StubServer.await("download buttons", () -> buttons(detail).size() > 0);
        return detail;
    }

    /**
     * Holds only the most recent detail screen; each openCourse call replaces it.
     */
    private static ActivityController<CourseDetailActivity> detailScreen;

    /**
     * Opens the course screen with a course id and class id 0; setup runs it through create, start
     * and resume.
     */
    private static Activity openCourse(int courseId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class);
        intent.putExtra("course_id", courseId);
        intent.putExtra("class_id", 0);
        detailScreen = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup();
        return detailScreen.get();
    }

    /** The shown per-section download buttons of the course directory, in list order. */
    private static List<View> buttons(Activity detail) {
        List<View> out = new java.util.ArrayList<>();
        collect(detail.findViewById(R.id.ex_list), out);
        return out;
    }

    /**
     * A view that is hidden or gone is skipped with its whole subtree, so rows not shown
     * contribute no buttons. Once a view matches, the method does not look inside it.
     */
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

}
