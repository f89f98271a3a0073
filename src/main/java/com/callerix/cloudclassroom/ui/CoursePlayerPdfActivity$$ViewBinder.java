/*
 * Connects CoursePlayerPdfActivity's layout views to its fields and sends clicks from seven views
 * to its single onViewClicked handler, which tells them apart by view id. bind needs the
 * activity's content view in place, because every lookup goes through findRequiredView, which
 * throws when an id is absent from source. unbind later clears the field references again. Every
 * click listener extends ButterKnife's DebouncingOnClickListener, which holds back repeated clicks
 * that arrive in quick succession.
 */
package com.callerix.cloudclassroom.ui;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.view.MkPlayerTouch;
import com.callerix.cloudclassroom.view.MkPlayerView;

public class CoursePlayerPdfActivity$$ViewBinder<T extends CoursePlayerPdfActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each field is filled the same way: findRequiredView locates the id in source, castView
     * converts it to the field's type, and the result is assigned to target. The quoted text names
     * the field or method, so the error message can point at the binding that failed.
     */
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.player = (MkPlayerView) finder.castView((View) finder.findRequiredView(source, R.id.player, "field 'player'"), R.id.player, "field 'player'");
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
        target.viewPager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'"), R.id.viewPager, "field 'viewPager'");
        target.videoImgMenu = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.video_img_menu, "field 'videoImgMenu'"), R.id.video_img_menu, "field 'videoImgMenu'");
        target.seek = (SeekBar) finder.castView((View) finder.findRequiredView(source, R.id.seek, "field 'seek'"), R.id.seek, "field 'seek'");
        // img_video_play and img_pdf_ppt are both fields and click sources, so a single lookup
        // supplies the field and receives the listener.
        View view = (View) finder.findRequiredView(source, R.id.img_video_play, "field 'imgVideoPlay' and method 'onViewClicked'");
        target.imgVideoPlay = (ImageView) finder.castView(view, R.id.img_video_play, "field 'imgVideoPlay'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvProTimer = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_pro_timer, "field 'tvProTimer'"), R.id.tv_pro_timer, "field 'tvProTimer'");
        target.tvVideoTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_video_title, "field 'tvVideoTitle'"), R.id.tv_video_title, "field 'tvVideoTitle'");
        target.touchView = (MkPlayerTouch) finder.castView((View) finder.findRequiredView(source, R.id.touchView, "field 'touchView'"), R.id.touchView, "field 'touchView'");
        // includeShade and include_course_pdf_bottom are declared as plain View, so no castView
        // step is needed.
        target.includeShade = (View) finder.findRequiredView(source, R.id.include_shade, "field 'includeShade'");
        View view2 = (View) finder.findRequiredView(source, R.id.img_pdf_ppt, "field 'imgPdfPpt' and method 'onViewClicked'");
        target.imgPdfPpt = (ImageView) finder.castView(view2, R.id.img_pdf_ppt, "field 'imgPdfPpt'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.include_course_pdf_bottom = (View) finder.findRequiredView(source, R.id.include_course_pdf_bottom, "field 'include_course_pdf_bottom'");
        ((View) finder.findRequiredView(source, R.id.video_btn_back, "method 'onViewClicked'")).setOnClickListener(new DebouncingOnClickListener() {
            // The remaining five ids have no field at all; they only forward clicks to
            // onViewClicked.
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.img_pdf_list, "method 'onViewClicked'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.img_pdf_menu, "method 'onViewClicked'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.img_video_back, "method 'onViewClicked'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.img_video_forward, "method 'onViewClicked'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Only the field references are cleared; the click listeners set in bind stay attached to
     * their views.
     */
    public void unbind(T target) {
        target.player = null;
        target.recyclerView = null;
        target.viewPager = null;
        target.videoImgMenu = null;
        target.seek = null;
        target.imgVideoPlay = null;
        target.tvProTimer = null;
        target.tvVideoTitle = null;
        target.touchView = null;
        target.includeShade = null;
        target.imgPdfPpt = null;
        target.include_course_pdf_bottom = null;
    }
}
