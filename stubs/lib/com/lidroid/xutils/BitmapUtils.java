// Stand-in for xUtils 2.6.x com.lidroid.xutils.BitmapUtils (library not served by any registry): display loads the
// image at a uri into an ImageView through Glide 3.7.0, showing the configured loading image until it arrives and
// the load-failed image if it can't be had.
package com.lidroid.xutils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class BitmapUtils {
    private final Context context;
    private int loadingImage;
    private int loadFailedImage;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
        return this;
    }

    public <T extends View> void display(T container, String uri) {
        Glide.with(context).load(uri).placeholder(loadingImage).error(loadFailedImage).into((ImageView) container);
    }
}
