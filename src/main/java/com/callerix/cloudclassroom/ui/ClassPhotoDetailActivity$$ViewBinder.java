/*
 * Binds ClassPhotoDetailActivity's views for ButterKnife. The pager, the right-hand text, the
 * right-hand button and the right-hand image are each looked up as required views in the source,
 * cast, and stored on the target. The right and left buttons get debounced click listeners that
 * both call target.onViewClicked, which then branches on the view id. unbind nulls the four fields
 * after use.
 */
package com.callerix.cloudclassroom.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callerix.cloudclassroom.R;

public class ClassPhotoDetailActivity$$ViewBinder<T extends ClassPhotoDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.viewPager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'"), R.id.viewPager, "field 'viewPager'");
        target.tvRight = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'"), R.id.tv_right, "field 'tvRight'");
		View view;
        // A single lookup of rl_right serves both the field and its click listener, and the error
        // text names both uses.
        view = (View) finder.findRequiredView(source, R.id.rl_right, "field 'rlRight' and method 'onViewClicked'");
        target.rlRight = (RelativeLayout) finder.castView(view, R.id.rl_right, "field 'rlRight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // imgRight is stored only as a field and gets no click handler.
        target.imgRight = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.img_right, "field 'imgRight'"), R.id.img_right, "field 'imgRight'");
        // rl_left is wired only for its click and has no field, so unbind does not touch it.
        view = (View) finder.findRequiredView(source, R.id.rl_left, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }
    /**
     * Clears the four fields; the click listeners stay attached to their views.
     */
    @Override public void unbind(T target) {
        target.viewPager = null;
        target.tvRight = null;
        target.rlRight = null;
        target.imgRight = null;
    }
}
