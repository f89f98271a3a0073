/*
 * Binds UploadClassImageActivity's viewPager, tvRight, rlRight, imgRight and tvSelect from the
 * layout. Clicks on rl_right, tv_select and rl_left all go to a single onViewClicked, which
 * switches on the view id. Each view comes from findRequiredView, so a layout missing any of these
 * ids fails as soon as bind runs. unbind clears the five fields.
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

// Generated code from Butter Knife. Do not modify!
public class UploadClassImageActivity$$ViewBinder<T extends com.callerix.cloudclassroom.ui.UploadClassImageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.<ViewPager>castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = finder.<TextView>castView(view, R.id.tv_right, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.rl_right, "field 'rlRight' and method 'onViewClicked'");
    target.rlRight = finder.<RelativeLayout>castView(view, R.id.rl_right, "field 'rlRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_right, "field 'imgRight'");
    target.imgRight = finder.<ImageView>castView(view, R.id.img_right, "field 'imgRight'");
    // tv_select is both stored and clickable. The activity changes its text after a photo is
    // picked, and the same click then uploads instead of opening the picker.
    view = finder.findRequiredView(source, R.id.tv_select, "field 'tvSelect' and method 'onViewClicked'");
    target.tvSelect = finder.<TextView>castView(view, R.id.tv_select, "field 'tvSelect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // rl_left gets a listener but no field, since only its click is used.
    view = finder.findRequiredView(source, R.id.rl_left, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the five fields are nulled; the listeners attached in bind are not removed.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.tvRight = null;
    target.rlRight = null;
    target.imgRight = null;
    target.tvSelect = null;
  }
}
