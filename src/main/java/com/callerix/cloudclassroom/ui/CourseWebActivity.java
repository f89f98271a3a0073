/*
 * Shows courseware in a WebView and records study progress for it. initViewData sets up a
 * WebViewHelper, reads the scorm and course extras, and loads the download URL of the first entry
 * from a CoursewareDownloadSource. It then updates and saves the ScormTracker record for that
 * course and item. release destroys the helper.
 */
package com.callerix.cloudclassroom.ui;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.bean.ScormBean;
import com.callerix.cloudclassroom.download.CoursewareDownloadSource;
import com.callerix.cloudclassroom.util.ScormTracker;
import com.callerix.cloudclassroom.view.WebViewHelper;

public class CourseWebActivity extends BaseActivity {

    @Bind(R.id.webView) WebView webView;

    private CourseBean course;
    private ScormBean scorm;
    private ScormTracker scormController;

    @Bind(R.id.img_left) ImageView imgLeft;
    @Bind(R.id.rl_left) RelativeLayout rlLeft;
    @Bind(R.id.img_right) ImageView imgRight;
    @Bind(R.id.rl_right) RelativeLayout rlRight;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    private WebViewHelper webHelper;

    @Override
    public void initViewData() {
        webHelper = new WebViewHelper(this, webView);
        // init runs before loadUrl, so the helper's set-up is in place when the page starts
        // loading.
        webHelper.init();
        Intent intent = getIntent();
        scorm = (ScormBean) intent.getSerializableExtra("scorm");
        course = (CourseBean) intent.getSerializableExtra("course");
        CoursewareDownloadSource source = new CoursewareDownloadSource(course, scorm);
        // get(0) requires the source to produce at least one entry.
        webView.loadUrl(source.getDownloadInfos().get(0).getDownload_url());
        // On every initViewData, one unit of session time is added and the item is marked completed at
        // once, while the page may still be loading.
        scormController = ScormTracker.getInstance(course, scorm);

        scormController.addSessionTime(1);
        scormController.markCompleted();
        // Saved after the time and completion updates, so the stored record includes both.
        scormController.saveStudy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStopHook() {
        super.onStopHook();

    }

    /**
     * webHelper is set only in initViewData, so this release assumes initViewData has run.
     */
    @Override
    public void release() {
        super.release();
        webHelper.destroy();
        // Cleared after destroy so the destroyed helper is not referenced again.
        webHelper = null;
    }

    @OnClick({R.id.img_left, R.id.img_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_left:
                break;
            case R.id.img_right:
                break;
        }
    }
}
