/*
 * Asks the server whether the saved client id has changed and whether a newer app version exists,
 * then acts on each answer. checkClientId and checkVersion each POST through NetworkRequest with
 * this object as the callback, tagged 769 and 770, and onResult dispatches on that tag. A changed
 * client id is stored and logs the user out to the welcome screen. A version reply of "1" shows a
 * dialog whose positive button runs downloadApk, which saves the APK with a progress bar and hands
 * it to ApkInstaller. Of the callback methods, only onResult has behaviour.
 */
package com.callerix.cloudclassroom.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.callerix.cloudclassroom.ApiParams;
import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.bean.JsonStatusBean;
import com.callerix.cloudclassroom.bean.NetResultBean;
import com.callerix.cloudclassroom.callback.LearnStateCallback;
import com.callerix.cloudclassroom.ui.BaseActivity;
import com.callerix.cloudclassroom.ui.WelcomeActivity;
import com.callerix.cloudclassroom.view.CommonDialog;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class AppUpdater implements LearnStateCallback {
    private Activity activity;

    public AppUpdater(Activity activity) {
        this.activity = activity;
    }

    public void checkClientId() {
        // With no connection the check is skipped and no callback fires.
        if (!NetworkRequest.isNetworkAvailable()) return;
        RequestParams params = ApiParams.userParams();
        params.setUri("" + "");
        NetworkRequest.getInstance().request(HttpMethod.POST, 769, params, this);
    }

    public void logout(boolean newTask) {
        // After detach there is no Activity to start from, so logout does nothing.
        if (activity == null) return;
        Logger.logError("退出应用,重新登录");
        // EventBus redelivers sticky events to new subscribers, so they are dropped to keep the
        // old session's events from the screens shown after login; blanking user_info clears the
        // saved login.
        EventBusUtil.bus.removeAllStickyEvents();
        AppConfig.getInstance().putString("user_info", "");
        WelcomeActivity.addExitFlags(BaseActivity.buildIntent(activity), false, newTask).start(WelcomeActivity.class);
    }

    public void detach() {
        activity = null;
    }

    @Override
    public void onResult(NetResultBean.Result result) {
        // Replies are told apart only by request code: 769 for the client id and 770 for the
        // version.
        if (result.requestCode == 769) {
            if (StringUtils.isJson(result.resultString)) {
                JsonStatusBean json = JsonUtil.getGson().fromJson(result.resultString, JsonStatusBean.class);
                if (json.status == 1) {
                    // A successful reply with an empty client id leaves the stored one untouched.
                    if (StringUtils.isAnyEmpty(json.getClientId())) return;
                    String old = AppConfig.getInstance().getString("client_id", "");
                    Logger.logError((old), (json.getClientId()));
                    // The stored value defaults to an empty string when none was saved, so the
                    // first non-empty id received also counts as changed, is saved, and calls
                    // logout(true).
                    if (!old.equals(json.getClientId())) {
                        AppConfig.getInstance().putString("client_id", json.getClientId());
                        logout(true);
                    }
                }
            }
        } else if (result.requestCode == 770) {
            // Only the exact text "1" shows the update dialog; any other reply is ignored.
            if (result.resultString.equals("1")) {
                showUpdateDialog();
            }
        }
    }

    @Override
    public void onError(NetResultBean.ResultError resultError) {

    }

    @Override
    public void initViewData() {

    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestEnd() {

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public boolean isReleased() {
        return false;
    }

    public void checkVersion() {
        if (!NetworkRequest.isNetworkAvailable()) return;
        try {
            RequestParams params = ApiParams.baseParams();
            params.setUri("" + "");
            PackageManager manager = MyApplication.getContext().getPackageManager();
            // The installed versionName is sent for the server to compare. If the lookup throws,
            // the catch prints it and no request goes out.
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
            String version = info.versionName;
            params.addParameter("version", version);
            params.addParameter("device", MyApplication.getSpanCount());
            NetworkRequest.getInstance().request(HttpMethod.POST, 770, params, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showUpdateDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setTitle("");
        builder.setMessage("检测到有新版本更新");
        // The positive choice closes the dialog and starts the download; the negative one only
        // closes it.
        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                downloadApk();
            }
        });
        builder.setNegativeButton("", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CommonDialog dialog = builder.create();
        dialog.show();
    }

    protected void downloadApk() {
        final ProgressDialog pBar = new ProgressDialog(activity);    // 进度条，在下载的时候实时更新进度
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pBar.setTitle("");
        pBar.setMessage("");
        pBar.setProgress(0);
        // The user cannot dismiss the bar; only the download callbacks close it.
        pBar.setCancelable(false);
        pBar.setCanceledOnTouchOutside(false);
        pBar.show();

        File file = new File(FileUtils.getAppDir(), "app.apk");
        // An older APK at the same path is deleted first, so the saved file holds only this
        // download.
        if (file.exists()) file.delete();
        RequestParams params = new RequestParams("");
        params.setSaveFilePath(file.getAbsolutePath());
        NetworkRequest.getInstance().getHttpManager().get(params, new Callback.ProgressCallback<File>() {

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long l, long l1, boolean b) {
                // l is the total size and l1 the bytes received so far. The max is reset only when
                // the total changes, and both values are narrowed to int for the dialog.
                if (pBar.getMax() != l) {
                    pBar.setMax((int) l);
                }
                pBar.setProgress((int) l1);
            }

            @Override
            public void onSuccess(File file) {
                ApkInstaller.install(activity, file);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                pBar.cancel();
                ToastUtils.showCustom("", Toast.LENGTH_LONG);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                pBar.cancel();
            }

            @Override
            public void onFinished() {
                // onFinished runs once the request has ended, so the bar also closes after a
                // successful download.
                pBar.cancel();
            }
        });
    }
}
