/*
 * Wires a WebView to its host Activity: init applies fixed settings and installs a page client, a
 * chrome client, a download listener and a JavaScript bridge exposed as webkitmessageHandlers.
 * Navigation stays inside the WebView only for http(s) links on the current page's host;
 * everything else is handed to other apps as a VIEW intent. Page script calls the bridge to scan,
 * close the activity, read the version or ask for the phone number, and native code answers by
 * loading javascript: URLs. Permission and picker requests are sent through the activity under the
 * REQUEST_CODE constants, and all callbacks reach activity and webView through the static
 * accessors.
 */
package com.callerix.cloudclassroom.view;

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
import android.telephony.TelephonyManager;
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
import android.widget.FrameLayout;
import android.widget.Toast;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.ui.BaseRootActivity;
import com.callerix.cloudclassroom.ui.BaseWebActivity;
import com.callerix.cloudclassroom.ui.ScannerActivity;

import com.callerix.cloudclassroom.util.ApkInstaller;
import com.callerix.cloudclassroom.util.AppConfig;
import com.callerix.cloudclassroom.util.DisplayUtil;
import com.callerix.cloudclassroom.util.Logger;
import com.callerix.cloudclassroom.util.StringUtils;
import com.callerix.cloudclassroom.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Holds one Activity and one WebView for its whole life; init must run before the page loads so
 * the clients and bridge are in place, and destroy ends the pairing.
 */
public class WebViewHelper {

    public WebView webView;
    /**
     * Target file for a camera shot, set by openImageChooser before the chooser starts so the
     * photo's location is known when the picker result comes back.
     */
    public Uri imageUri;
    public Activity activity;
    public ValueCallback<Uri> fileCallback;
    /**
     * Set by onShowFileChooser; the WebView waits on this callback for the chosen files.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public ArrayList<String> urlList = new ArrayList<>();
    public int selectedIndex = 0;
    public String extraText = "";

    public WebViewHelper(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Returns true when at least one activity can handle the intent; an empty query result means
     * starting it would find no handler.
     */
    public static boolean isIntentAvailable(Context ctx, Intent intent) {
        PackageManager packageManager = ctx.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        return !list.isEmpty();
    }

