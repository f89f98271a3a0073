/*
 * Binds the download-management screen's views. It finds the list, the two header areas and the
 * back control in the inflated layout and stores them in the activity's fields, and it sends
 * clicks on the back control to onViewClicked through a debouncing listener. unbind clears the
 * three stored fields.
 */
package com.callerix.cloudclassroom.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callerix.cloudclassroom.R;

public class DownloadMngActivity$$ViewBinder<T extends DownloadMngActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails the whole bind when the id is absent, so each id here must exist
        // in the activity's layout.
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.layout_A, "field 'layoutA'");
        target.layoutA = finder.castView(view, R.id.layout_A, "field 'layoutA'");
        view = finder.findRequiredView(source, R.id.layout_C, "field 'layoutC'");
        target.layoutC = finder.castView(view, R.id.layout_C, "field 'layoutC'");
        view = finder.findRequiredView(source, R.id.rl_left, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override public void unbind(T target) {
        target.recyclerView = null;
        target.layoutA = null;
        target.layoutC = null;
    }
}
