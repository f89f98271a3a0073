/*
 * Connects a CourseListActivity to its layout views. bind looks up each view by id as a required
 * view and casts it into the matching field. It also attaches debounced click listeners to
 * rl_right and img_left, and both listeners call the same onViewClicked. unbind sets the seven
 * view fields back to null. The fields are only usable between bind and unbind.
 */
package com.callerix.cloudclassroom.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callerix.cloudclassroom.R;

public class CourseListActivity$$ViewBinder<T extends CourseListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tab_layout, "field 'tabLayout'");
    // rl_right is both stored in a field and given a click listener, so its lookup message names
    // both the field and the method.
    view = finder.findRequiredView(source, R.id.rl_right, "field 'rlRight' and method 'onViewClicked'");
    target.rlRight = finder.castView(view, R.id.rl_right, "field 'rlRight'");
    // Each listener passes the clicked view on, and onViewClicked tells the sources apart by view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_right, "field 'imgRight'");
    target.imgRight = finder.castView(view, R.id.img_right, "field 'imgRight'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.include_course_list_head_timer, "field 'includeHeadTimer'");
    target.includeHeadTimer = finder.castView(view, R.id.include_course_list_head_timer, "field 'includeHeadTimer'");
    view = finder.findRequiredView(source, R.id.include_category_fileter_head, "field 'includeCategoryFilterHead'");
    target.includeCategoryFilterHead = finder.castView(view, R.id.include_category_fileter_head, "field 'includeCategoryFilterHead'");
    // img_left only gets a listener and is not stored in a field, so unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.img_left, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.tabLayout = null;
    target.rlRight = null;
    target.imgRight = null;
    target.tvRight = null;
    target.includeHeadTimer = null;
    target.includeCategoryFilterHead = null;
  }
}
