/*
 * Connects CourseListHeadTimerHelper to its layout. bind finds the mode label and the year and
 * month lists by id and casts them into the target's fields. It also sends clicks on the label to
 * onViewClicked(), which takes no view argument. Each lookup is required, so a layout missing any
 * of the three ids fails at bind time, and unbind clears the three fields.
 */
package com.callerix.cloudclassroom.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callerix.cloudclassroom.R;

public class CourseListHeadTimerHelper$$ViewBinder<T extends CourseListHeadTimerHelper> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_select, "field 'tvSelect' and method 'onViewClicked'");
    target.tvSelect = finder.castView(view, R.id.tv_select, "field 'tvSelect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.recyclerView_year, "field 'recyclerViewYear'");
    target.recyclerViewYear = finder.castView(view, R.id.recyclerView_year, "field 'recyclerViewYear'");
    view = finder.findRequiredView(source, R.id.recyclerView_month, "field 'recyclerViewMonth'");
    target.recyclerViewMonth = finder.castView(view, R.id.recyclerView_month, "field 'recyclerViewMonth'");
  }

  @Override public void unbind(T target) {
    target.tvSelect = null;
    target.recyclerViewYear = null;
    target.recyclerViewMonth = null;
  }
}
