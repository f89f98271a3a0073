/*
 * Binds CoursePdfActivity's single RecyclerView: bind finds it by id as a required view and casts
 * it into the field, and unbind clears that field.
 */
package com.callerix.cloudclassroom.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.callerix.cloudclassroom.R;

public class CoursePdfActivity$$ViewBinder<T extends CoursePdfActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
