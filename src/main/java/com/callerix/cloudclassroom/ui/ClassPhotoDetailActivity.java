/*
 * Shows a swipeable pager of large images taken from the "images" intent extra. The right header
 * slot shows a text button that saves the current page's image. Saving goes from onViewClicked to
 * saveImage, which gets the page's ImageView, takes its drawing cache, and passes it to saveBitmap
 * to write a PNG and notify the media scanner. Failures show a toast. The left button closes the
 * screen.
 */
package com.callerix.cloudclassroom.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.adapter.ImagePagerAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 大图展示关于
 */

public class ClassPhotoDetailActivity extends BaseActivity {
    @Bind(R.id.viewPager)
    ViewPager viewPager;
    @Bind(R.id.tv_right)
    TextView tvRight;
    @Bind(R.id.rl_right)
    RelativeLayout rlRight;
    @Bind(R.id.img_right)
    ImageView imgRight;
    /**
     * Filled from the "images" extra, which is null if the extra is absent, and handed to
     * ImagePagerAdapter unchanged.
     */
    private ArrayList<String> imageList;


    @Override
    public void initViewData() {
        Intent intent = getIntent();
        // Swaps the right header slot from an icon to the text button.
        imgRight.setVisibility(View.GONE);
        rlRight.setVisibility(View.VISIBLE);
        tvRight.setText("保存");
        imageList = intent.getStringArrayListExtra("images");
        ImagePagerAdapter adapter= new ImagePagerAdapter(imageList);
        viewPager.setAdapter(adapter);


    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_class_photo_detail;
    }


    @OnClick({R.id.rl_left, R.id.rl_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.rl_right:
                saveImage();
                break;
        }
    }

    /**
     * 保存图片
     */
    void saveImage() {
        Toast.makeText(this, "保存中...", Toast.LENGTH_SHORT).show();
        // Uses the current page index to find the image view shown on screen.
        ImageView img = findPageImageView(viewPager.getCurrentItem());
        if (img != null) {
            // Builds both the auto-scaled and the unscaled drawing cache; getDrawingCache() with
            // no argument returns the unscaled one.
            img.buildDrawingCache(true);
            img.buildDrawingCache();
            Bitmap bm = img.getDrawingCache();
            try {
                saveBitmap(bm);
                // A successful save returns here and skips the failure toast. Any exception from
                // saveBitmap falls through to that toast instead.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Toast.makeText(this, "保存失败！", Toast.LENGTH_SHORT).show();
    }


    /**
     * 获取选中页面的 ImageView
     */
    ImageView findPageImageView(int index) {
        // Depends on each page view carrying its Integer position as its tag. If no page has that
        // tag, the method returns null and saveImage reports a failure.
        View v = viewPager.findViewWithTag(index);
        if (v != null)
            return (ImageView) v.findViewById(R.id.img_touch);
        else
            return null;
    }


    /**
     * 保存图片
     */
    void saveBitmap(Bitmap bitmap) throws IOException {
        // The file name is the current time in milliseconds, for example 1500000000000.png.
        String filename = System.currentTimeMillis() + ".png";
        // Saves under DCIM/<app name> in external storage and creates the directories if they are
        // missing.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + getString(R.string.app_name));
        if (!dir.exists())
            dir.mkdirs();

        File file = new File(dir, filename);
        // If opening the stream fails, an IOException is thrown to saveImage before anything is
        // written.
        FileOutputStream fos = new FileOutputStream(file);
        // written becomes true only after compress and flush finish. Otherwise the finally block
        // closes the stream, deletes the partial file, and lets the exception propagate.
        boolean written = false;
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            written = true;
        } finally {
            fos.close();
            if (!written)
                file.delete();
        }

        // Runs only after a complete write and asks the media scanner to index the new file so
        // gallery apps can see it.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        Toast.makeText(this, "已保存至：" + file, Toast.LENGTH_SHORT).show();
    }
}
