/*
 * Binds the registered-classes list into the activity's recyclerView field and forwards back-area
 * clicks to the no-argument onViewClicked, which closes the screen. The debouncing listener drops
 * repeated quick clicks, and unbind clears only the list field.
 */
package com.callerix.cloudclassroom.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callerix.cloudclassroom.R;

public class MyClassBaomingActivity$$ViewBinder<T extends MyClassBaomingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.rl_left, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
  }
}
