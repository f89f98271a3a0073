/*
 * Application subclass that holds the app-wide state: the application context, the login bean, and
 * the download service binder. All of these are static and read through static getters. The static
 * block sets SmartRefreshLayout's default header and footer when the class loads. onCreate then
 * sets up the crash screen, stores the context, and starts the SDKs. The directory helpers build a
 * per-user folder tree from the current login's user id, creating each folder on first use.
 * getDownloadBinder stays null until bindDownloadService has been called and the service has
 * connected; unbindDownloadService clears it again.
 */
package com.callerix.cloudclassroom;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.callerix.cloudclassroom.bean.JsonLoginBean;
import com.callerix.cloudclassroom.download.DownloadService;
import com.callerix.cloudclassroom.ui.ErrorActivity;
import com.callerix.cloudclassroom.util.EventBusUtil;
import com.callerix.cloudclassroom.util.FileUtils;
import com.callerix.cloudclassroom.util.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;

import org.xutils.x;

public class MyApplication extends Application {

    /**
     * Assigned in onCreate; null before then.
     */
    public static MyApplication instance;
    private static Context appContext;

    /**
     * Read and written only through the synchronized accessors. Its user id decides the
     * user-specific folders.
     */
    private static JsonLoginBean loginBean;
    /**
     * Set asynchronously in onServiceConnected. It is null before the connection and after
     * unbindDownloadService.
     */
    private static DownloadService.DownloadBinder downloadBinder;

    private ServiceConnection serviceConnection;
    private Intent downloadIntent;

