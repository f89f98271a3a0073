/*
 * Adapts Directory entries to an ExpandableListView, using the course directory's row layout with
 * its download area hidden. getView inflates a row only when none is recycled and sets the left
 * split for the row kind. setText then fills in the number, the name and one colour for both
 * texts, looking the text views up on each bind because rows have no holder. A group with children
 * is drawn black; every other row uses gray_text.
 */
package com.callerix.cloudclassroom_jilin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.callerix.cloudclassroom_jilin.R;
import com.callerix.cloudclassroom_jilin.bean.Directory;
import com.callerix.cloudclassroom_jilin.bean.MiniRead;

import java.util.List;

/**
 * The micro-reading directory of MiniReadFragment: a group per top item (Directory.getmMiniRead)
 * with the items below it (getmMiniReads). Taps are the fragment's (its group and child click
 * listeners), so children are selectable.
 */
public class ELVMiniReaderAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<Directory> list;
	private LayoutInflater mInflater;

	public ELVMiniReaderAdapter(Context context, List<Directory> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<MiniRead> children = list.get(groupPosition).getmMiniReads();
		// A null list means a top item with nothing below it.
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// The top item's own MiniRead, which the group row shows.
		return list.get(groupPosition).getmMiniRead();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getmMiniReads().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, since each group's first child is 0; hasStableIds
		// returns false accordingly.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// One method builds both kinds of row, because a recycled view can come from either kind.
		convertView = getView(convertView, parent, false);
		MiniRead group = (MiniRead) getGroup(groupPosition);
		// A top item with items below it only heads them.
		int color = getChildrenCount(groupPosition) > 0 ? Color.BLACK : context.getResources().getColor(R.color.gray_text);
		setText(convertView, String.valueOf(groupPosition + 1), group.getSco_name(), color);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		convertView = getView(convertView, parent, true);
		MiniRead child = (MiniRead) getChild(groupPosition, childPosition);
		// Children are always gray_text, and the first item under the second group is numbered
		// 2.1.
		setText(convertView, (groupPosition + 1) + "." + (childPosition + 1), child.getSco_name(),
				context.getResources().getColor(R.color.gray_text));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private View getView(View convertView, ViewGroup parent, boolean isChild) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_course_detail_direcatory, parent, false);
			// Hidden once, at inflation; nothing here shows it again, so recycled rows keep it
			// hidden.
			convertView.findViewById(R.id.rl_download_status).setVisibility(View.GONE);
		}
		// Set on every call, because a row built for a group can be reused for a child and the
		// other way round.
		convertView.findViewById(R.id.rl_left_split).setVisibility(isChild ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private void setText(View view, String number, String name, int color) {
		// Looked up on each bind, since the row keeps no holder in its tag.
		TextView tv_number = (TextView) view.findViewById(R.id.tv_directory_number);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_directory_name);
		tv_number.setText(number);
		tv_number.setTextColor(color);
		tv_name.setText(name);
		tv_name.setTextColor(color);
	}
}
