/*
 * Shows the file whose path is passed in the intent, on a screen built in code. getContentView
 * builds the views once and caches them; initViewData then fills the text area with the file's
 * name and size, plus the whole content for a short list of text extensions. contentText is only
 * assigned in getContentView, so that method must run before initViewData.
 */
package com.callerix.cloudclassroom.ui;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.util.ActivityStarter.ActivityStarterBuilder;
import com.callerix.cloudclassroom.util.FileUtils;

import java.io.File;
import java.util.Locale;

/**
 * Shows a downloaded class resource. The Tencent X5 reader (TbsReaderView) needs the X5 core
 * installed on the device, so this screen shows the file itself: its name and size, and the text
 * of text files. The title comes from base_title, the file from withFilePath.
 */
public class X5ReadActivity extends BaseActivity {

    private static final String EXTRA_FILE_PATH = "file_path";
    /**
     * These are matched against the lowercased part after the last dot of the file name, and only
     * files that match get their content read and shown.
     */
    private static final String[] TEXT_TYPES = {"txt", "htm", "html", "xml", "json", "csv", "md", "log"};

    /**
     * Cached so getContentView builds the view tree once and returns the same tree on later calls.
     */
    private View rootView;
    private TextView contentText;

    /**
     * Puts the path into the builder's intent under EXTRA_FILE_PATH, where initViewData reads it,
     * and returns the same builder for chaining.
     */
    public static ActivityStarterBuilder withFilePath(ActivityStarterBuilder builder, String path) {
        builder.getIntent().putExtra(EXTRA_FILE_PATH, path);
        return builder;
    }

    @Override
    public int getLayoutId() {
        // No layout resource; the views come from getContentView.
        return 0;
    }

    /**
     * The screen is built in code: a title bar with a back button, and the file below it.
     */
    @Override
    public View getContentView() {
        if (rootView == null) {
            // The sizes below are dp scaled by density; at density 2 the 15dp padding is 30px and
            // the 48dp bar is 96px.
            float density = getResources().getDisplayMetrics().density;
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);

            FrameLayout titleBar = new FrameLayout(this);
            titleBar.setBackgroundColor(0xFF2B7DE1);
            TextView back = new TextView(this);
            back.setText("返回");
            back.setTextColor(Color.WHITE);
            back.setGravity(Gravity.CENTER_VERTICAL);
            back.setPadding((int) (15 * density), 0, (int) (15 * density), 0);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            titleBar.addView(back, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT));
            TextView title = new TextView(this);
            // The id lets code that looks up R.id.tv_title on this screen find and set the title.
            title.setId(R.id.tv_title);
            title.setTextColor(Color.WHITE);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            title.setSingleLine(true);
            titleBar.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density)));

            ScrollView scroll = new ScrollView(this);
            contentText = new TextView(this);
            contentText.setTextColor(0xFF333333);
            contentText.setTextIsSelectable(true);
            int pad = (int) (15 * density);
            contentText.setPadding(pad, pad, pad, pad);
            scroll.addView(contentText);
            // Height 0 with weight 1 gives the scroll area all the height left below the fixed
            // bar.
            root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            rootView = root;
        }
        return rootView;
    }

    @Override
    public void initViewData() {
        // Dismissed first so the spinner closes on every path, including the early return for a
        // missing file.
        getLoadingDialog().dismiss();
        String path = getIntent().getStringExtra(EXTRA_FILE_PATH);
        File file = path == null ? null : new File(path);
        // A null path, a missing path and a directory all end here; the path is appended to the
        // message only when there is one.
        if (file == null || !file.isFile()) {
            contentText.setText("文件不存在" + (path == null ? "" : "：" + path));
            return;
        }
        StringBuilder text = new StringBuilder();
        text.append(file.getName()).append('\n')
                .append("文件大小：").append(FileUtils.formatSize(file.length())).append("\n\n");
        if (isTextFile(file.getName())) {
            // readString gives null when the read fails, and then only the name and size are
            // shown.
            String content = FileUtils.readString(path);
            text.append(content == null ? "" : content);
        } else {
            text.append("此类文件无法在应用内显示内容。\n").append(path);
        }
        contentText.setText(text);
    }

    private static boolean isTextFile(String name) {
        int dot = name.lastIndexOf('.');
        // Locale.ROOT keeps the lowercasing the same in every device locale. For example,
        // notes.TXT gives txt and matches, README has no dot and gives "", and a.tar.gz gives gz,
        // which does not match.
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        for (String type : TEXT_TYPES) {
            if (type.equals(ext)) {
                return true;
            }
        }
        return false;
    }
}
