/*
 * Binds the two RecyclerViews a MkCategoryHelper needs. bind looks each one up by id in the
 * inflated source view, casts it and stores it in the helper's field, and unbind clears both
 * fields again.
 */
package com.callerix.cloudclassroom.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.callerix.cloudclassroom.R;

public class MkCategoryHelper$$ViewBinder<T extends MkCategoryHelper> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerViewLeft, "field 'recyclerViewLeft'");
    target.recyclerViewLeft = finder.castView(view, R.id.recyclerViewLeft, "field 'recyclerViewLeft'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  /**
   * Nulls both fields so the helper keeps no view references once it is unbound.
   */
  @Override public void unbind(T target) {
    target.recyclerViewLeft = null;
    target.recyclerView = null;
  }
}
