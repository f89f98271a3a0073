/*
 * Builds an expandable list of Directory groups: each group row shows the chapter Scorm and each
 * child row a section Scorm, both drawn by the shared bind helper. bind numbers the row, colours
 * it by comparison with scoId and attaches a click that calls play. play hands the Scorm to
 * whichever of two activity types hosts the list, then moves scoId so the highlight follows the
 * tap.
 */
package com.callerix.cloudclassroom_jilin.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.callerix.cloudclassroom_jilin.R;
import com.callerix.cloudclassroom_jilin.bean.Directory;
import com.callerix.cloudclassroom_jilin.bean.Scorm;
import com.callerix.cloudclassroom_jilin.ui.CourseDetailOneActivity;
import com.callerix.cloudclassroom_jilin.ui.SingleVideoActivity;

import java.util.List;

/**
 * The course catalogue in the players' popup over the video: a group per chapter (mScorm) with its
 * sections (mScorms). The item whose course_sco_id is scoId is highlighted. A tap on a section, or on
 * a chapter without sections, plays it in the player that made the list.
 */
public class PopupListAdapter extends BaseExpandableListAdapter {

	/**
	 * Checked in play to choose which player receives the tapped item.
	 */
	private Activity activity;
	/**
	 * Used only to resolve the highlight and normal text colours.
	 */
	private Context ctx;
	private LayoutInflater mInflater;
	private List<Directory> list;
	/**
	 * course_sco_id of the highlighted row; compared with equals, so a null here highlights no
	 * row.
	 */
	private String scoId;

	public PopupListAdapter(Activity activity, Context ctx, LayoutInflater mInflater,
			List<Directory> list, String scoId) {
		this.activity = activity;
		this.ctx = ctx;
		this.mInflater = mInflater;
		this.list = list;
		this.scoId = scoId;
	}

	/**
	 * Moves the highlight to the item now playing.
	 */
	public void setScoId(String scoId) {
		this.scoId = scoId;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<Scorm> children = list.get(groupPosition).getmScorms();
		// A group with a null section list counts as having none, so getGroupView leaves its click
		// listener in place.
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition).getmScorm();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getmScorms().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		Scorm scorm = (Scorm) getGroup(groupPosition);
		// Groups are numbered from 1; the third group shows "3".
		View view = bind(convertView, parent, scorm, (groupPosition + 1) + "");
		view.findViewById(R.id.v_split).setVisibility(View.VISIBLE);
		// A chapter with sections only holds them; the list's group click keeps it open.
		if (getChildrenCount(groupPosition) > 0) {
			view.setOnClickListener(null);
			view.setClickable(false);
		}
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Scorm scorm = (Scorm) getChild(groupPosition, childPosition);
		// Child numbers join group and child positions, both from 1; group 0, child 1 shows "1.2".
		View view = bind(convertView, parent, scorm, (groupPosition + 1) + "."
				+ (childPosition + 1));
		// INVISIBLE hides the split line under sections but keeps its space, so rows keep the same
		// height as chapter rows.
		view.findViewById(R.id.v_split).setVisibility(View.INVISIBLE);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private View bind(View convertView, ViewGroup parent, final Scorm scorm,
			String number) {
		// A recycled row keeps nothing that matters: text, colour and listener are all set again
		// below. Because the listener is reattached on every bind, getGroupView must clear it
		// after bind for chapters with sections.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_popupwindow_course_dir,
					parent, false);
		}
		TextView tv_number = (TextView) convertView.findViewById(R.id.tv_number);
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		tv_number.setText(number);
		tv_title.setText(scorm.getSco_name());
		// After setScoId("7_a"), only the row whose course_sco_id is "7_a" turns blue1; every
		// other row is white.
		int color = scorm.getCourse_sco_id().equals(scoId) ? ctx.getResources()
				.getColor(R.color.blue1) : ctx.getResources().getColor(R.color.white);
		tv_number.setTextColor(color);
		tv_title.setTextColor(color);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				play(scorm);
			}
		});
		return convertView;
	}

	private void play(Scorm scorm) {
		// With any other host activity nothing plays, but the highlight still moves.
		if (activity instanceof CourseDetailOneActivity) {
			((CourseDetailOneActivity) activity).setPlayVideo(scorm);
		} else if (activity instanceof SingleVideoActivity) {
			((SingleVideoActivity) activity).PlayVideo(scorm);
		}
		// Goes through setScoId, whose notifyDataSetChanged rebinds the visible rows with the new
		// colours.
		setScoId(scorm.getCourse_sco_id());
	}
}
