/*
 * Loads banner images with Glide for the banner widget. displayImage forwards each item to
 * loadImage, which shows bg_banner while the image loads and keeps it there if the load fails.
 */
package com.callerix.cloudclassroom.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.callerix.cloudclassroom.R;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object o, ImageView view) {
        loadImage(context, o, view);
    }

    public void loadImage(Context context, Object path, ImageView imageView) {
        Glide.with(context)
                .load(path)
                .placeholder(R.mipmap.bg_banner)
                .error(R.mipmap.bg_banner)
                .into(imageView);
    }
}
