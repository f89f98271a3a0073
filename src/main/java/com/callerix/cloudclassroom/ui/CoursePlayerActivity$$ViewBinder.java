/*
 * Binds CoursePlayerActivity's rl_fragment container: bind finds it as a required view and casts
 * it into rlFragment, and unbind sets the field back to null.
 */
package com.callerix.cloudclassroom.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.callerix.cloudclassroom.R;

public class CoursePlayerActivity$$ViewBinder<T extends CoursePlayerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_fragment, "field 'rlFragment'");
    target.rlFragment = finder.castView(view, R.id.rl_fragment, "field 'rlFragment'");
  }

  @Override public void unbind(T target) {
    target.rlFragment = null;
  }
}
