/*
 * Shows a web page in a WebView that WebViewHelper sets up, loading the "url" extra placed by
 * withUrl. A custom chrome client shows and hides the loading dialog by page progress and turns
 * JavaScript alerts and confirms into native dialogs. It also moves fullscreen web video into
 * flVideoContainer while flipping the screen orientation. The back control and the system back key
 * both go through the helper's goBack. The right-hand text button closes the screen outright.
 */
package com.callerix.cloudclassroom.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.util.ActivityStarter.ActivityStarterBuilder;
import com.callerix.cloudclassroom.util.StringUtils;
import com.callerix.cloudclassroom.view.LoadingDialog;
import com.callerix.cloudclassroom.view.WebViewHelper;

public class BaseWebActivity extends BaseActivity {

    @Bind(R.id.webView)
    WebView webView;
    @Bind(R.id.tv_right)
    TextView tv_right;
    @Bind(R.id.rl_right)
    RelativeLayout rl_right;
    @Bind(R.id.img_right)
    ImageView img_right;
    @Bind(R.id.root_title)
    RelativeLayout root_title;
    @Bind(R.id.flVideoContainer)
    FrameLayout flVideoContainer;

    /**
     * Null until initViewData creates it and again after release.
     */
    private WebViewHelper webViewHelper;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initViewData() {
        // webView is bound here because initViewData runs after ButterKnife.bind. The chrome client is
        // set after init(), so it is the last one applied.
        webViewHelper = new WebViewHelper(this, webView);
        webViewHelper.init();
        webView.setWebChromeClient(new CustomWebChromeClient());
        String url = getIntent().getStringExtra("url");
        // Read from the key that buildWithTitle stores, the same one initTitle shows.
        String title = getIntent().getStringExtra("base_title");
        // Only for this exact title is the right-hand area switched to a text close button, with
        // the image hidden.
        if ("中国干部网络学院".equals(title)) {
            tv_right.setText("关闭");
            rl_right.setVisibility(View.VISIBLE);
            tv_right.setVisibility(View.VISIBLE);
            img_right.setVisibility(View.GONE);
        }
        // If the url is reported empty, nothing is loaded and the page stays blank.
        if (!StringUtils.isAnyEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @OnClick({R.id.rl_left, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                // The left control goes through onBackPressed, so it steps back in web history
                // like the back key.
                onBackPressed();
                break;
            case R.id.tv_right:
                // The right text button skips web history and closes the screen at once.
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so whether the activity leaves depends only on
        // WebViewHelper.goBack.
        webViewHelper.goBack();
    }

    @Override
    public void release() {
        // super.release cancels requests and unbinds views before the helper is destroyed.
        super.release();
        // webViewHelper stays null when onCreate returned early on a recycled restart, because
        // initViewData never ran.
        if (webViewHelper != null) {
            webViewHelper.destroy();
            webViewHelper = null;
        }
    }

    /**
     * This pairs with getStringExtra("url") in initViewData.
     */
    public static ActivityStarterBuilder withUrl(ActivityStarterBuilder builder, String url) {
        builder.getIntent().putExtra("url", url);
        return builder;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape, as after toggleOrientation for a video, hides the status bar. Portrait brings
        // it back.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    /**
     * Chrome client that drives the loading dialog, native JavaScript dialogs and fullscreen video
     * for this activity's WebView.
     */
    private class CustomWebChromeClient extends WebChromeClient {

        WebChromeClient.CustomViewCallback customViewCallback;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Once the activity is finishing, progress no longer touches the loading dialog.
            if (BaseWebActivity.this == null || BaseWebActivity.this.isFinishing()) return;
            LoadingDialog loadingDialog = BaseWebActivity.this.getLoadingDialog();
            // For example, progress 10 shows the dialog if it is not already showing. Any value
            // from 21 up dismisses it.
            if (newProgress <= 20) {
                if (loadingDialog != null && !BaseWebActivity.this.isFinishing() && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                    final WebView webView = BaseWebActivity.this.webView;
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }, 7000);
                }
            } else {
                // Any progress above 20 dismisses the loading dialog through onRequestStart().
                BaseWebActivity.this.onRequestStart();
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {
            // The dialog title is the app name and it has only a confirm button.
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
            b.setTitle(BaseWebActivity.this.getResources().getString(R.string.app_name)).setMessage(message).setPositiveButton(R.string.confirm, null);
            b.setCancelable(false);
            AlertDialog dialog = b.create();
            if (dialog != null) {
                dialog.show();
            }
            // The JavaScript alert is confirmed at once, so the page carries on without waiting
            // for the user. Returning true tells the WebView the alert was handled here.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final android.webkit.JsResult result) {
            // Confirm resolves the JavaScript confirm as true, while the cancel button or
            // cancelling the dialog resolves it as false.
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
            b.setTitle(BaseWebActivity.this.getResources().getString(R.string.app_name)).setMessage(message).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            }).setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            b.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            AlertDialog dialog = b.create();
            if (dialog != null) {
                dialog.show();
            }
            b.setCancelable(false);
            // Returning true makes the page wait for the answer given through result.
            return true;
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // The WebView and title bar are hidden and the custom view, such as fullscreen video,
            // is put into flVideoContainer.
            toggleOrientation();
            BaseWebActivity.this.webView.setVisibility(View.GONE);
            BaseWebActivity.this.root_title.setVisibility(View.GONE);
            BaseWebActivity.this.flVideoContainer.setVisibility(View.VISIBLE);
            BaseWebActivity.this.flVideoContainer.addView(view);
            // The callback is kept along with the custom view the WebView asked to show.
            this.customViewCallback = callback;
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            // Reverses onShowCustomView. removeAllViews drops the video view so the container is
            // empty for the next one.
            toggleOrientation();
            BaseWebActivity.this.webView.setVisibility(View.VISIBLE);
            BaseWebActivity.this.root_title.setVisibility(View.VISIBLE);
            BaseWebActivity.this.flVideoContainer.setVisibility(View.GONE);
            BaseWebActivity.this.flVideoContainer.removeAllViews();
            super.onHideCustomView();
        }


    }

    /**
     * BaseRootActivity.onCreate locks this activity to portrait, so this toggle is what rotates it
     * for video. Portrait requests landscape, and any other orientation requests portrait.
     */
    private void toggleOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
