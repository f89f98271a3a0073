/*
 * Connects a SearchActivity to its inflated layout: bind stores the required title text, search
 * box, list and left image views in the activity's fields, and gives the back area a debounced
 * click listener; unbind clears those four fields and leaves the listener in place.
 */
package com.callerix.cloudclassroom.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callerix.cloudclassroom.R;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
      target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
      // Each findRequiredView call needs its id present in the layout; the quoted text names the
      // field for the error raised when it is missing.
      view = finder.findRequiredView(source, R.id.search, "field 'searchView'");
      target.searchView = finder.castView(view, R.id.search, "field 'searchView'");
      view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
      target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
      view = finder.findRequiredView(source, R.id.img_left, "field 'imgLeft'");
      target.imgLeft = finder.castView(view, R.id.img_left, "field 'imgLeft'");
      view = finder.findRequiredView(source, R.id.rl_left, "method 'onClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          // Passes the clicked view on, so onClick's switch sees the rl_left id and finishes the
          // activity.
          target.onClick(p0);
        }
      });
    }

    @Override public void unbind(T target) {
      target.tvTitle = null;
      target.searchView = null;
      target.recyclerView = null;
      target.imgLeft = null;
    }
  }