    /**
     * The URL is started only when some app resolves it; otherwise nothing happens and no error is
     * shown.
     */
    public void openExternalUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (isIntentAvailable(activity, intent))
            activity.startActivity(intent);
    }


    /**
     * Distinct request codes so that results routed back through the activity can be told apart;
     * REQUEST_CODE_PICK and REQUEST_CODE_SCAN go with startActivityForResult, the others with
     * permission requests.
     */
    public final int REQUEST_CODE_SCAN = 100;//扫一扫
    public final int REQUEST_CODE_CAMERA = 0x320;//照相
    public final int REQUEST_CODE_STORAGE = 0x384;//读写
    public final int REQUEST_CODE_OTHER = 0x2bc;
    public final int REQUEST_CODE_PHONE = 0x258;//读取手机号
    public final int REQUEST_CODE_PICK = 1;//选择上传图片


    /**
     * Must be called once before loading content; it replaces any clients and bridge already set
     * on the WebView.
     */
    public void init() {
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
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
        // Combined with clearCache in onPageStarted, every page load fetches fresh content instead
        // of using stored copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(false);                         //不允许访问文件
        webSettings.setAllowUniversalAccessFromFileURLs(false);    //不允许通过file url加载的Javascript读取本地文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true);            //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");
        // Lets an https page load http subresources instead of having them blocked.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        // Page script reaches the jsBridge methods marked @JavascriptInterface as
        // window.webkitmessageHandlers.<method>.
        webView.addJavascriptInterface(jsBridge, "webkitmessageHandlers");
        // Downloads are not saved here; the URL is passed to a browsable VIEW intent so another
        // app handles the file.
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


    /**
     * Only when CAMERA is already granted does the chooser open right away; otherwise the system
     * prompt is shown and its answer returns to the activity under REQUEST_CODE_CAMERA.
     */
    public void checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
        } else {
            openImageChooser();
        }
    }

    /**
     * Same flow as checkCameraPermission but gated on WRITE_EXTERNAL_STORAGE and answered under
     * REQUEST_CODE_STORAGE.
     */
    public void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);
        } else {
            openImageChooser();
        }
    }

    // 选择拍照或从图库上传
    public void openImageChooser() {
        // Photos go into the shared DCIM folder, named IMG_ plus the current time in milliseconds,
        // for example IMG_1700000000000.jpg.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "");

        // 图片路径
        imageUri = Uri.fromFile(new File(file + File.separator + "IMG_"
                + String.valueOf(System.currentTimeMillis()) + ".jpg"));

        // 启动系统相机
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the full-size image to imageUri rather than
        // returning it in the result intent.
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        // 启动系统图库
        Intent intentGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        Intent intentChooser = Intent.createChooser(intentGallery, "选择上传方式");
        // The gallery picker is the chooser's main intent and the camera is added as an extra
        // option, so the user sees both in one list.
        intentChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{intentCamera});

        // The selected image or photo comes back to the activity under REQUEST_CODE_PICK.
        activity.startActivityForResult(intentChooser, REQUEST_CODE_PICK);
    }


    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Clearing on every page start keeps each load from being served from cache.
            view.clearCache(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        // On any certificate error the load is cancelled, so the page stays unloaded and the user
        // sees no prompt.
        @Override
        public void onReceivedSslError(WebView view,SslErrorHandler handler,
                                       SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only links on the current page's own site stay here, beside the native bridge; others open outside
            if ((url.startsWith("http") || url.startsWith("https"))
                    && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(view.getUrl()).getHost())) {
                // Loading here and returning true keeps same-host links inside this WebView; for
                // example a link to another page on the current page's host stays, while a link to
                // another host, a tel: link or a mailto: link falls through to openExternalUrl.
                view.loadUrl(url);
                return true;
            }
            openExternalUrl(url);
            return true;
        }
    };
    /**
     * Drives the loading dialog, JavaScript dialogs, permission prompts, the file chooser and
     * fullscreen video for the page.
     */
    public WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress events can arrive after destroy or while the activity is closing; returning
            // early keeps the dialog code away from a null or finishing activity.
            if (getActivity(WebViewHelper.this) == null || getActivity(WebViewHelper.this).isFinishing()) {
                return;
            }
            // The host must be a BaseRootActivity, because the cast here fails for any other
            // activity type.
            LoadingDialog loading = ((BaseRootActivity) getActivity(WebViewHelper.this)).getLoadingDialog();
            // At 20% or less the loading dialog is shown once if not already showing; above 20%
            // the activity's onRequestStart is called on every progress step.
            if (newProgress <= 20) {
                if (loading != null && !loading.isShowing()) {
                    loading.show();
                    getWebView(WebViewHelper.this).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 7000);
                }
            } else {
                ((BaseRootActivity) getActivity(WebViewHelper.this)).onRequestStart();
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants location to the requesting origin for this request only; retain is false, so
            // the choice is not remembered.
            callback.invoke(origin, true, false);
        }


        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells the WebView this helper now owns the callback, which is kept so
            // the picked files can be delivered later.
            WebViewHelper.this.filePathCallback = filePathCallback;
            WebViewHelper.this.openFileChooser();
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Shows the page's alert as a native dialog titled with the app name; the button has
            // no listener and only closes it.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle(getActivity(WebViewHelper.this).getResources().getString(R.string.app_name)).setMessage(message)
                    .setPositiveButton(R.string.confirm, null);
            // 不需要绑定按键事件
            builder.setCancelable(false);
            builder.create().show();
            // Confirming right away lets the page script continue at once rather than waiting for
            // the user to close the dialog.
            result.confirm();
            return true;

        };


        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {

            // Each way out resolves the JsResult once: the confirm button confirms, the neutral
            // button cancels, and dismissing the dialog cancels through the cancel listener.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle(getActivity(WebViewHelper.this).getResources().getString(R.string.app_name)).setMessage(message)
                    .setPositiveButton(R.string.confirm, new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).setNeutralButton(R.string.cancel,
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


        // The dialog shows the requesting origin; confirm grants every resource the page asked
        // for, cancel denies them all, and it cannot be dismissed without choosing.
        @Override
        public void onPermissionRequest(final PermissionRequest request) {
            //接受h5的权限请求
            new AlertDialog.Builder(getActivity(WebViewHelper.this))
                    .setTitle(R.string.app_name).setMessage(String.valueOf(request.getOrigin()))
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            request.grant(request.getResources());
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            request.deny();
                        }
                    })
                    .setCancelable(false)
                    .show();

        }

        /**
         * 当WebChromeClient请求显示自定义视图, webview显示内容在一个全屏的window时候调用,
         * 也就是H5页面中含有视频，同时点击播放出现了全屏的效果。
         * 第一个参数是期望显示的自定义试图（video标签）,
         * 第二个参数是一个回调,webview的内核已经帮助我们处理了视频播放时，需要处理的一些View隐藏和显示的
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Orientation is recorded before fullscreen changes it so onHideCustomView can restore
            // it.
            savedOrientation = getActivity(WebViewHelper.this).getRequestedOrientation();
            // Locks to landscape only if the device is already landscape; in portrait the
            // orientation is left as it was.
            enterFullScreen();
            // The WebView is hidden and the video view is placed in flVideoContainer, which the
            // host layout must contain.
            getWebView(WebViewHelper.this).setVisibility(View.GONE);

            ((FrameLayout) getActivity(WebViewHelper.this).findViewById(R.id.flVideoContainer)).setVisibility(View.VISIBLE);
            ((FrameLayout) getActivity(WebViewHelper.this).findViewById(R.id.flVideoContainer)).addView(view);
            super.onShowCustomView(view, callback);
        }

        /**
         * 退出全屏
         */
        @Override
        public void onHideCustomView() {
            // Undoes onShowCustomView in reverse: restores orientation, shows the WebView again
            // and empties the video container.
            getActivity(WebViewHelper.this).setRequestedOrientation(savedOrientation);
            getWebView(WebViewHelper.this).setVisibility(View.VISIBLE);
            ((FrameLayout) getActivity(WebViewHelper.this).findViewById(R.id.flVideoContainer)).setVisibility(View.GONE);
            ((FrameLayout) getActivity(WebViewHelper.this).findViewById(R.id.flVideoContainer)).removeAllViews();
            super.onHideCustomView();
        }
    };

    /**
     * Opens a finished DownloadManager download in whatever app handles its type; broadcasts with
     * other actions, or a null intent, are ignored.
     */
    public class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logDebug("onReceive. intent:{}", (intent == null) ? null : intent.toUri(0));

            if (intent != null && DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                // 重新获取downloadId （用于区分监听的是哪个下载请求，当app请求多个下载的时候会用到）
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                Logger.logDebug("downloadId:{}", downloadId);

                DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                String mimeType = dm.getMimeTypeForDownloadedFile(downloadId);
                Logger.logDebug("getMimeTypeForDownloadedFile:{}", mimeType);
                if (TextUtils.isEmpty(mimeType)) {
                    mimeType = "*/*";
                }
                Uri contentUri = dm.getUriForDownloadedFile(downloadId);
                Logger.logDebug("UriForDownloadedFile:{}", contentUri);
                // A null URI means the download could not be resolved, so no viewer is launched.
                if (contentUri != null) {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                    viewIntent.setDataAndType(contentUri, mimeType);

                    context.startActivity(viewIntent);
                }
            }
        }

    }


    /**
     * After this, getActivity returns null; onProgressChanged checks for null, but other callbacks
     * that use the activity assume it is still set.
     */
    public void destroy()
    {
        webView.destroy();
        activity=null;
    }


    /**
     * Accepts one exact host name outright and sends every other host to the platform default
     * verifier.
     */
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
            // Only three message strings do anything: scan opens ScannerActivity for a result
            // under REQUEST_CODE_SCAN, finish closes the host activity, and JSAgreePrivacyPolicy
            // stores the privacy flag as false; any other text is ignored.
            if (message.equals("scan")) {
                Intent it = new Intent();
                it.setClass(getActivity(WebViewHelper.this), ScannerActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity(WebViewHelper.this).startActivityForResult(it, REQUEST_CODE_SCAN);
            }else if(message.equals("finish")){
                getActivity(WebViewHelper.this).finish();
            }else if(message.equals("JSAgreePrivacyPolicy")){
                //同意隐私协议
                AppConfig.getInstance().putBoolean("JSisShowPrivacyPolicy",false);
            }
        }

        @JavascriptInterface
        public void JsPay(String ordernumber) {
            // The argument is parsed as a URI and offered to the user through a chooser, so the
            // page must pass a full URL, not a bare order number.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(ordernumber));
            getActivity(WebViewHelper.this).startActivity(Intent.createChooser(intent, "请选择浏览器"));
        }

        // js 调用
        @JavascriptInterface
        public String JSVersionCheck() {
            // Returns the installed app's version name so the page can compare versions.
            return ApkInstaller.getVersionName(MyApplication.getContext());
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
            // Looks up the system status_bar_height dimension; if it is missing, resId is 0 and
            // the height counts as 0.
            int resId = getActivity(WebViewHelper.this).getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight1 = resId > 0 ? getActivity(WebViewHelper.this).getResources().getDimensionPixelSize(resId) : 0;//状态栏高度px
            // notchHeight starts at 0 and takes the larger of itself and the status bar height, so
            // the result is the status bar height converted from px to dp by DisplayUtil.
            int notchHeight =  0;
            if(notchHeight<statusBarHeight1)
                notchHeight = statusBarHeight1;

            return  DisplayUtil.pxToDp(notchHeight);
        }

        @JavascriptInterface
        public void setValue(String uuid) {
            AppConfig.getInstance().putString("uuid", uuid);
        }

        @JavascriptInterface
        public void JSSetMessage(String message) {
            ToastUtils.show(message);
        }

        @JavascriptInterface
        public boolean JSisShowPrivacyPolicy() { return AppConfig.getInstance().getBoolean("JSisShowPrivacyPolicy",true); }

        @JavascriptInterface
        public void JSStartQQ(String qq) { openExternalUrl(qq); }
    };

    public interface  JsBridge{

    }




   public void requestCamera(){
         checkCameraPermission();
    }


    /**
     * Steps back through the WebView's history first and closes the activity only when there is no
     * earlier page.
     */
    public void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }

    /**
     * Static accessors let the anonymous clients and bridge read the helper's current activity and
     * WebView, including the null that destroy leaves behind.
     */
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
        // On Android 6.0 and later the missing permissions are requested and the answer returns
        // under REQUEST_CODE_PHONE; on older versions permissions are granted at install and
        // cannot be requested, so only a toast is shown.
        if(!checkPhonePermissions()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(activity,phonePermissions, REQUEST_CODE_PHONE);
            } else {
                showToast(MyApplication.getContext().getString(permissionMessages[phoneMessageIndex]));
            }
        }else
            sendPhoneNumber();
    }

    public final void showToast(String hint){
      Toast.makeText(activity, hint, Toast.LENGTH_LONG).show();
    }

    @SuppressLint("MissingPermission")
    public void sendPhoneNumber(){
        // getLine1Number may return null or an empty string when the SIM does not expose the
        // number; both cases go to the warm_tips branch.
        String phoneNumber = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        // The page must define warm_tips and set_mobile; the number is placed inside single quotes
        // in the javascript: URL that calls set_mobile.
        if(StringUtils.isAnyEmpty(phoneNumber))
            webView.loadUrl("javascript:warm_tips('未获取到手机号')");
        else
            webView.loadUrl("javascript:set_mobile('"+phoneNumber+"')");
    }


    public void openFileChooser() {
        // The class must be exactly BaseWebActivity; a subclass fails equals, so no camera or
        // picker flow starts and the stored filePathCallback is never answered.
        if(activity.getClass().equals(BaseWebActivity.class))
            requestCamera();
    }


    /**
     * Orientation requested before fullscreen video began, restored when it ends; unspecified
     * until the first video is shown.
     */
    private int savedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    /**
     * Reads the current configuration rather than the requested orientation, so the lock follows
     * how the device is actually held when the video starts.
     */
    public void enterFullScreen() {
        Logger.logDebug("全屏==" + this.activity.getResources().getConfiguration().orientation);
        if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

}
