/*
 * Binds the class detail screen's list, submit text and image into the activity's fields, and
 * sends clicks on the submit text and the back area to onViewClicked(View) through debouncing
 * listeners. bind runs once when the screen is set up, and unbind later clears the three fields it
 * filled.
 */
package com.callerix.cloudclassroom.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callerix.cloudclassroom.R;

public class MyClassDetailActivity$$ViewBinder<T extends com.callerix.cloudclassroom.ui.MyClassDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    // The same tv_submit view is both stored in tvSubmit and given the click listener, so the
    // local view variable must not be reassigned between those two steps.
    view = finder.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = finder.castView(view, R.id.tv_submit, "field 'tvSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_diwen, "field 'ivDiwen'");
    target.ivDiwen = finder.castView(view, R.id.iv_diwen, "field 'ivDiwen'");
    // rl_left has no field of its own; it is looked up only to attach the back-click listener.
    view = finder.findRequiredView(source, R.id.rl_left, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the listeners stay on views that are no longer referenced by
    // the activity.
    target.recyclerView = null;
    target.tvSubmit = null;
    target.ivDiwen = null;
  }
}
