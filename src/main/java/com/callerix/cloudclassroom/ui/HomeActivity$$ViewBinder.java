/*
 * Binds the platform tabhost id to HomeActivity's FragmentTabHost field during bind and clears it
 * in unbind. A layout without that id, or with another view type there, makes bind throw.
 */
package com.callerix.cloudclassroom.ui;

import android.support.v4.app.FragmentTabHost;
import android.view.View;

import butterknife.ButterKnife;

public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, android.R.id.tabhost, "field 'tabhost'");
        target.tabhost = (FragmentTabHost) finder.castView(view, android.R.id.tabhost, "field 'tabhost'");
    }

    @Override
    public void unbind(T target) {
        target.tabhost = null;
    }
}
