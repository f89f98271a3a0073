/*
 * Binds the views of the home fragment's layout into the target's fields, routes taps on the two
 * header areas to the target's click handler, and clears the fields again on unbind. bind looks up
 * each view by id through the finder and casts it to the field's type; each lookup is required, so
 * the descriptive string names the failing field if the layout lacks that id. unbind nulls each
 * field that bind set, so the fields are only usable between the two calls.
 */
package com.callerix.cloudclassroom.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callerix.cloudclassroom.R;

public class HomeOneFragment$$ViewBinder<T extends HomeOneFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This view is both stored in a field and given a click listener, so it is looked up once and
    // reused for both.
    view = finder.findRequiredView(source, R.id.rl_left, "field 'rlLeft' and method 'onViewClicked'");
    target.rlLeft = finder.castView(view, R.id.rl_left, "field 'rlLeft'");
    // The debouncing listener collapses rapid repeated taps before they reach onViewClicked, which
    // then tells the two areas apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imgLeft = finder.castView(finder.findRequiredView(source, R.id.img_left, "field 'imgLeft'"), R.id.img_left, "field 'imgLeft'");
    target.imgRight = finder.castView(finder.findRequiredView(source, R.id.img_right, "field 'imgRight'"), R.id.img_right, "field 'imgRight'");
    target.imgRoundRight = finder.castView(finder.findRequiredView(source, R.id.img_round_right, "field 'imgRoundRight'"), R.id.img_round_right, "field 'imgRoundRight'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.rl_right, "field 'rlRight' and method 'onViewClicked'");
    target.rlRight = finder.castView(view, R.id.rl_right, "field 'rlRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
    target.easRefresh = finder.castView(finder.findRequiredView(source, R.id.eas_refresh, "field 'easRefresh'"), R.id.eas_refresh, "field 'easRefresh'");
  }

  /**
   * Drops the references to the views so the target no longer holds them once the layout is
   * discarded; click listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.rlLeft = null;
    target.imgLeft = null;
    target.imgRight = null;
    target.imgRoundRight = null;
    target.tvTitle = null;
    target.rlRight = null;
    target.recyclerView = null;
    target.easRefresh = null;
  }
}
