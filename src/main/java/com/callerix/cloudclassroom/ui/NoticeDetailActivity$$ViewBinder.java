/*
 * Connects a NoticeDetailActivity to its layout: bind stores the required WebView in the webView
 * field and gives the back area a debounced click listener calling onViewClicked, while unbind
 * only clears webView and leaves the listener on the view.
 */
package com.callerix.cloudclassroom.ui;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callerix.cloudclassroom.R;

public class NoticeDetailActivity$$ViewBinder<T extends NoticeDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
      target.webView = finder.castView(view, R.id.webView, "field 'webView'");
      view = finder.findRequiredView(source, R.id.rl_left, "method 'onViewClicked'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked();
        }
      });
    }

    @Override public void unbind(T target) {
      target.webView = null;
    }
  }
