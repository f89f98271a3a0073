/*
 * Main web screen: it loads a channel-specific start page into a WebView and connects that page to
 * native features. initViewData runs the device checks (skipped for the ztjs channels), styles the
 * system bars, sets up WebViewHelper, builds initUrl, registers a download-complete receiver,
 * loads the page and wires the error retry. Activity results send scanner text into page
 * JavaScript and chosen files back to the helper's pending file callbacks. Permission results
 * resume the helper's storage, image-chooser or phone flows. onDestroy unregisters the receiver
 * and tears down the WebView and helper.
 */
package com.callerix.learning.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.callerix.cloudclassroom_jilin.R;
import com.callerix.learning.view.WebViewHelper;

import util.ActivityGuard;
import util.AppInfo;
import util.Cipher;
import util.LogUtils;
import util.MessageUtils;
import util.SignatureVerifier;
import util.StringUtils;

import net.NetworkHelper;

import prefs.Preferences;

import org.json.JSONObject;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class BaseWebActivity extends BaseActivity {

    @BindView(R.id.webView)
    public WebView webView;
    @BindView(R.id.flVideoContainer)
    public FrameLayout flVideoContainer;
    @BindView(R.id.rl_error)
    public RelativeLayout rl_error;

    public String initUrl;
    /**
     * 视频播放全屏监听
     */
    public WebChromeClient.CustomViewCallback mCallback;

    /**
     * Request code that marks a scanner result in onActivityResult.
     */
    private final static int SCANNIN_GREQUEST_CODE = 100;


    public WebViewHelper webViewHelper;
    private GestureDetector gestureDetector;
    private DownloadCompleteReceiver receiver;
    public final int RIGHT = 0;
    public final int LEFT = 1;
    public String selectYear; //所选年份


    public String otherUserName = "";
    public String livePashUrl = "";
    public String livePashWebUrl = "";
    public String page = "";


    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    public long getTime() {
        return System.currentTimeMillis();

    }


    @SuppressLint({"JavascriptInterface", "NewApi"})
    @Override
    public void initViewData() {
        Uri uri = getIntent().getData();

        LogUtils.log("********************");

        if (!isZtjs()){
            ecuritySet();
        }


        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .autoDarkModeEnable(true)
                .autoStatusBarDarkModeEnable(true, 0.2f)//当系统不支持状态栏变色时自动设置状态栏透明度，暗黑模式的透明度默认0.2f。
                .init();
        webViewHelper = new WebViewHelper(this, webView);
        webViewHelper.initWebSettings();

        initUrl = "https://app.example/maintenance.html";

        // Builds the URL in steps where later assignments win. For example, channel "ccr_hbwy"
        // gives the base plus "/mobiles/index.html?phoneIdentifier=<stored millis>". The ztjs
        // channels replace it with the base plus the stored "uuid". The rykj channels and
        // "ccr_jilin" replace it with the bare base.
        if (setMobiles()) {
            initUrl += "/mobiles/index.html";
        } else {
            initUrl += "/mobile/index.html";
        }
        // 0 means "never stored", so the first launch's timestamp is saved once and reused as the
        // same phoneIdentifier on every later launch.
        if ( Preferences.getInstance().getLong("TimeMillis",0L)==0L){
            Preferences.getInstance().putLong("TimeMillis",getTime());
        }

         initUrl += "?phoneIdentifier=" + Preferences.getInstance().getLong("TimeMillis",0L);

           if (isZtjs()) {
             initUrl ="https://app.example/maintenance.html"+Preferences.getInstance().getString("uuid","");
         }




        if (isRykj()) {
            initUrl = "https://app.example/maintenance.html";
        }
        if (AppInfo.getChannel().equals("ccr_jilin")){
            initUrl = "https://app.example/maintenance.html";
        }



        receiver =new DownloadCompleteReceiver();
        IntentFilter filter =new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Only senders holding the given permission can deliver to this receiver; it is
        // unregistered in onDestroy.
        registerReceiver(receiver,filter,"android.permission.SEND_DOWNLOAD_COMPLETED_INTENTS",null,Context.RECEIVER_EXPORTED);

        // Loads initUrl only after it is fully built; setError then lets the error layout reload
        // that same URL.
        initData();
        setError();
    }



    /**
     * Opens a finished DownloadManager download in whatever app handles its MIME type.
     */
    public class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.log("onReceive. intent:{}", intent != null ? intent.toUri(0) : null);

            if (null == intent || !DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                return;
            }

            // -1 is used when the broadcast carries no download id.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            LogUtils.log("downloadId:{}", downloadId);

            DownloadManager manager = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);
            String type = manager.getMimeTypeForDownloadedFile(downloadId);
            LogUtils.log("getMimeTypeForDownloadedFile:{}", type);

            if (TextUtils.isEmpty(type)) {
                type = "*/*";
            }

            Uri uri = manager.getUriForDownloadedFile(downloadId);
            LogUtils.log("UriForDownloadedFile:{}", uri);
            if (null != uri) {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                viewIntent.setDataAndType(uri, type);
                // The viewer may read only what the download's content URI grants it
                viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    context.startActivity(viewIntent);
                } catch (ActivityNotFoundException e) {
                    // No app on the device opens this type
                    LogUtils.log("no viewer for:{}", type);
                }
            }
        }
    }




    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 1 || webViewHelper.filePathCallback == null)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent == null) {
                results = new Uri[]{webViewHelper.imageUri};
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        if (results != null) {
            webViewHelper.filePathCallback.onReceiveValue(results);
            webViewHelper.filePathCallback = null;
        } else {
            results = new Uri[]{webViewHelper.imageUri};
            webViewHelper.filePathCallback.onReceiveValue(results);
            webViewHelper.filePathCallback = null;
        }

    }


    public boolean setMobiles() {
        if (AppInfo.getChannel().equals("ccr_hbwy")) {
            return true;
        } else {
            return false;
        }
    }


    public boolean isRykj() {
        if (AppInfo.getChannel().equals("rykj_qxzj")) {
            return true;
        } else if (AppInfo.getChannel().equals("rykj_qxzj_ps")) {
            return true;
        } else if (AppInfo.getChannel().equals("rykj_slcx")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isZtjs() {
        if (AppInfo.getChannel().equals("ztjs_control")) {
            return true;
        } else if (AppInfo.getChannel().equals("ztjs_screen")) {
            return true;
        } else {
            return false;
        }

    }



    @Override
    public void callDestroy() {
        super.callDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanned text is wrapped by JSONObject.quote, so it reaches the page as a quoted
        // JavaScript string literal. ztjs channels call funFromjs, all others setQRCodeInfo; empty
        // text is not sent.
        if (requestCode == SCANNIN_GREQUEST_CODE && resultCode == RESULT_OK) {
            //把扫描到的内容交给网页处理
            String result = data.getStringExtra("result");
            result = result.trim();
            if (isZtjs() && !StringUtils.isEmpty(result)) {
                webView.loadUrl("javascript:funFromjs(" + JSONObject.quote(result) + ")");
            } else if (!StringUtils.isEmpty(result)) {
                webView.loadUrl("javascript:setQRCodeInfo(" + JSONObject.quote(result) + ")");
            }
        } else if ((webViewHelper.fileCallback != null || webViewHelper.filePathCallback != null)) {
            // result is null when the picker was cancelled or returned no intent; both the path
            // callback and the single-file callback may be served from the same result.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (webViewHelper.filePathCallback != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            }
            if (webViewHelper.fileCallback != null) {
                // With no picked file, the single-file callback receives the helper's imageUri
                // instead.
                if (result == null) {
                    webViewHelper.fileCallback.onReceiveValue(webViewHelper.imageUri);
                    webViewHelper.fileCallback = null;
                } else {
                    webViewHelper.fileCallback.onReceiveValue(result);
                    webViewHelper.fileCallback = null;
                }
            }
        }
    }


    public void ecuritySet() {

        // finish() only schedules the close, so the checks below still run after a root or
        // signature failure.
        if (AppInfo.isRooted()) {
            finish();
            MessageUtils.showLongToast("你的移动设备已root，会存在风险。");
        }


        // The embedded constant is encrypted and then decrypted with the same Cipher instance, and
        // the result is the value passed to SignatureVerifier.
        String cipherText = Cipher.getInstance(this).encrypt("mTG97zK7AXAJoJfMvSjmHSKa7R9qGT02xnGR7Kfr1sHwCJ7aRceCymRvlG4s1XY1eT65bk/li9PvmG3HGbEo/w==");
        String signature = Cipher.getInstance(this).decrypt(cipherText);

        if (!new SignatureVerifier(this, signature).verify()) {
            finish();
            MessageUtils.showLongToast("签名校验失败，请前往官方渠道下载正版App");

        }


        ActivityGuard.guard(this);

        // With a proxy on, a toast is shown and the screen closes 2000 ms later from a Timer task.
        if (NetworkHelper.isProxyEnabled(this)) {
            MessageUtils.showToast("您使用网络代理模式，请取消代理在使用本软件");

            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    finish();
                }
            };
            timer.schedule(task, 2000);

        }

    }

    public void setTag(Set<String> list) {

    }

    public void startLivePush(String url,String webUrl){



    }

    public void initData() {
        if (!StringUtils.isEmpty(initUrl)) {
            webView.loadUrl(initUrl);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Each start re-reads "param" and "page" from a VIEW intent's URI; a missing query
        // parameter yields null.
        Intent intent = getIntent();
        Uri data = null;
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            data = intent.getData();
        }
        if (data != null) {
            otherUserName = data.getQueryParameter("param");
            page = data.getQueryParameter("page");
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape switches to fullscreen and portrait forces non-fullscreen; other orientations
        // change no flags.
        switch (newConfig.orientation) {
            // 横屏
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            // 竖屏
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }
    }


    @Override
    public void onBackPressed() {

        // super is not called, so Back only does what the helper's goBack does.
        webViewHelper.goBack();
    }


    @Override
    public void onDestroy() {
        // super.onDestroy runs callDestroy first, which unbinds the views, hence the null check on
        // webView below.
        super.onDestroy();
        unregisterReceiver(receiver);

        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();
            webView.clearMatches();
        }

        webViewHelper.destroy();
        webViewHelper = null;
    }




    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 800 and 900 continue to the storage check or image chooser whether or not the
        // permission was granted, with a toast on denial. Code 600 sends the phone number only if
        // the helper's camera check passes.
        if (requestCode == 800) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                webViewHelper.checkStoragePermission();
            } else {
                Toast.makeText(getApplicationContext(), R.string.camera_permission_required, Toast.LENGTH_LONG).show();
                webViewHelper.checkStoragePermission();
            }
        } else if (requestCode == 900) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                webViewHelper.openImageChooser();
            } else {
                Toast.makeText(getApplicationContext(), "本功能需要存取图片权限,无权限拍照可能会失败", Toast.LENGTH_LONG).show();
                webViewHelper.openImageChooser();
            }
        } else if (requestCode == 600) {
            if (webViewHelper.checkCameraPermissions()) {
                webViewHelper.sendPhoneNumber();
            }
        }
    }



    public void setError() {
        rl_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            rl_error.setVisibility(View.GONE);
            webView.loadUrl(initUrl);
            }
        });


    }


}
