/*
 * Looks up the login screen's logo, the two input fields, the edit area and the button row by id,
 * and stores them in the activity's fields. Clicks on the login image and the reset-password text
 * both go to the activity's onViewClick, which dispatches on view id. Any id missing from the
 * layout makes findRequiredView fail during binding. unbind nulls the five view fields but leaves
 * the click listeners on their views.
 */
package com.callerix.cloudclassroom.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callerix.cloudclassroom.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_logo, "field 'imgLogo'");
    target.imgLogo = finder.castView(view, R.id.img_logo, "field 'imgLogo'");
    view = finder.findRequiredView(source, R.id.ed_username, "field 'edUsername'");
    target.edUsername = finder.castView(view, R.id.ed_username, "field 'edUsername'");
    view = finder.findRequiredView(source, R.id.ed_password, "field 'edPassword'");
    target.edPassword = finder.castView(view, R.id.ed_password, "field 'edPassword'");
    view = finder.findRequiredView(source, R.id.rl_edit, "field 'rlEdit'");
    target.rlEdit = finder.castView(view, R.id.rl_edit, "field 'rlEdit'");
    view = finder.findRequiredView(source, R.id.ll_button, "field 'llButton'");
    target.llButton = finder.castView(view, R.id.ll_button, "field 'llButton'");
    view = finder.findRequiredView(source, R.id.img_login, "method 'onViewClick'");
    // The debouncing listener drops a click that arrives before the previous one has been
    // dispatched, which limits double-tap logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onViewClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_reset_password, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.imgLogo = null;
    target.edUsername = null;
    target.edPassword = null;
    target.rlEdit = null;
    target.llButton = null;
  }
}
