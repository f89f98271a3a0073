/*
 * Binds FindPasswordActivity's three text inputs and its description text to the shared password
 * layout. It also routes debounced clicks on the back area and the submit button to onViewClicked.
 * Every lookup is required, so a missing id or a wrong view type fails inside bind. unbind clears
 * the four fields but leaves the click listeners in place.
 */
package com.callerix.cloudclassroom.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callerix.cloudclassroom.R;

public class FindPasswordActivity$$ViewBinder<T extends FindPasswordActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // These are the same ids as on the change-password screen, since both activities inflate
        // activity_edit_password.
        view = finder.findRequiredView(source, R.id.ed_A, "field 'edA'");
        target.edA = (EditText) finder.castView(view, R.id.ed_A, "field 'edA'");
        view = finder.findRequiredView(source, R.id.ed_B, "field 'edB'");
        target.edB = (EditText) finder.castView(view, R.id.ed_B, "field 'edB'");
        view = finder.findRequiredView(source, R.id.ed_C, "field 'edC'");
        target.edC = (EditText) finder.castView(view, R.id.ed_C, "field 'edC'");
        view = finder.findRequiredView(source, R.id.tv_desc, "field 'tvDesc'");
        target.tvDesc = (TextView) finder.castView(view, R.id.tv_desc, "field 'tvDesc'");
        // The back area and the submit button get listeners only, with no fields; onViewClicked
        // tells them apart by view id.
        view = finder.findRequiredView(source, R.id.rl_left, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_submit, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.edA = null;
        target.edB = null;
        target.edC = null;
        target.tvDesc = null;
    }
}
