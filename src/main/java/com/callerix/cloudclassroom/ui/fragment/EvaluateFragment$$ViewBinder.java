/*
 * ButterKnife binder for EvaluateFragment: bind finds the comment RecyclerView and its
 * SmartRefreshLayout wrapper by id. It fails with the quoted field description if either is
 * missing from the layout. unbind nulls both fields so the fragment releases the views.
 */
package com.callerix.cloudclassroom.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.callerix.cloudclassroom.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class EvaluateFragment$$ViewBinder<T extends EvaluateFragment> implements ButterKnife.ViewBinder<T> {
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
        target.easRefresh = (SmartRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.eas_refresh, "field 'easRefresh'"), R.id.eas_refresh, "field 'easRefresh'");
    }

    public void unbind(T target) {
        target.recyclerView = null;
        target.easRefresh = null;
    }
}
