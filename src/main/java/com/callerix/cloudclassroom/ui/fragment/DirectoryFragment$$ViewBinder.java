/*
 * ButterKnife binder for DirectoryFragment: bind looks up R.id.ex_list in the inflated view, which
 * must exist, and stores it in exList. unbind clears that field so the fragment stops holding the
 * view.
 */
package com.callerix.cloudclassroom.ui.fragment;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import com.callerix.cloudclassroom.R;

public class DirectoryFragment$$ViewBinder<T extends DirectoryFragment> implements ButterKnife.ViewBinder<T> {
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.exList = (ExpandableListView) finder.castView((View) finder.findRequiredView(source, R.id.ex_list, "field 'exList'"), R.id.ex_list, "field 'exList'");
    }

    public void unbind(T target) {
        target.exList = null;
    }
}