    static {
        //主题设置
        ClassicsHeader.REFRESH_HEADER_LASTTIME = "上次更新 yyyy-MM-dd HH:mm";
        // Runs when the class loads, before onCreate. Every SmartRefreshLayout without its own
        // header or footer gets these classic styles.
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(android.R.color.transparent, android.R.color.black);
                return new ClassicsHeader(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });
    }

    /**
     * 设置MultiDex最基础和最前期的解决方案
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Passing true turns Logger on. This runs before instance and appContext are set and does
        // not use getContext.
        initCrashReporter(true);
        instance = this;
        appContext = getApplicationContext();
        // Runs last, so the static context is already set for anything it reaches.
        initSdks();
    }

    void initSdks() {
        x.Ext.init(this);
        x.Ext.setDebug(false); // 是否输出debug日志, 开启debug会影响性能.

        // 初始化极光推送
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        // Lets the X5 core download without Wi-Fi. The null callback means nothing is told when
        // preloading finishes.
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initX5Environment(this, null); // 预加载X5内核

        // The launcher icon is written to the icon file only on the first start, or whenever the
        // file is missing.
        File file = getIconFile();
        if (!file.exists()) {
            FileUtils.saveBitmap(file, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        }
    }

    void initCrashReporter(boolean debug) {
        // Failures show ErrorActivity without error details. A second crash within 2000 ms of the
        // last is handled by the library's repeat-crash limit.
        Logger.setEnabled(debug);
        // 设置程序崩溃的显示页面
        cat.ereza.customactivityoncrash.config.CaocConfig.Builder.create().backgroundMode(0)
                .trackActivities(true)
                .showErrorDetails(false)
                .minTimeBetweenCrashesMs(2000)
                .errorActivity(ErrorActivity.class)
                .apply();
    }

    public static boolean isPhoneDevice() {
        // Any value of the devices resource other than "phone" is treated as a non-phone device.
        // Calling this before onCreate throws, through getContext.
        return loadString(R.string.devices).equals("phone");
    }

    public static int getSpanCount() {
        // 2 columns on phones, 4 otherwise. The same number is reported as device in the tracking
        // call.
        return isPhoneDevice() ? 2 : 4;
    }

    public static Context getContext() {
        // Guards calls made before onCreate has stored the context.
        if (appContext == null)
            throw new RuntimeException("Context is null !!");
        return appContext;
    }

    public void bindDownloadService() {
        downloadIntent = new Intent(this, DownloadService.class);
        // Starting the service before binding keeps it running after an unbind, until stopService
        // is called.
        startService(downloadIntent);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast assumes the service's onBind returns a DownloadBinder.
                downloadBinder = (DownloadService.DownloadBinder) service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        // BIND_AUTO_CREATE creates the service if it is not running yet.
        bindService(downloadIntent, serviceConnection, BIND_AUTO_CREATE);// 绑定服务
    }

    public static DownloadService.DownloadBinder getDownloadBinder() {
        return downloadBinder;
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, not on production devices.
        unbindDownloadService();
        super.onTerminate();
    }

    public void unbindDownloadService() {
        // If the service never connected, nothing is paused, unbound or stopped. The order is:
        // pause the downloads, drop the EventBus registration, unbind, stop the service, then
        // clear the binder.
        if (downloadBinder != null) {
            downloadBinder.pauseAll();
            EventBusUtil.unregisterClasses(new Class[]{DownloadService.DownloadBinder.class});
            unbindService(serviceConnection);
            stopService(downloadIntent);
            downloadBinder = null;
        }
    }

    /**
     * 用户ID
     *
     * @return String
     */
    public static String getCurrentUserId() {
        JsonLoginBean bean = getLoginBean();
        // No login gives "", and the folder helpers below then resolve to their parent folders.
        if (bean == null)
            return "";
        // Converts the numeric id to text, for example 42 becomes "42".
        return "" + bean.user.id;
    }

    /**
     * 用户的app根目录
     *
     * @return File
     */
    public static File getUserDir() {
        // With user id 42 this is <storage>/42. With no login the child "/" resolves to the
        // storage folder itself.
        File file = new File(FileUtils.getStorageDir(), getCurrentUserId() + "/");
        if (!file.exists())
            file.mkdirs();
        return file;
    }

    /**
     * 用户的Json目录
     *
     * @return File
     */
    public static File getJsonDir() {
        // Holds the cached JSON responses from ApiParams, for example <storage>/42/Json.
        File file = new File(getUserDir(), "/Json/");
        if (!file.exists())
            file.mkdirs();
        return file;
    }

    /**
     * 用户的App Data目录
     *
     * @return File
     */
    public static File getAppDataDir() {
        // App_Data sits beside the root folder, in its parent, and is split per user:
        // <parent>/App_Data/42.
        File file = new File(FileUtils.getRootDir().getParentFile(), "/App_Data/" + getCurrentUserId() + "/");
        if (!file.exists())
            file.mkdirs();
        return file;
    }

    /**
     * 课程用的App Data子目录
     *
     * @return File
     */
    public static File getCourseDir() {
        File file = new File(getAppDataDir(), "/Course/");
        if (!file.exists())
            file.mkdirs();
        return file;
    }

    /**
     * 班级用的App Data子目录
     *
     * @return File
     */
    public static File getClassDir() {
        File file = new File(getAppDataDir(), "/Class/");
        if (!file.exists())
            file.mkdirs();
        return file;
    }

    /**
     * 课程子目录
     *
     * @param id id
     * @return File
     */
    public static File getCourseSubDir(String id) {
        // For example <parent>/App_Data/42/Course/<id>. This is where the course manifest is
        // saved.
        File file = new File(getCourseDir(), id);
        if (!file.exists())
            file.mkdirs();
        return file;
    }

    /**
     * 班级子目录
     *
     * @param id id
     * @return File
     */
    public static File getClassSubDir(String id) {
        File file = new File(getClassDir(), id);
        if (!file.exists())
            file.mkdirs();
        return file;
    }

    /**
     * 课程下载目录
     *
     * @param id id
     * @return File
     */
    public static File getDownloadDir(String id) {
        // Built by joining the course folder's path text with "/download/".
        File file = new File(getCourseSubDir(id) + "/download/");
        if (!file.exists())
            file.mkdirs();
        return file;
    }

    public static File getIconFile(){
        // The file is not created here; initSdks writes it on startup when it is missing.
        return new File(FileUtils.getImageDir(), "my_icon.jpg");
    }

    public static int loadColor(int id) {
        return getContext().getResources().getColor(id);
    }

    public static float loadDimension(int id) {
        // The pixel size comes back as a rounded int and is widened to float.
        return getContext().getResources().getDimensionPixelSize(id);
    }

    public static String loadString(int id) {
        return getContext().getString(id);
    }

    /**
     * Synchronized on the class, so a login set on one thread is seen by readers on others.
     */
    public static synchronized JsonLoginBean getLoginBean() {
        return loginBean;
    }

    public static synchronized void setLoginBean(JsonLoginBean bean) {
        loginBean = bean;
    }

}
