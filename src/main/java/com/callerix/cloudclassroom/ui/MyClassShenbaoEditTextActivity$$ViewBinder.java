/*
 * Binds the text editor screen's views. bind stores the right-hand icon, the right-hand label, the
 * right-hand container and the input field on the activity. It routes clicks on the right
 * container and on the back control through debounced listeners to onViewClicked. The right
 * container is both a stored field and a click target, so one lookup serves the cast and the
 * listener. unbind nulls the four stored fields.
 */
package com.callerix.cloudclassroom.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callerix.cloudclassroom.R;

public class MyClassShenbaoEditTextActivity$$ViewBinder<T extends MyClassShenbaoEditTextActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_right, "field 'imgRight'");
    target.imgRight = finder.castView(view, R.id.img_right, "field 'imgRight'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
    // The description names both the field and the method, so a missing id reports both uses.
    view = finder.findRequiredView(source, R.id.rl_right, "field 'rlRight' and method 'onViewClicked'");
    target.rlRight = finder.castView(view, R.id.rl_right, "field 'rlRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ed_content, "field 'edContent'");
    target.edContent = finder.castView(view, R.id.ed_content, "field 'edContent'");
    view = finder.findRequiredView(source, R.id.rl_left, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0
      ) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Listeners are not removed; only the field references are dropped.
   */
  @Override public void unbind(T target) {
    target.imgRight = null;
    target.tvRight = null;
    target.rlRight = null;
    target.edContent = null;
  }
}
