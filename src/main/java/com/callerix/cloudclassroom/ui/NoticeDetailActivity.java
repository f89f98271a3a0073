/*
 * Shows one notice's HTML body in a WebView with JavaScript disabled. initViewData reads the
 * content extra that withContent places on the start intent, loads it, and installs a
 * WebChromeClient that reloads that same content on progress updates whenever the current URL
 * starts with http.
 */
package com.callerix.cloudclassroom.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.OnClick;

import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.util.ActivityStarter;

/**
 * 通知详情
 */
public class NoticeDetailActivity extends BaseActivity {
    @Bind(R.id.webView)
    WebView webView;
    private String content;

    @Override
    public void initViewData() {
        // Key matches withContent; the value is null when the starter never called it.
        content = getIntent().getStringExtra("content");

        webView.getSettings().setJavaScriptEnabled(false);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            // Fires on each progress step, so the notice may be loaded again several times while
            // one page loads.
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // 页面跳转到网络地址时重新显示通知内容
                if (view.getUrl().startsWith("http"))
                    loadContent(content);
            }
        });
        loadContent(content);
    }

    void loadContent(String content) {
        webView.loadData(content, "text/html; charset=UTF-8", null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notice_detail;
    }

    /**
     * Adds the HTML body to a builder from buildWithTitle; the key must match the one read in
     * initViewData.
     */
    public static ActivityStarter.ActivityStarterBuilder withContent(ActivityStarter.ActivityStarterBuilder builder, String activityContent) {
        builder.getIntent().putExtra("content", activityContent);
        return builder;
    }

    @OnClick(value = R.id.rl_left)
    public void onViewClicked() {
        finish();
    }
}
