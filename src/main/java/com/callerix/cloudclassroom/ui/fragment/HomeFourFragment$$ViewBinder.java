/*
 * ButterKnife binder for HomeFourFragment: bind finds the title bar's left area, the title text
 * and the class list by id. It routes clicks on tv_baoming and tv_shengbao to onViewClicked, which
 * tells them apart by view id. Every lookup is required, so a layout missing any of these ids
 * fails at bind time with the quoted description. unbind clears only the three fields; the click
 * listeners stay on the views.
 */
package com.callerix.cloudclassroom.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callerix.cloudclassroom.R;

public class HomeFourFragment$$ViewBinder<T extends HomeFourFragment> implements ButterKnife.ViewBinder<T> {
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.rlLeft = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_left, "field 'rlLeft'"), R.id.rl_left, "field 'rlLeft'");
        target.tvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
        // DebouncingOnClickListener is ButterKnife's listener that ignores a further click
        // arriving before the current one has been handled.
        finder.<View>findRequiredView(source, R.id.tv_baoming, "method 'onViewClicked'").setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        finder.<View>findRequiredView(source, R.id.tv_shengbao, "method 'onViewClicked'").setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    public void unbind(T target) {
        target.rlLeft = null;
        target.tvTitle = null;
        target.recyclerView = null;
    }
}
