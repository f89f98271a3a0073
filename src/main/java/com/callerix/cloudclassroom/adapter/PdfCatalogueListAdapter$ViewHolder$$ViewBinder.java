/*
 * Binds the three fields of PdfCatalogueListAdapter.ViewHolder from a row view by id, failing with
 * the field name when a required view is absent, and sets them back to null on unbind. item_title
 * and item_img are cast to TextView and ImageView, while item_mark stays a plain View.
 */
package com.callerix.cloudclassroom.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.callerix.cloudclassroom.R;

public class PdfCatalogueListAdapter$ViewHolder$$ViewBinder<T extends PdfCatalogueListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_title, "field 'item_title'");
    target.item_title = finder.castView(view, R.id.item_title, "field 'item_title'");
    view = finder.findRequiredView(source, R.id.item_mark, "field 'item_mark'");
    target.item_mark = view;
    view = finder.findRequiredView(source, R.id.item_img, "field 'item_img'");
    target.item_img = finder.castView(view, R.id.item_img, "field 'item_img'");
  }

  @Override public void unbind(T target) {
    target.item_title = null;
    target.item_mark = null;
    target.item_img = null;
  }
}
