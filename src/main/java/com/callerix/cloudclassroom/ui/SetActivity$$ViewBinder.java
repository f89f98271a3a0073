/*
 * Connects SetActivity to its layout: bind looks up each required view in source by id, stores
 * three of them in the activity's fields and gives six clickable rows or buttons a listener that
 * forwards to onViewClicked. unbind clears the three fields but leaves the click listeners
 * attached to the views.
 */
package com.callerix.cloudclassroom.ui;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callerix.cloudclassroom.R;

public class SetActivity$$ViewBinder<T extends SetActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is missing from source, so a
    // layout lacking any of these ids fails during bind rather than later on first use.
    view = finder.findRequiredView(source, R.id.tb_mobile, "field 'tbMobile'");
    target.tbMobile = finder.castView(view, R.id.tb_mobile, "field 'tbMobile'");
    view = finder.findRequiredView(source, R.id.tv_size, "field 'tvSize'");
    target.tvSize = finder.castView(view, R.id.tv_size, "field 'tvSize'");
    view = finder.findRequiredView(source, R.id.tv_limpid, "field 'tvLimpid'");
    target.tvLimpid = finder.castView(view, R.id.tv_limpid, "field 'tvLimpid'");
    view = finder.findRequiredView(source, R.id.rl_left, "method 'onViewClicked'");
    // All six listeners route to the same onViewClicked, which tells them apart by view id;
    // DebouncingOnClickListener filters rapid repeat clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_definition, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_cache, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_suggestion, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_about, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_exit, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tbMobile = null;
    target.tvSize = null;
    target.tvLimpid = null;
  }
}
