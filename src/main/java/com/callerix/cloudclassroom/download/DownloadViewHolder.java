/*
 * Draws a download control's state on five bound views. The presenter first calls reset to restore
 * the defaults, then calls render for any status other than 0, which switches on the status to
 * show the matching icons, label and progress. bindViews has to run before either call, since both
 * use the fields it sets. The click hook is left to subclasses.
 */
package com.callerix.cloudclassroom.download;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.util.FileUtils;
import com.callerix.cloudclassroom.view.RoundProgressBar;

import java.io.File;

public abstract class DownloadViewHolder implements DownloadViewCallback {
    TextView sizeText;
    TextView statusText;
    ImageView statusIcon;
    ImageView loadingIcon;
    RoundProgressBar progressBar;

    @Override
    public void render(DownloadInfo info) {
        // Progress goes straight into the bar, whose maximum reset sets to 100, matching row
        // weights that add up to 100.
        switch (info.getStatus()) {
            // Status 0 keeps the reset look.
            case 0:
                break;
            // Preparing shows an animated loading icon, with the label reading downloading.
            case 1:
                statusText.setVisibility(View.VISIBLE);
                loadingIcon.setImageResource(R.drawable.download_loading);
                statusIcon.setImageResource(R.drawable.download_wait);
                Animation loadingAnimation = AnimationUtils.loadAnimation(MyApplication.getContext(), R.anim.tip);
                loadingIcon.startAnimation(loadingAnimation);
                statusText.setText("下载中");
                break;
            case 2:
                statusText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(info.getProgress());
                statusIcon.setImageResource(R.drawable.download_wait);
                statusText.setText("下载中");
                break;
            case 3:
                statusText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(info.getProgress());
                statusIcon.setImageResource(R.drawable.download_pause);
                progressBar.setVisibility(View.VISIBLE);
                statusText.setText("暂停中");
                break;
            case 4:
                statusText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(info.getProgress());
                statusIcon.setImageResource(R.drawable.download_wait);
                statusText.setText("等待中");
                break;
            // Finished hides the loading icon and shows the size of the folder that holds the
            // file. For courseware that folder is the target's own, so the size covers all its
            // files.
            case 5:
                statusText.setVisibility(View.VISIBLE);
                loadingIcon.setVisibility(View.GONE);
                sizeText.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.download_del);
                statusText.setText("删除");
                String path = info.getFile_path();
                File parent = new File(path).getParentFile();
                sizeText.setText(FileUtils.formatSize(FileUtils.getDirSize(parent)));
                break;
        }
    }

    @Override
    public void reset() {
        // Undoes everything render may change, including the animation and the visibility of each
        // view, so switching statuses leaves nothing from the previous one.
        statusText.setVisibility(View.GONE);
        statusText.setText("");

        sizeText.setVisibility(View.GONE);

        progressBar.setVisibility(View.GONE);
        progressBar.setProgress(0);
        progressBar.setMax(100);

        loadingIcon.setVisibility(View.VISIBLE);
        loadingIcon.clearAnimation();
        loadingIcon.setImageResource(R.drawable.downloadstautsdefault);
        statusIcon.setImageResource(R.drawable.download_normal);
    }

    public void bindViews(TextView sizeText, TextView statusText, ImageView statusIcon, ImageView loadingIcon, RoundProgressBar progressBar) {
        this.sizeText = sizeText;
        this.statusText = statusText;
        this.loadingIcon = loadingIcon;
        this.progressBar = progressBar;
        this.statusIcon = statusIcon;
    }


}
