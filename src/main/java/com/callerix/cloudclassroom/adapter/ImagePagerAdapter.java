/*
 * Pages through a list of image sources, inflating one photo page per position and loading that
 * position's item into it with Glide. Items go to Glide's load unchanged, so the list may hold
 * whatever Glide accepts. Taps and long presses on a page image are forwarded with the page
 * position to an optional OnPhotoClickListener.
 */
package com.callerix.cloudclassroom.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.callerix.cloudclassroom.R;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    private ArrayList<?> items;

    /**
     * Receives page positions from image taps; the value returned by onItemLongClick becomes the
     * long-click consumed flag.
     */
    public interface OnPhotoClickListener {
        void onItemClick(int position);

        boolean onItemLongClick(int position);
    }

    private OnPhotoClickListener photoClickListener;

    public ImagePagerAdapter(ArrayList<?> items) {
        this.items = items;
    }

    public void setPhotoClickListener(OnPhotoClickListener photoClickListener) {
        this.photoClickListener = photoClickListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object made by instantiateItem is the page view itself, so it can be removed
        // directly; isViewFromObject relies on the same identity.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Context context = container.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_class_photo_detail, container, false);
        ImageView potoView = (ImageView) view.findViewById(R.id.img_touch);
        Glide.with(context)
                .load(items.get(position)).placeholder(R.mipmap.phone_default_bg).dontAnimate()
                .into(potoView);

        view.setTag(position);
        container.addView(view);
        // Handlers are attached only when a listener exists at creation time. Because they read
        // the field on each click, a later replacement is used, and a cleared field makes taps do
        // nothing and long clicks return false.
        if (photoClickListener != null) {
            potoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (photoClickListener != null)
                        photoClickListener.onItemClick(position);
                }
            });
            potoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (photoClickListener != null)
                        return photoClickListener.onItemLongClick(position);
                    return false;
                }
            });
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
