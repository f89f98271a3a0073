/*
 * Binds the three views of MenuPopupwindowAdapter.ViewHolder by id, failing with the field name in
 * the message when a required view is missing, and sets them back to null on unbind. tvNumber and
 * tvTitle are cast to TextView, while vSplit stays a plain View.
 */
package com.callerix.cloudclassroom.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.callerix.cloudclassroom.R;

public class MenuPopupwindowAdapter$ViewHolder$$ViewBinder<T extends MenuPopupwindowAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_number, "field 'tvNumber'");
    target.tvNumber = finder.castView(view, R.id.tv_number, "field 'tvNumber'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.v_split, "field 'vSplit'");
    target.vSplit = view;
  }

  @Override public void unbind(T target) {
    target.tvNumber = null;
    target.tvTitle = null;
    target.vSplit = null;
  }
}
