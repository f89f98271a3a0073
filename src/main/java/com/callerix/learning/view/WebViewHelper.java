package com.callerix.learning.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.gyf.immersionbar.ImmersionBar;
import com.callerix.cloudclassroom_jilin.R;
import com.callerix.learning.MyApplication;
import com.callerix.learning.ui.BaseActivity;
import com.callerix.learning.ui.BaseWebActivity;
import com.callerix.learning.ui.ScannerActivity;

import util.AppInfo;
import util.DensityUtils;
import util.LogUtils;
import util.StringUtils;
import util.MessageUtils;

import dialog.LoadingDialog;
import download.ApkDownloader;
import storage.Preferences;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class WebViewHelper {

    public WebView webView;
    public Uri imageUri;
    public Activity activity;
    public ValueCallback<Uri> fileCallback;
    public ValueCallback<Uri[]> filePathCallback;
    public ArrayList<String> urlList = new ArrayList<>();
    public int selectedIndex = 0;
    public String extraText = "";

    public WebViewHelper(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public static boolean isIntentAvailable(Context ctx, Intent intent) {
        PackageManager packageManager = ctx.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        return !list.isEmpty();
    }

    public void openExternalUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (isIntentAvailable(activity, intent))
            activity.startActivity(intent);
    }


    public final int REQUEST_CODE_SCAN = 100;//扫一扫
    public final int REQUEST_CODE_CAMERA = 0x320;//照相
    public final int REQUEST_CODE_STORAGE = 0x384;//读写
    public final int REQUEST_CODE_OTHER = 0x2bc;
    public final int REQUEST_CODE_PHONE = 0x258;//读取手机号
    public final int REQUEST_CODE_PICK = 1;//选择上传图片


    public void initWebSettings() {
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        if( ((BaseWebActivity)activity).isZtjs())
        {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(false);
        //开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setSupportZoom(false);                       //不支持缩放
        webSettings.setBuiltInZoomControls(false);                //不显示原生的缩放按钮
        webSettings.setDisplayZoomControls(false);               //不显示缩放视图
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//排版适应屏幕
        webSettings.setTextZoom(100);                            //WebView的字体缩放百分数。
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(((BaseWebActivity)activity).isZtjs());                         //仅 ztjs 时允许访问文件
        webSettings.setAllowUniversalAccessFromFileURLs(false);    //不允许通过file url加载的Javascript读取本地文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true);            //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");
        if(AppInfo.getAppCode().equals("rykj_slcx")) {
            webSettings.setGeolocationEnabled(true);
        }
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        if( ((BaseWebActivity)activity).isZtjs())
         webView.addJavascriptInterface(jsBridge, "UUIDLauncher");
        else
         webView.addJavascriptInterface(jsBridge, "webkitmessageHandlers");
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                getActivity(WebViewHelper.this).startActivity(intent);
            }
        });
    }


    public void checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
        } else {
            openImageChooser();
        }
    }

    public void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);
        } else {
            openImageChooser();
        }
    }

    // 选择拍照或从图库上传
    public void openImageChooser() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "");

        // 图片路径
        imageUri = Uri.fromFile(new File(file + File.separator + "IMG_"
                + String.valueOf(System.currentTimeMillis()) + ".jpg"));

        // 启动系统相机
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        // 启动系统图库
        Intent intentGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        Intent intentChooser = Intent.createChooser(intentGallery, "选择上传方式");
        intentChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{intentCamera});

        activity.startActivityForResult(intentChooser, REQUEST_CODE_PICK);
    }


    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            view.clearCache(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            //外部传递过来的参数
            if (!StringUtils.isEmpty(((BaseWebActivity) getActivity(WebViewHelper.this)).otherUserName)) {
                getWebView(WebViewHelper.this).loadUrl(new StringBuffer().append(
                        "javascript:app_login('").append(((BaseWebActivity) getActivity(WebViewHelper.this)).otherUserName).append("')").toString());
                ((BaseWebActivity) getActivity(WebViewHelper.this)).otherUserName = "";
            }
            if (!StringUtils.isEmpty(((BaseWebActivity) getActivity(WebViewHelper.this)).page)) {

                getWebView(WebViewHelper.this).loadUrl(new StringBuffer().append(
                        "javascript:enter_page('").append(((BaseWebActivity) getActivity(WebViewHelper.this)).page).append("')").toString());
                ((BaseWebActivity) getActivity(WebViewHelper.this)).page = "";
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if( ((BaseWebActivity)activity).isZtjs()) {
                String errorHtml ="";
                view.loadUrl("javascript:document.body.innerHTML=\"" + errorHtml + "\"");
                ((BaseWebActivity) getActivity(WebViewHelper.this)).rl_error.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedSslError(WebView view,SslErrorHandler handler,
                                       SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && url.contains("doScan")&& ((BaseWebActivity)activity).isZtjs()) {
                Intent it = new Intent();
                it.setClass(getActivity(WebViewHelper.this), ScannerActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity(WebViewHelper.this).startActivityForResult(it, REQUEST_CODE_SCAN);
                return true;
            }
            if (AppInfo.getAppCode().equals("ccr_jilin")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getActivity(WebViewHelper.this).startActivity(intent);
                return true;
            } else if (url.startsWith("http") || url.startsWith("https")) {
                view.loadUrl(url);
                return true;
            }
            openExternalUrl(url);
            return true;
        }
    };
    public WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (getActivity(WebViewHelper.this) == null || getActivity(WebViewHelper.this).isFinishing()) {
                return;
            }
            LoadingDialog loading = ((BaseActivity) getActivity(WebViewHelper.this)).getLoadingCustom();
            if (newProgress <= 20) {
                if (loading != null && !loading.isShowing()) {
                    ((BaseActivity) getActivity(WebViewHelper.this)).showWaitingDialog();
                    getWebView(WebViewHelper.this).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 7000);
                }
            } else {
                ((BaseActivity) getActivity(WebViewHelper.this)).dismWaitingDialog();
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            callback.invoke(origin, true, false);
        }


        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            WebViewHelper.this.filePathCallback = filePathCallback;
            openFileChooser();
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle(getActivity(WebViewHelper.this).getResources().getString(R.string.app_name)).setMessage(message)
                    .setPositiveButton(R.string.btn_confirm, null);
            // 不需要绑定按键事件
            builder.setCancelable(false);
            builder.create().show();
            result.confirm();
            return true;

        };


        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {

            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle(getActivity(WebViewHelper.this).getResources().getString(R.string.app_name)).setMessage(message)
                    .setPositiveButton(R.string.btn_confirm, new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).setNeutralButton(R.string.btn_cancel,
                    new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });

            builder.create().show();
            builder.setCancelable(false);
            return true;
        }


        @Override
        public void onPermissionRequest(PermissionRequest request) {
            //接受h5的权限请求
            request.grant(request.getResources());
            request.getOrigin();

        }

        /**
         * 当WebChromeClient请求显示自定义视图, webview显示内容在一个全屏的window时候调用,
         * 也就是H5页面中含有视频，同时点击播放出现了全屏的效果。
         * 第一个参数是期望显示的自定义试图（video标签）,
         * 第二个参数是一个回调,webview的内核已经帮助我们处理了视频播放时，需要处理的一些View隐藏和显示的
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            enterFullScreen();
            getWebView(WebViewHelper.this).setVisibility(View.GONE);

            ((BaseWebActivity) getActivity(WebViewHelper.this)).flVideoContainer.setVisibility(View.VISIBLE);
            ((BaseWebActivity) getActivity(WebViewHelper.this)).flVideoContainer.addView(view);
            ((BaseWebActivity) getActivity(WebViewHelper.this)).mCallback = callback;
            super.onShowCustomView(view, callback);
        }

        /**
         * 退出全屏
         */
        @Override
        public void onHideCustomView() {
            enterFullScreen();
            getWebView(WebViewHelper.this).setVisibility(View.VISIBLE);
            ((BaseWebActivity) getActivity(WebViewHelper.this)).flVideoContainer.setVisibility(View.GONE);
            ((BaseWebActivity) getActivity(WebViewHelper.this)).flVideoContainer.removeAllViews();
            super.onHideCustomView();
        }
    };

    public class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.debug("onReceive. intent:{}", (intent == null) ? null : intent.toUri(0));

            if (intent != null && DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                // 重新获取downloadId （用于区分监听的是哪个下载请求，当app请求多个下载的时候会用到）
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                LogUtils.debug("downloadId:{}", downloadId);

                DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                String mimeType = dm.getMimeTypeForDownloadedFile(downloadId);
                LogUtils.debug("getMimeTypeForDownloadedFile:{}", mimeType);
                if (TextUtils.isEmpty(mimeType)) {
                    mimeType = "*/*";
                }
                Uri contentUri = dm.getUriForDownloadedFile(downloadId);
                LogUtils.debug("UriForDownloadedFile:{}", contentUri);
                if (contentUri != null) {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                    viewIntent.setDataAndType(contentUri, mimeType);

                    context.startActivity(viewIntent);
                }
            }
        }

    }


    public void destroy()
    {
        webView.destroy();
        activity=null;
    }


    public HostnameVerifier hostnameVerifier = new HostnameVerifier() {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Verify your host name here.
            if ("yourhostname".equals(hostname)) {
                return (true);
            }
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };


    public JsBridge jsBridge = new JsBridge() {
        // js 回调 调用
        @JavascriptInterface
        public void JSMessage(String message) {
            if (message.equals("scan")) {
                Intent it = new Intent();
                it.setClass(getActivity(WebViewHelper.this), ScannerActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity(WebViewHelper.this).startActivityForResult(it, REQUEST_CODE_SCAN);
            }else if(message.equals("finish")){
                getActivity(WebViewHelper.this).finish();
            }else if(message.startsWith("downloadUrl:")) {
                new ApkDownloader(activity).download(message.replace("downloadUrl:",""));
            }else if(message.equals("JSAgreePrivacyPolicy")){
                //同意隐私协议
                Preferences.getInstance().putBoolean("JSisShowPrivacyPolicy",false);
            }
        }

        @JavascriptInterface
        public void JsPay(String ordernumber) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(ordernumber));
            getActivity(WebViewHelper.this).startActivity(Intent.createChooser(intent, "请选择浏览器"));
        }

        // js 调用
        @JavascriptInterface
        public String JSVersionCheck() {
            return AppInfo.getVersionName(MyApplication.getAppContext());
        }

        @JavascriptInterface
        public void JSClassUUid(String[] uuid) {
            if (!AppInfo.isPushEnabled())
                return;
            if (uuid.length > 0) {
                Set<String> tag = new HashSet<>();
                for (String s : uuid) {
                    tag.add(s);
                }
                ((BaseWebActivity) getActivity(WebViewHelper.this)).setTag(tag);
            }
        }

        @JavascriptInterface
        public void JSBadgeNumber(int badgeNumber) {
        }

        @JavascriptInterface
        public void JSGetPhone() {
            getPhoneNumber();
        }


        @JavascriptInterface
        public int JSStatusBarOrNotchHeight() {
            int statusBarHeight1 = ImmersionBar.getStatusBarHeight(getActivity(WebViewHelper.this));//状态栏高度px
            int notchHeight =  0;
            if (ImmersionBar.hasNotchScreen(getActivity(WebViewHelper.this))) {
                notchHeight = ImmersionBar.getNotchHeight(getActivity(WebViewHelper.this));//刘海屏高度px
            }
            if(notchHeight<statusBarHeight1)
                notchHeight = statusBarHeight1;

            return  DensityUtils.px2dp(getActivity(WebViewHelper.this),notchHeight);
        }

        @JavascriptInterface
        public void setValue(String uuid) {
            Preferences.getInstance().putString("uuid", uuid);
        }

        @JavascriptInterface
        public void JSSetMessage(String message) {
            MessageUtils.setMessage(message);
        }

        @JavascriptInterface
        public boolean JSisShowPrivacyPolicy() { return Preferences.getInstance().getBoolean("JSisShowPrivacyPolicy",true); }


        @JavascriptInterface
        public void JSStartLivePush(String playId) {
            ((BaseWebActivity) getActivity(WebViewHelper.this)).startLivePush(playId,"");
        }

        @JavascriptInterface
        public void JSStartLivePush(String playId,String streamId) {
            ((BaseWebActivity) getActivity(WebViewHelper.this)).startLivePush(playId,streamId);
        }

        @JavascriptInterface
        public void JSStartQQ(String qq) { openExternalUrl(qq); }
    };

    public interface  JsBridge{

    }




   public void requestCamera(){
         checkCameraPermission();
    }


    public void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }

    public static Activity getActivity(WebViewHelper wh){
        return wh.activity;
    }

    public static WebView getWebView(WebViewHelper wh){
        return wh.webView;
    }

    public final String[] cameraPermissions = new String[]{Manifest.permission.CAMERA,Manifest.permission.BLUETOOTH,Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.INTERNET};

    public final String[] phonePermissions = new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.READ_SMS,Manifest.permission.READ_PHONE_NUMBERS};
    public final int[] permissionMessages = new int[] {R.string.no_permission,R.string.no_permission,R.string.no_permission};

    @SuppressLint("WrongConstant")
    public boolean checkCameraPermissions(){
        boolean denied = false;
        for (int index=0;index<cameraPermissions.length;index++) {
            String permission = cameraPermissions[index];
            checkedPermissionIndex = index;
        if(PermissionChecker.checkSelfPermission(activity, permission)
                != PackageManager.PERMISSION_GRANTED) {
            denied = true;
        }
        }
        return !denied;
    }

    public int checkedPermissionIndex = 0,phoneMessageIndex = 0;

    @SuppressLint("WrongConstant")
    public final boolean checkPhonePermissions(){
        boolean denied = false;
        for (int index=0;index<phonePermissions.length;index++) {
            String permission = phonePermissions[index];
            phoneMessageIndex = index;
            if(PermissionChecker.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                denied = true;
            }
        }
        return !denied;
    }

    public void getPhoneNumber(){
        if(!checkPhonePermissions()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(activity,phonePermissions, REQUEST_CODE_PHONE);
            } else {
                showToast(MyApplication.getAppContext().getString(permissionMessages[phoneMessageIndex]));
            }
        }else
            sendPhoneNumber();
    }

    public final void showToast(String hint){
      Toast.makeText(activity, hint, Toast.LENGTH_LONG).show();
    }

    public void sendPhoneNumber(){
        if(StringUtils.isEmpty(AppInfo.getPhoneNumber(activity)))
            webView.loadUrl("javascript:warm_tips('未获取到手机号')");
        else
            webView.loadUrl("javascript:set_mobile('"+AppInfo.getPhoneNumber(activity)+"')");
    }


    public void openFileChooser() {
        if(activity.getClass().equals(BaseWebActivity.class))
            requestCamera();
    }


    public void enterFullScreen() {
        LogUtils.debug("全屏==" + this.activity.getResources().getConfiguration().orientation);
        if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

}
