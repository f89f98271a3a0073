/*
 * Looks up the rl_left and tv_version views under the given source and stores them in
 * AboutActivity's fields. Taps on rl_left are sent to target.onClick, and unbind clears both
 * fields again.
 */
package com.callerix.cloudclassroom.ui;

import android.view.View;

import com.callerix.cloudclassroom.R;

public class AboutActivity$$ViewBinder<T extends com.callerix.cloudclassroom.ui.AboutActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description if the view is missing, so activity_about must
    // contain both ids.
    view = finder.findRequiredView(source, R.id.rl_left, "field 'rlLeft' and method 'onClick'");
    target.rlLeft = finder.castView(view, R.id.rl_left, "field 'rlLeft'");
    // ButterKnife's debouncing listener ignores further clicks until the current one has been
    // handled, so a quick double tap calls onClick once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tv_version, "field 'tvVersion'");
  }

  @Override public void unbind(T target) {
    target.rlLeft = null;
    target.tvVersion = null;
  }
}
