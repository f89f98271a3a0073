/*
 * Connects CategoryFilterHelper to its layout. bind looks up the tab strip, the two tab containers
 * and the category label by id in the source view. It casts each one into the matching target
 * field and routes clicks on both tabs to the target's onViewClicked(View). findRequiredView fails
 * with the quoted description when an id is absent, so the layout must contain all four ids.
 * unbind nulls the same four fields.
 */
package com.callerix.cloudclassroom.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callerix.cloudclassroom.R;

public class CategoryFilterHelper$$ViewBinder<T extends CategoryFilterHelper> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tab_layout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.rl_tabA, "field 'rlTabA' and method 'onViewClicked'");
    target.rlTabA = finder.castView(view, R.id.rl_tabA, "field 'rlTabA'");
    // DebouncingOnClickListener drops a click that comes right after another debounced click. A
    // fast double tap therefore opens or closes the popup only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_tabB, "field 'rlTabB' and method 'onViewClicked'");
    target.rlTabB = finder.castView(view, R.id.rl_tabB, "field 'rlTabB'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_category, "field 'tvCategory'");
    target.tvCategory = finder.castView(view, R.id.tv_category, "field 'tvCategory'");
  }

  @Override public void unbind(T target) {
    target.tabLayout = null;
    target.rlTabA = null;
    target.rlTabB = null;
    target.tvCategory = null;
  }
}
