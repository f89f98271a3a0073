/*
 * Binds the class study arrangement screen's views to its fields and routes its clicks to the
 * screen's single click handler. bind looks up each view by id, stores six of them in the target's
 * fields and gives four views a DebouncingOnClickListener, which drops a second click that arrives
 * before the first has been handled. findRequiredView makes every listed id mandatory in the
 * layout. unbind clears only the six fields.
 */
package com.callerix.cloudclassroom.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callerix.cloudclassroom.R;

public class MyClassStudyArrangementActivity$$ViewBinder<T extends MyClassStudyArrangementActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_right, "field 'imgRight'");
    target.imgRight = finder.castView(view, R.id.img_right, "field 'imgRight'");
    // rl_right is needed both as a field and as a click source, so the same view is stored and
    // also given a listener.
    view = finder.findRequiredView(source, R.id.rl_right, "field 'rlRight' and method 'onViewClicked'");
    target.rlRight = finder.castView(view, R.id.rl_right, "field 'rlRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_Date, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tv_Date, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.tv_week, "field 'tvWeek'");
    target.tvWeek = finder.castView(view, R.id.tv_week, "field 'tvWeek'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.rl_data, "field 'rlData'");
    // The rlData field is declared as a plain View, so the found view is stored without a cast.
    target.rlData = view;
    // rl_left, tv_before and tv_after have no field; they are looked up only to attach the click
    // listener.
    view = finder.findRequiredView(source, R.id.rl_left, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_before, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_after, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the fields are cleared here; the click listeners set in bind stay on their views.
   */
  @Override
  public void unbind(T target) {
    target.imgRight = null;
    target.rlRight = null;
    target.tvDate = null;
    target.tvWeek = null;
    target.recyclerView = null;
    target.rlData = null;
  }
}
