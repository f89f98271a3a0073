/*
 * Looks up six views under the given source and stores them in BaseWebActivity's fields. tv_right
 * and rl_left both send taps to target.onViewClicked through debouncing listeners. rl_left gets
 * only a listener and no field. unbind clears just the six fields.
 */
package com.callerix.cloudclassroom.ui;

import android.view.View;

import com.callerix.cloudclassroom.R;

public class BaseWebActivity$$ViewBinder<T extends com.callerix.cloudclassroom.ui.BaseWebActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView fails with its description if the id is missing, so activity_web_view
    // must contain all seven ids used here.
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
    // tv_right is both a field and a click source, so its view is stored and also given a
    // listener.
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onViewClicked'");
    target.tv_right = finder.castView(view, R.id.tv_right, "field 'tv_right'");
    // The debouncing listener ignores repeat clicks until the current one has been handled.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_right, "field 'rl_right'");
    target.rl_right = finder.castView(view, R.id.rl_right, "field 'rl_right'");
    view = finder.findRequiredView(source, R.id.img_right, "field 'img_right'");
    target.img_right = finder.castView(view, R.id.img_right, "field 'img_right'");
    view = finder.findRequiredView(source, R.id.root_title, "field 'root_title'");
    target.root_title = finder.castView(view, R.id.root_title, "field 'root_title'");
    view = finder.findRequiredView(source, R.id.flVideoContainer, "field 'flVideoContainer'");
    target.flVideoContainer = finder.castView(view, R.id.flVideoContainer, "field 'flVideoContainer'");
    // rl_left is looked up only to attach the click listener. It has no field, which is why unbind
    // leaves it out.
    view = finder.findRequiredView(source, R.id.rl_left, "method 'onViewClicked'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * ButterKnife.unbind in BaseRootActivity.release reaches this method, after which these fields
   * are null.
   */
  @Override public void unbind(T target) {
    target.webView = null;
    target.tv_right = null;
    target.rl_right = null;
    target.img_right = null;
    target.root_title = null;
    target.flVideoContainer = null;
  }
}
