/*
 * Connects a CourseDetailActivity to its inflated layout. bind looks up each view by resource id,
 * casts it to the type of the matching field and stores it there. It also routes clicks on the
 * check-course button, the right image and the left image to the activity's single onViewClicked
 * method. unbind clears the same fields so the target stops referencing the views, while the click
 * listeners stay attached to the views themselves.
 */
package com.callerix.cloudclassroom.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callerix.cloudclassroom.R;

public class CourseDetailActivity$$ViewBinder<T extends CourseDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the quoted field description when the id is absent from the
    // layout. A missing view therefore stops binding at once instead of leaving a null field for
    // later code to trip over.
    target.layoutBottom = finder.castView((View) finder.findRequiredView(source, R.id.layout_bottom, "field 'layoutBottom'"), R.id.layout_bottom, "field 'layoutBottom'");
    target.pageContent = finder.castView((View) finder.findRequiredView(source, R.id.page_content, "field 'pageContent'"), R.id.page_content, "field 'pageContent'");
    target.tabLayout = finder.castView((View) finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'"), R.id.tab_layout, "field 'tabLayout'");
    target.rl_fragment = finder.castView((View) finder.findRequiredView(source, R.id.rl_fragment, "field 'rl_fragment'"), R.id.rl_fragment, "field 'rl_fragment'");
    // rootTitle is declared as a plain View, so the looked-up view is assigned directly without
    // the cast step.
    target.rootTitle = finder.findRequiredView(source, R.id.root_title, "field 'rootTitle'");
    target.tvCourseTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_course_title, "field 'tvCourseTitle'"), R.id.tv_course_title, "field 'tvCourseTitle'");
    target.ratingBarCourse = finder.castView((View) finder.findRequiredView(source, R.id.ratingBar_course, "field 'ratingBarCourse'"), R.id.ratingBar_course, "field 'ratingBarCourse'");
    target.tvRatingNumber = finder.castView((View) finder.findRequiredView(source, R.id.tv_ratingNumber, "field 'tvRatingNumber'"), R.id.tv_ratingNumber, "field 'tvRatingNumber'");
    target.tvStudyNumber = finder.castView((View) finder.findRequiredView(source, R.id.tv_studyNumber, "field 'tvStudyNumber'"), R.id.tv_studyNumber, "field 'tvStudyNumber'");
    View view;
    // One lookup serves both as the field value and as the click source, which is why the
    // description names the field and the method together.
    view = (View) finder.findRequiredView(source, R.id.btn_checkCourse, "field 'btnCheckCourse' and method 'onViewClicked'");
    target.btnCheckCourse = finder.castView(view, R.id.btn_checkCourse, "field 'btnCheckCourse'");
    // ButterKnife's debouncing listener ignores repeat clicks that arrive before the first one has
    // finished dispatching, so a double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.img_right, "field 'imgRight' and method 'onViewClicked'");
    target.imgRight = finder.castView(view, R.id.img_right, "field 'imgRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.rlRight = finder.castView((View) finder.findRequiredView(source, R.id.rl_right, "field 'rlRight'"), R.id.rl_right, "field 'rlRight'");
    // img_left has no field; only its click is routed, and onViewClicked tells it apart by view
    // id.
    view = (View) finder.findRequiredView(source, R.id.img_left, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  /**
   * Each field that bind assigned is reset to null; img_left is absent here because bind stored no
   * field for it.
   */
  @Override
  public void unbind(T target) {
    target.layoutBottom = null;
    target.pageContent = null;
    target.tabLayout = null;
    target.rl_fragment = null;
    target.rootTitle = null;
    target.tvCourseTitle = null;
    target.ratingBarCourse = null;
    target.tvRatingNumber = null;
    target.tvStudyNumber = null;
    target.btnCheckCourse = null;
    target.imgRight = null;
    target.rlRight = null;
  }
}
