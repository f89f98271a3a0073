package com.callerix.cloudclassroom.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.e_2;
import com.callerix.cloudclassroom.R;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object o, View view) {
        loadImage(context, o, (ImageView) view);
    }

    public void loadImage(Context context, Object path, ImageView imageView) {
        e_2.b(context)
                .a(path)
                .a(R.mipmap.bg_banner)
                .b(R.mipmap.bg_banner)
                .a(imageView);
    }
}
