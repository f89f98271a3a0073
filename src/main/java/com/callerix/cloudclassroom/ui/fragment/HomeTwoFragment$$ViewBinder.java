/*
 * Wires HomeTwoFragment's view fields to views found by id in the inflated layout, and clears them
 * again on unbind. bind finds each required view, casts it to the field's type and stores it on
 * the target; the search image also gets a debouncing click listener that calls the fragment's
 * onViewClicked. unbind nulls the same five fields so the fragment keeps no views after its layout
 * is gone.
 */
package com.callerix.cloudclassroom.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callerix.cloudclassroom.R;

public class HomeTwoFragment$$ViewBinder<T extends HomeTwoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_left, "field 'rlLeft'");
    target.rlLeft = finder.castView(view, R.id.rl_left, "field 'rlLeft'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.fl_content, "field 'flContent'");
    target.flContent = finder.castView(view, R.id.fl_content, "field 'flContent'");
    view = finder.findRequiredView(source, R.id.img_right, "field 'imgRight' and method 'onViewClicked'");
    target.imgRight = finder.castView(view, R.id.img_right, "field 'imgRight'");
    // The listener goes on the same view just stored in imgRight, and the debouncing base filters
    // quick repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_right, "field 'rlRight'");
    target.rlRight = finder.castView(view, R.id.rl_right, "field 'rlRight'");
  }

  @Override
  public void unbind(T target) {
    target.rlLeft = null;
    target.tvTitle = null;
    target.flContent = null;
    target.imgRight = null;
    target.rlRight = null;
  }
}
