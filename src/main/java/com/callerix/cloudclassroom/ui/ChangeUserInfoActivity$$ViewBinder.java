/*
 * Binds ChangeUserInfoActivity's views for ButterKnife. Each required view is looked up by id in
 * the source through the Finder and cast into the matching field of the target. The avatar and
 * back button get debounced click listeners that forward to target.onViewClicked. bind must run
 * before the activity reads these fields, and unbind later clears the three fields.
 */
package com.callerix.cloudclassroom.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callerix.cloudclassroom.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class ChangeUserInfoActivity$$ViewBinder<T extends ChangeUserInfoActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
		View view;
        // A single lookup of iv_avatar fills the field and receives the click listener, so the
        // error description names both uses.
        view = (View) finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar' and method 'onViewClicked'");
        target.ivAvatar = (RoundedImageView) finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rlHead = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_head, "field 'rlHead'"), R.id.rl_head, "field 'rlHead'");
        // rl_left is looked up only for its click, and no field holds it, so unbind has nothing to
        // clear for it.
        view = (View) finder.findRequiredView(source, R.id.rl_left, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }
    /**
     * Only the fields are nulled; the listeners set in bind stay on the views.
     */
    @Override public void unbind(T target) {
        target.recyclerView = null;
        target.ivAvatar = null;
        target.rlHead = null;
    }
}
