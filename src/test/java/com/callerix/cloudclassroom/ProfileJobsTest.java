/*
 * Tests the profile page reached from the avatar on Home's first tab, and the screens its list
 * rows open, under Robolectric against StubServer. The helpers build on each other. userInfo logs
 * in and opens the profile, row taps a list row by its text and returns the intent that row
 * started, settings and changeInfo go one step further, and pick drives the avatar's long-press
 * sheet. After each action, tests check the screens, the stored preferences and the stub server's
 * state. state parses that state as JSON with Gson, and serverUser looks a user up in it.
 */
package com.callerix.cloudclassroom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.callerix.cloudclassroom.ui.BaseWebActivity;
import com.callerix.cloudclassroom.ui.ClassPhotoDetailActivity;
import com.callerix.cloudclassroom.ui.DownloadMngActivity;
import com.callerix.cloudclassroom.ui.HomeActivity;
import com.callerix.cloudclassroom.ui.InformPerfectActivity;
import com.callerix.cloudclassroom.ui.LoginActivity;
import com.callerix.cloudclassroom.ui.MainActivity;
import com.callerix.cloudclassroom.ui.NoticeDetailActivity;
import com.callerix.cloudclassroom.ui.StudyTypeActivity;
import com.callerix.cloudclassroom.ui.UploadAvatarActivity;
import com.callerix.cloudclassroom.ui.WelcomeActivity;
import com.callerix.cloudclassroom.util.AppConfig;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static com.callerix.cloudclassroom.StubServer.await;
import static com.callerix.cloudclassroom.StubServer.nextStarted;
import static com.callerix.cloudclassroom.StubServer.open;
import static com.callerix.cloudclassroom.StubServer.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The profile page (Home tab 1 avatar) and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * The stub server is started once for the class. It is prepared again before each test.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void prepare() throws Exception {
        StubServer.prepare();
    }

    /**
     * Clicks a view and then runs the main looper, so work posted by the click is done before the
     * next assertion.
     */
    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Logs in as ann and taps the avatar at the top right of Home tab 1. */
    private static Activity userInfo() throws Exception {
        // The test user is logged in, and the first fragment of Home's fragment manager holds
        // rl_right, which opens the profile.
        HomeActivity home = StubServer.login("ann");
        home.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rl_right).performClick();
        return open(nextStarted(home));
    }

    /** Taps the list row that shows the text, and returns the intent it started (after any request). */
    private static Intent row(final Activity a, String text) throws Exception {
        // The row text is looked for among the views the list has laid out.
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recyclerView);
        if (!texts(rv).contains(text)) {
            // Below the fold: scroll down, as a person would.
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        for (int i = 0; i < rv.getChildCount(); i++) {
            // startsWith matches a row that begins with the text, even when other text follows it
            // in the row.
            if (texts(rv.getChildAt(i)).startsWith(text)) {
                rv.getChildAt(i).performClick();
                // Some rows start their screen only after a request, so the test waits until a
                // start has been recorded.
                await(text, () -> shadowOf(a).peekNextStartedActivity() != null);
                return nextStarted(a);
            }
        }
        // fail throws, so the return below is never reached.
        fail("no row " + text + " in " + texts(rv));
        return null;
    }

    private static JsonObject state() throws Exception {
        // Parses the stub server's whole state as a JSON object.
        return new JsonParser().parse(StubServer.state()).getAsJsonObject();
    }

    /**
     * Searches the users array by username and returns null when no entry matches.
     */
    private static JsonObject serverUser(String name) throws Exception {
        for (JsonElement u : state().getAsJsonArray("users")) {
            if (name.equals(u.getAsJsonObject().get("username").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void academyRowOpensTheSsoPage() throws Exception {
        Activity info = userInfo();
        // The profile page's title shows the user's real name.
        assertEquals("安然", ((TextView) info.findViewById(R.id.tv_title)).getText().toString());
        Intent web = row(info, "中国干部网络学院");
        // The url extra begins with the SSO address carrying the user's uuid.
        assertTrue(web.getStringExtra("url").startsWith("https://www.academy.example/portal/sso?uuid=u-0101"));
        Activity page = open(web);
        // The web page shows a 关闭 button, and the web view loads the URL from the extra.
        assertTrue(texts(page.getWindow().getDecorView()).contains("关闭"));
        assertEquals(web.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // Tapping tv_right, the 关闭 button, finishes the page.
        tap(page, R.id.tv_right);
        assertTrue(page.isFinishing());
    }

    @Test
    public void userRowOpensTheUserPage() throws Exception {
        Intent web = row(userInfo(), "个人信息");
        assertEquals(BaseWebActivity.class.getName(), web.getComponent().getClassName());
        Activity page = open(web);
        // The user page's URL carries the user's id, 101.
        assertEquals("https://www.cadre-portal.example/tm/device/user.do?user_id=101",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("个人信息", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // A link on the page's own site loads here; one to another site does not reach the page with the native bridge
        WebView webView = (WebView) page.findViewById(R.id.webView);
        // A link on the same site is loaded by the view itself, so the last loaded URL becomes
        // that link.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.cadre-portal.example/tm/device/user.do?tab=2");
        assertEquals("https://www.cadre-portal.example/tm/device/user.do?tab=2", shadowOf(webView).getLastLoadedUrl());
        // A link to another site is not loaded here, so the last loaded URL stays the same-site
        // one.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://elsewhere.example/page");
        assertEquals("https://www.cadre-portal.example/tm/device/user.do?tab=2", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void downloadRowOpensDownloadManager() throws Exception {
        Intent i = row(userInfo(), "下载管理");
        assertEquals(DownloadMngActivity.class.getName(), i.getComponent().getClassName());
        // The download manager screen shows its 正在下载 section.
        assertTrue(texts(open(i).getWindow().getDecorView()).contains("正在下载"));
    }

    @Test
    public void studyTypeTogglesAndSavesInterests() throws Exception {
        Intent i = row(userInfo(), "课程分类");
        assertEquals(StudyTypeActivity.class.getName(), i.getComponent().getClassName());
        final Activity types = open(i);
        final RecyclerView rv = (RecyclerView) types.findViewById(R.id.recyclerView);
        // The list is filled from the server, so the test waits until six interest rows are laid
        // out.
        await("interests", () -> rv.getChildCount() == 6);
        // ann holds 写作 (2) and 健康 (5): they show selected.
        assertTrue(rv.getChildAt(1).isSelected() && rv.getChildAt(4).isSelected() && !rv.getChildAt(0).isSelected());
        // The first item (id 1) is selected and the second (id 2) deselected. With 5 kept, the
        // submit sends 1 and 5.
        rv.getChildAt(0).performClick();
        await("redraw", () -> rv.getChildAt(0).isSelected());
        rv.getChildAt(1).performClick();
        await("redraw", () -> !rv.getChildAt(1).isSelected());
        tap(types, R.id.tv_submit);
        await("submit", types::isFinishing);
        assertEquals("学习兴趣已保存", ShadowToast.getTextOfLatestToast());
        // The server now holds exactly ["1","5"] as the user's interests.
        assertEquals("[\"1\",\"5\"]", serverUser("ann").get("interests").toString());
    }

    @Test
    public void noticesShowUnreadMarkOnTapAndDetail() throws Exception {
        final Activity list = open(row(userInfo(), "通知公告"));
        final RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerView);
        // The server has three notices, shown in this order.
        await("notices", () -> rv.getChildCount() == 3);
        assertEquals("平台维护通知\n年度学时要求\n新课上线", titles(rv));
        TextView unread = (TextView) rv.getChildAt(0).findViewById(R.id.tv_title);
        TextView read = (TextView) rv.getChildAt(1).findViewById(R.id.tv_title);
        // An unread title is opaque black, and a read one has another colour.
        assertEquals(0xFF000000, unread.getCurrentTextColor());
        assertTrue(read.getCurrentTextColor() != 0xFF000000);
        rv.getChildAt(0).performClick();
        Intent detail = nextStarted(list);
        // Tapping the first notice marks it read, and its title turns the read colour once the
        // list redraws.
        await("mark", () -> ((TextView) rv.getChildAt(0).findViewById(R.id.tv_title)).getCurrentTextColor() == read.getCurrentTextColor());
        assertEquals(NoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity page = open(detail);
        assertEquals("平台维护通知", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // The detail page loads its body as HTML data, not as a URL.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadData().data.contains("平台维护"));
    }

    /**
     * Opens the settings screen from the profile's 设置 row.
     */
    private static Activity settings() throws Exception {
        return open(row(userInfo(), "设置"));
    }

    @Test
    public void blockMobileToggleStoresTheInverse() throws Exception {
        ToggleButton tb = (ToggleButton) settings().findViewById(R.id.tb_mobile);
        // The toggle starts checked. After one tap both mobile_play and mobile_download are stored
        // as true, the opposite of the toggle.
        assertTrue(tb.isChecked());
        tb.performClick();
        assertTrue(AppConfig.getInstance().getBoolean("mobile_play", false) && AppConfig.getInstance().getBoolean("mobile_download", false));
    }

    @Test
    public void qualitySheetStoresDownloadLimpid() throws Exception {
        Activity set = settings();
        TextView limpid = (TextView) set.findViewById(R.id.tv_limpid);
        // The default quality shown is 标清.
        assertEquals("标清", limpid.getText().toString());
        tap(set, R.id.rl_definition);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Choosing 高清 in the sheet stores download quality 3, updates the label and closes the
        // sheet.
        assertTrue(StubServer.click(sheet.getWindow().getDecorView(), "高清"));
        assertEquals(3, (int) AppConfig.getInstance().getDownloadLimpid());
        assertEquals("高清", limpid.getText().toString());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolders() throws Exception {
        Activity info = userInfo();
        // A 50000-byte file in the JSON cache folder makes the cache size show in KB.
        File junk = new File(MyApplication.getJsonDir(), "junk");
        Files.write(junk.toPath(), new byte[50000]);
        Activity set = open(row(info, "设置"));
        TextView size = (TextView) set.findViewById(R.id.tv_size);
        assertTrue(size.getText().toString().endsWith("KB"));
        // Clearing the cache deletes that file and resets the shown size to 0B.
        tap(set, R.id.rl_cache);
        assertFalse(junk.exists());
        assertEquals("0B", size.getText().toString());
    }

    @Test
    public void aboutShowsTheVersionName() throws Exception {
        Activity set = settings();
        tap(set, R.id.rl_about);
        Activity about = open(nextStarted(set));
        // The about screen shows version name 1.0 under the title 关于我们.
        assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void suggestionIsSentAndEmptyTextRefused() throws Exception {
        Activity set = settings();
        tap(set, R.id.rl_suggestion);
        final Activity s = open(nextStarted(set));
        // Sending with no text is refused with a toast.
        tap(s, R.id.rl_right);
        assertEquals("内容不可为空", ShadowToast.getTextOfLatestToast());
        ((EditText) s.findViewById(R.id.editText)).setText("希望增加字幕");
        tap(s, R.id.rl_right);
        // With text, the screen closes after the server accepts it, and the opinion appears in the
        // server's state.
        await("opinion", s::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(state().get("opinions").toString().contains("希望增加字幕"));
    }

    @Test
    public void exitLogsOutToWelcomeThenLogin() throws Exception {
        Activity set = settings();
        // Exiting clears the stored user info and opens the welcome screen.
        tap(set, R.id.btn_exit);
        Intent i = nextStarted(set);
        assertEquals(WelcomeActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("", AppConfig.getInstance().getString("user_info", ""));
        Activity welcome = open(i);
        // With no stored login, the welcome screen goes to LoginActivity after two seconds.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(LoginActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
    }

    private static Activity changeInfo() throws Exception {
        Activity info = userInfo();
        // The profile's avatar opens the change-user-info screen.
        tap(info, R.id.iv_avatar);
        return open(nextStarted(info));
    }

    @SuppressWarnings("unchecked")
    private static List<String> shownAvatar(Activity up) throws Exception {
        Field f = UploadAvatarActivity.class.getDeclaredField("imagePaths");
        f.setAccessible(true);
        return (List<String>) f.get(up);
    }

    /** Long-presses the avatar and picks the sheet item; returns the pick intent the stand-in started. */
    private static ShadowActivity.IntentForResult pick(final Activity up, String item) throws Exception {
        final ViewPager pager = (ViewPager) up.findViewById(R.id.viewPager);
        // The pager builds its pages after layout, so the test waits for the page tagged 0 before
        // touching it.
        await("page", () -> pager.findViewWithTag(0) != null);
        // Starts recorded earlier are drained, so the value returned below comes only from this
        // pick.
        while (shadowOf(up).getNextStartedActivityForResult() != null) {
            // drops the starts recorded before this pick
        }
        pager.findViewWithTag(0).findViewById(R.id.img_touch).performLongClick();
        assertTrue(StubServer.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item));
        // Returns null when the chosen item started nothing for a result, as with 取消.
        return shadowOf(up).getNextStartedActivityForResult();
    }

    @Test
    public void avatarFromAlbumIsUploadedShownAndSaved() throws Exception {
        Activity change = changeInfo();
        assertEquals("安然", ((TextView) change.findViewById(R.id.tv_title)).getText().toString());
        final UploadAvatarActivity up = (UploadAvatarActivity) open(row(change, "更换头像"));
        // The current avatar URL is read from the server so the change can be seen.
        final String before = serverUser("ann").get("avatar").getAsString();
        await("avatar", () -> shownAvatar(up).get(0).equals(before));
        ShadowActivity.IntentForResult get = pick(up, "从相册选择");
        assertEquals(Intent.ACTION_GET_CONTENT, get.intent.getAction());
        // A 40x30 PNG is written to the cache folder as the photo the album returns.
        File photo = new File(up.getCacheDir(), "photo.png");
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(img, "png", photo);
        // The album's answer is fed back as a file URI in the result data.
        shadowOf(up).receiveResult(get.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        await("upload", () -> !shownAvatar(up).get(0).equals(before));
        // The new avatar URL has the upload path with user id 101, and the server holds the same
        // URL.
        assertTrue(shownAvatar(up).get(0).contains("/upload/avatar/101_"));
        assertEquals(shownAvatar(up).get(0), serverUser("ann").get("avatar").getAsString());
        tap(up, R.id.rl_right);
        String saved = ShadowToast.getTextOfLatestToast();
        // "已保存至：" is five characters long, so substring(5) is the saved file's path, which must be
        // non-empty.
        assertTrue(saved, saved.startsWith("已保存至：") && new File(saved.substring(5)).length() > 0);
        assertTrue(saved.contains("DCIM/云课堂/"));
    }

    @Test
    public void avatarFromCameraIsUploadedAndCancelStartsNothing() throws Exception {
        // The head with this avatar is hidden in ChangeUserInfoActivity; its click opens the same screen.
        Activity change = changeInfo();
        // Tapping iv_avatar on the change screen opens the same upload screen.
        tap(change, R.id.iv_avatar);
        final UploadAvatarActivity up = (UploadAvatarActivity) open(nextStarted(change));
        assertEquals(null, pick(up, "取消"));
        ShadowActivity.IntentForResult cam = pick(up, "拍照");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
        // The camera's answer carries a 60x60 bitmap in the "data" extra.
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888));
        shadowOf(up).receiveResult(cam.intent, Activity.RESULT_OK, data);
        await("upload", () -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The bitmap is written to temp/carmex.jpg in the external cache before the upload.
        assertTrue(new File(up.getExternalCacheDir(), "temp/carmex.jpg").length() > 0);
    }

    @Test
    public void passwordIsChangedFromChangeUserInfo() throws Exception {
        final Activity ep = open(row(changeInfo(), "修改密码"));
        assertEquals("修改密码", ((TextView) ep.findViewById(R.id.tv_title)).getText().toString());
        // Submitting empty fields is refused with a toast.
        tap(ep, R.id.tv_submit);
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) ep.findViewById(R.id.ed_A)).setText("secret");
        ((EditText) ep.findViewById(R.id.ed_B)).setText("n3w");
        ((EditText) ep.findViewById(R.id.ed_C)).setText("n3x");
        tap(ep, R.id.tv_submit);
        assertEquals("新密码与确认新密码不一致!", ShadowToast.getTextOfLatestToast());
        // After the mismatch the result code is -1000. It becomes 1000 once the change succeeds.
        assertEquals(-1000, shadowOf(ep).getResultCode());
        ((EditText) ep.findViewById(R.id.ed_C)).setText("n3w");
        tap(ep, R.id.tv_submit);
        await("change", ep::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1000, shadowOf(ep).getResultCode());
    }

    @Test
    public void informPerfectOpensTheProfileFormAndItsCallbackCloses() throws Exception {
        Activity page = open(row(changeInfo(), "完善信息"));
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webView));
        // The profile form's URL carries the user's username.
        assertEquals("https://www.academy.example/tm/device/login!informPerfect.do?username=ann", web.getLastLoadedUrl());
        ((InformPerfectActivity.MJavascriptInterface) web.getJavascriptInterface("android_callback")).call();
        assertTrue(page.isFinishing());
    }

    @Test
    public void mainActivityButtonsOpenTheirScreens() throws Exception {
        StubServer.login("ann");
        final Activity main = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Buttons A to D map in order to these four activity classes.
        String[] targets = {"X5ReadActivity", "DownloadMngActivity", "CourseListActivity", "HomeActivity"};
        int[] buttons = {R.id.A, R.id.B, R.id.C, R.id.D};
        Intent list = null;
        for (int i = 0; i < 4; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent started = nextStarted(main);
            assertEquals("com.callerix.cloudclassroom.ui." + targets[i], started.getComponent().getClassName());
            // Keeps the intent from button C (index 2), the course list, to open after the loop.
            list = i == 2 ? started : list;
        }
        final Activity courses = open(list);
        // The course list loads from the server, so the test waits until a course title is shown.
        await("courses", () -> texts(courses.getWindow().getDecorView()).contains("公文写作基础"));
    }

    @Test
    public void classPhotoDetailPagesAndSavesTheShownImage() throws Exception {
        // Two image URLs give the pager two pages.
        ArrayList<String> images = new ArrayList<>(Arrays.asList("https://cdn.portal.example/images/a.png", "https://cdn.portal.example/images/b.png"));
        Activity photos = open(new Intent(RuntimeEnvironment.getApplication(), ClassPhotoDetailActivity.class).putStringArrayListExtra("images", images));
        final ViewPager pager = (ViewPager) photos.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        // The pager moves to the second page, and the test waits until that page's view exists.
        pager.setCurrentItem(1);
        await("page", () -> pager.findViewWithTag(1) != null);
        // rl_right saves the image on show, and the toast names a file that is non-empty.
        tap(photos, R.id.rl_right);
        String saved = ShadowToast.getTextOfLatestToast();
        assertTrue(saved, saved.startsWith("已保存至：") && new File(saved.substring(5)).length() > 0);
    }

    /**
     * Joins each laid-out row's title with newlines and no trailing newline, so three rows give
     * "a\nb\nc".
     */
    private static String titles(RecyclerView rv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            sb.append(i > 0 ? "\n" : "").append(((TextView) rv.getChildAt(i).findViewById(R.id.tv_title)).getText());
        }
        return sb.toString();
    }
}
