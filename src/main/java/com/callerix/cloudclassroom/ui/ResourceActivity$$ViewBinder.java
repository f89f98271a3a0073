/*
 * Connects a ResourceActivity to its inflated layout: bind finds the required list view and stores
 * it in recyclerView, then gives the back area a debounced click listener that calls
 * onViewClicked.
 */
package com.callerix.cloudclassroom.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callerix.cloudclassroom.R;

public class ResourceActivity$$ViewBinder<T extends ResourceActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
      target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
      view = finder.findRequiredView(source, R.id.rl_left, "method 'onViewClicked'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked();
        }
      });
    }

    /**
     * Only the field is cleared; the click listener stays on the view.
     */
    @Override public void unbind(T target) {
      target.recyclerView = null;
    }
  }
