/*
 * Binds the course player layout to a CoursePlayerFragment: each required view is looked up by id,
 * cast where the field has a narrower type, and stored in the fragment's field. Clickable views
 * get listeners that forward to the fragment's onViewClicked or onLimpidClick, which branch on the
 * clicked view's id. bind must run before the fragment touches any of these fields. unbind clears
 * the fields again, so any fragment code that runs afterwards sees nulls.
 */
package com.callerix.cloudclassroom.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.view.MkPlayerTouch;
import com.callerix.cloudclassroom.view.MkPlayerView;

/**
 * The type parameter lets the same binder fill the fields of CoursePlayerFragment or of any
 * subclass of it.
 */
public class CoursePlayerFragment$$ViewBinder<T extends CoursePlayerFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each cast and listener below applies to the view
    // found just before it.
    View view;
    // findRequiredView throws if the id is absent from source; the quoted description only feeds
    // that error message.
    view = finder.findRequiredView(source, R.id.player, "field 'player'");
    // castView fails with an error naming the field if the found view is not an MkPlayerView, so a
    // layout change shows up here rather than later.
    target.player = finder.<MkPlayerView>castView(view, R.id.player, "field 'player'");
    view = finder.findRequiredView(source, R.id.touchView, "field 'touchView'");
    target.touchView = finder.<MkPlayerTouch>castView(view, R.id.touchView, "field 'touchView'");
    // The description names both the field and the handler, because this one view fills a field
    // and also gets a click listener.
    view = finder.findRequiredView(source, R.id.img_fullwindow, "field 'imgFullwindow' and method 'onViewClicked'");
    target.imgFullwindow = finder.<ImageView>castView(view, R.id.img_fullwindow, "field 'imgFullwindow'");
    // The debouncing listener drops rapid repeat clicks and passes the view itself, so
    // onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.img_player, "field 'imgPlayer' and method 'onViewClicked'");
    target.imgPlayer = finder.<ImageView>castView(view, R.id.img_player, "field 'imgPlayer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.seek, "field 'seek'");
    target.seek = finder.<SeekBar>castView(view, R.id.seek, "field 'seek'");
    view = finder.findRequiredView(source, R.id.tv_pro_timer, "field 'tvProTimer'");
    target.tvProTimer = finder.<TextView>castView(view, R.id.tv_pro_timer, "field 'tvProTimer'");
    view = finder.findRequiredView(source, R.id.tv_pro_timer2, "field 'tvProTimer2'");
    target.tvProTimer2 = finder.<TextView>castView(view, R.id.tv_pro_timer2, "field 'tvProTimer2'");
    view = finder.findRequiredView(source, R.id.tv_video_title, "field 'tv_video_title'");
    target.tv_video_title = finder.<TextView>castView(view, R.id.tv_video_title, "field 'tv_video_title'");
    view = finder.findRequiredView(source, R.id.ll_progress, "field 'll_progress'");
    // Fields declared as plain View need no cast, so the found view is assigned directly.
    target.ll_progress = view;
    view = finder.findRequiredView(source, R.id.video_bottom_layout, "field 'videoBottomLayout'");
    target.videoBottomLayout = view;
    view = finder.findRequiredView(source, R.id.video_top_layout, "field 'videoTopLayout'");
    target.videoTopLayout = view;
    view = finder.findRequiredView(source, R.id.tv_limpid, "field 'tvLimpid' and method 'onViewClicked'");
    target.tvLimpid = finder.<TextView>castView(view, R.id.tv_limpid, "field 'tvLimpid'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // A tap on the quality panel itself also goes to onLimpidClick, which hides the panel but
    // changes nothing else, since that id has no case there.
    view = finder.findRequiredView(source, R.id.ll_limpid_selected, "field 'llLimpidSelected' and method 'onLimpidClick'");
    target.llLimpidSelected = finder.<ViewGroup>castView(view, R.id.ll_limpid_selected, "field 'llLimpidSelected'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLimpidClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_limpid_bq, "field 'currentLimpid' and method 'onLimpidClick'");
    // currentLimpid starts out as the tv_limpid_bq view; the fragment later points it at whichever
    // quality option is selected.
    target.currentLimpid = finder.<TextView>castView(view, R.id.tv_limpid_bq, "field 'currentLimpid'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLimpidClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.video_img_menu, "field 'videoImgMenu' and method 'onViewClicked'");
    target.videoImgMenu = finder.<ImageView>castView(view, R.id.video_img_menu, "field 'videoImgMenu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_play, "field 'rlPlay'");
    target.rlPlay = finder.<RelativeLayout>castView(view, R.id.rl_play, "field 'rlPlay'");
    // These ids fill no field and only get listeners; the fragment reaches the gq and lc views
    // through getRootView when it picks the default quality.
    view = finder.findRequiredView(source, R.id.tv_limpid_gq, "method 'onLimpidClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLimpidClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_limpid_lc, "method 'onLimpidClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLimpidClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.video_btn_back, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.img_backgroup_play, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  /**
   * Only fields are cleared; the click listeners stay on the views. This is why onStopped and
   * release in the fragment check for null before use.
   */
  @Override
  public void unbind(T target) {
    target.player = null;
    target.touchView = null;
    target.imgFullwindow = null;
    target.imgPlayer = null;
    target.seek = null;
    target.tvProTimer = null;
    target.tvProTimer2 = null;
    target.tv_video_title = null;
    target.ll_progress = null;
    target.videoBottomLayout = null;
    target.videoTopLayout = null;
    target.tvLimpid = null;
    target.llLimpidSelected = null;
    target.currentLimpid = null;
    target.videoImgMenu = null;
    target.rlPlay = null;
  }
}
