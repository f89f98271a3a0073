/*
 * Fills and clears the view fields of a CourseDirectoryAdapterHolder through ButterKnife's Finder.
 * bind looks up each required view by resource id inside the source and casts it into the matching
 * field, and unbind sets the same ten fields back to null so the holder stops referring to those
 * views. bind has to run before any holder code reads the fields, which the holder's constructor
 * arranges by calling ButterKnife.bind first.
 */
package com.callerix.cloudclassroom.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.view.RoundProgressBar;

public class CourseDirectoryAdapterHolder$$ViewBinder<T extends com.callerix.cloudclassroom.adapter.CourseDirectoryAdapterHolder> implements ButterKnife.ViewBinder<T> {

	/**
	 * findRequiredView fails at once when an id is absent from the source, using the quoted field
	 * name in its message, and castView converts the found view to the field's declared type, so a
	 * layout whose view type differs from a field fails here rather than later during use.
	 */
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.rl_left_split, "field 'rl_left_split'");
		target.rl_left_split = finder.castView(view, R.id.rl_left_split, "field 'rl_left_split'");
		view = finder.findRequiredView(source, R.id.rl_download_status, "field 'rl_download_status'");
		target.rl_download_status = finder.castView(view, R.id.rl_download_status, "field 'rl_download_status'");
		view = finder.findRequiredView(source, R.id.tv_num, "field 'tv_num'");
		target.tv_num = finder.castView(view, R.id.tv_num, "field 'tv_num'");
		view = finder.findRequiredView(source, R.id.tv_directory_number, "field 'tv_directory_number'");
		target.tv_directory_number = finder.castView(view, R.id.tv_directory_number, "field 'tv_directory_number'");
		view = finder.findRequiredView(source, R.id.tv_directory_name, "field 'tv_directory_name'");
		target.tv_directory_name = finder.castView(view, R.id.tv_directory_name, "field 'tv_directory_name'");
		view = finder.findRequiredView(source, R.id.tv_download_size, "field 'tv_download_size'");
		target.tv_download_size = finder.castView(view, R.id.tv_download_size, "field 'tv_download_size'");
		view = finder.findRequiredView(source, R.id.tv_download_status, "field 'tv_download_status'");
		target.tv_download_status = finder.castView(view, R.id.tv_download_status, "field 'tv_download_status'");
		view = finder.findRequiredView(source, R.id.img_download_status, "field 'img_download_status'");
		target.img_download_status = finder.castView(view, R.id.img_download_status, "field 'img_download_status'");
		view = finder.findRequiredView(source, R.id.img_download_backgroup, "field 'img_download_backgroup'");
		target.img_download_backgroup = finder.castView(view, R.id.img_download_backgroup, "field 'img_download_backgroup'");
		view = finder.findRequiredView(source, R.id.download_progress, "field 'download_progress'");
		target.download_progress = finder.castView(view, R.id.download_progress, "field 'download_progress'");
	}

	/**
	 * Clears exactly the fields bind fills; a field added to bind without a matching null here
	 * keeps its view after unbind.
	 */
	@Override public void unbind(T target) {
		target.rl_left_split = null;
		target.rl_download_status = null;
		target.tv_num = null;
		target.tv_directory_number = null;
		target.tv_directory_name = null;
		target.tv_download_size = null;
		target.tv_download_status = null;
		target.img_download_status = null;
		target.img_download_backgroup = null;
		target.download_progress = null;
	}
}
