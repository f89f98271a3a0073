/*
 * Wires the edit screen's views. bind looks up the list view in the inflated source and stores it
 * on the activity. It also gives the back and submit controls debounced click listeners that both
 * forward to onViewClicked, which tells them apart by view id. unbind clears only the stored list
 * reference.
 */
package com.callerix.cloudclassroom.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callerix.cloudclassroom.R;

public class MyClassShenbaoEditActivity$$ViewBinder<T extends MyClassShenbaoEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView makes a layout that lacks this id fail during bind, instead of leaving the
    // field null.
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.rl_left, "method 'onViewClicked'");
    // Both listeners pass the clicked view itself, so onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_submit, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0
      ) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    // Only the field is cleared; the click listeners stay attached to their views.
    target.recyclerView = null;
  }
}
