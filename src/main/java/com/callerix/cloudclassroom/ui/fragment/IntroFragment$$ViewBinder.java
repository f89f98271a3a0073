/*
 * Binds IntroFragment's six view fields to views in its inflated layout and releases them on
 * unbind. For each id, bind finds the required view, casts it to the field's declared type and
 * assigns it to the target. expand_view also gets a debouncing click listener that calls
 * onViewClicked, which toggles the introduction text between its collapsed and full height. unbind
 * sets all six fields to null so the fragment keeps no view references after its layout is
 * destroyed.
 */
package com.callerix.cloudclassroom.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callerix.cloudclassroom.R;

public class IntroFragment$$ViewBinder<T extends IntroFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_intro, "field 'tvIntro'");
    target.tvIntro = finder.castView(view, R.id.tv_intro, "field 'tvIntro'");
    // The message names both the field and the click method, since this one view serves both
    // bindings.
    view = finder.findRequiredView(source, R.id.expand_view, "field 'expandView' and method 'onViewClicked'");
    target.expandView = finder.castView(view, R.id.expand_view, "field 'expandView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_introduce_name, "field 'tvIntroduceName'");
    target.tvIntroduceName = finder.castView(view, R.id.tv_introduce_name, "field 'tvIntroduceName'");
    view = finder.findRequiredView(source, R.id.tv_introduce_detail, "field 'tvIntroduceDetail'");
    target.tvIntroduceDetail = finder.castView(view, R.id.tv_introduce_detail, "field 'tvIntroduceDetail'");
    view = finder.findRequiredView(source, R.id.ll_scroll, "field 'llScroll'");
    target.llScroll = finder.castView(view, R.id.ll_scroll, "field 'llScroll'");
  }

  @Override
  public void unbind(T target) {
    target.tvIntro = null;
    target.expandView = null;
    target.ivAvatar = null;
    target.tvIntroduceName = null;
    target.tvIntroduceDetail = null;
    target.llScroll = null;
  }
}
