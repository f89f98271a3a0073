/*
 * Binds the main screen's content frame by id into the activity's content field and clears the
 * field on unbind; a missing id makes binding fail.
 */
package com.callerix.cloudclassroom.ui;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.callerix.cloudclassroom.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
  }

  @Override
  public void unbind(T target) {
    target.content = null;
  }
}
