/*
 * Binds the course tab's layout views into the target's fields and clears them on unbind. Each
 * view is required and cast to its field's type, with the string naming the field if the lookup
 * fails. No click handlers are attached here; the fragment installs its own listeners in
 * initViewData.
 */
package com.callerix.cloudclassroom.ui.fragment;

import butterknife.ButterKnife;

import com.callerix.cloudclassroom.R;

public class HomeThreeFragment$$ViewBinder<T extends HomeThreeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.tabLayout = finder.castView(finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'"), R.id.tab_layout, "field 'tabLayout'");
    target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
    target.rlLeft = finder.castView(finder.findRequiredView(source, R.id.rl_left, "field 'rlLeft'"), R.id.rl_left, "field 'rlLeft'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.radioGroup = finder.castView(finder.findRequiredView(source, R.id.radioGroup, "field 'radioGroup'"), R.id.radioGroup, "field 'radioGroup'");
    target.radioZhuanti = finder.castView(finder.findRequiredView(source, R.id.radio_zhuanti, "field 'radioZhuanti'"), R.id.radio_zhuanti, "field 'radioZhuanti'");
    target.radioXuanxiu = finder.castView(finder.findRequiredView(source, R.id.radio_xuanxiu, "field 'radioXuanxiu'"), R.id.radio_xuanxiu, "field 'radioXuanxiu'");
  }

  /**
   * Nulls each field set by bind, so the target drops its references to the view hierarchy.
   */
  @Override
  public void unbind(T target) {
    target.tabLayout = null;
    target.recyclerView = null;
    target.rlLeft = null;
    target.tvTitle = null;
    target.radioGroup = null;
    target.radioZhuanti = null;
    target.radioXuanxiu = null;
  }
}
