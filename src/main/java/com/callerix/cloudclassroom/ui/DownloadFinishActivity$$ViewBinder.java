/*
 * Wires DownloadFinishActivity's views for ButterKnife. bind looks up each required view in the
 * source by resource id and casts it into the matching field of the target. For five of the views
 * it also attaches a listener that forwards clicks to target.onViewClicked. unbind drops the
 * eleven field references. The ids, fields and clickable views match the @Bind and @OnClick
 * annotations on the activity, so a change on one side needs the same change on the other.
 */
package com.callerix.cloudclassroom.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callerix.cloudclassroom.R;

public class DownloadFinishActivity$$ViewBinder<T extends DownloadFinishActivity> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        // One local is reused for every lookup. findRequiredView fails with the given description
        // text when an id is absent from the layout, so every id listed here must exist in the
        // inflated layout.
        View view;
        view = (View) finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
        target.tvRight = (TextView) finder.castView(view, R.id.tv_right, "field 'tvRight'");
        view = (View) finder.findRequiredView(source, R.id.rl_right, "field 'rlRight' and method 'onViewClicked'");
        target.rlRight = (RelativeLayout) finder.castView(view, R.id.rl_right, "field 'rlRight'");
        // DebouncingOnClickListener ignores a second click that arrives before the first has been
        // handled, so a double tap calls onViewClicked only once. Every clickable view below uses
        // the same wrapper.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.img_right, "field 'imgRight'");
        target.imgRight = (ImageView) finder.castView(view, R.id.img_right, "field 'imgRight'");
        view = (View) finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
        target.recyclerView = (RecyclerView) finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
        view = (View) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.tvName = (TextView) finder.castView(view, R.id.tv_name, "field 'tvName'");
        view = (View) finder.findRequiredView(source, R.id.tv_A, "field 'tvA' and method 'onViewClicked'");
        target.tvA = (TextView) finder.castView(view, R.id.tv_A, "field 'tvA'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_B, "field 'tvB' and method 'onViewClicked'");
        target.tvB = (TextView) finder.castView(view, R.id.tv_B, "field 'tvB'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.layout_A, "field 'layoutA'");
        target.layoutA = (LinearLayout) finder.castView(view, R.id.layout_A, "field 'layoutA'");
        view = (View) finder.findRequiredView(source, R.id.layout_B, "field 'layoutB'");
        target.layoutB = (LinearLayout) finder.castView(view, R.id.layout_B, "field 'layoutB'");
        view = (View) finder.findRequiredView(source, R.id.tv_size, "field 'tvSize'");
        target.tvSize = (TextView) finder.castView(view, R.id.tv_size, "field 'tvSize'");
        view = (View) finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        target.progressBar = (ProgressBar) finder.castView(view, R.id.progressBar, "field 'progressBar'");
        // rl_left and ll_title are bound only for clicks and have no field, which is why unbind
        // has nothing to clear for them.
        view = (View) finder.findRequiredView(source, R.id.rl_left, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ll_title, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind(T target)
    {
        // Only the field references are cleared; the click listeners set in bind stay attached to
        // the views.
        target.tvRight = null;
        target.rlRight = null;
        target.imgRight = null;
        target.recyclerView = null;
        target.tvName = null;
        target.tvA = null;
        target.tvB = null;
        target.layoutA = null;
        target.layoutB = null;
        target.tvSize = null;
        target.progressBar = null;
    }
}
