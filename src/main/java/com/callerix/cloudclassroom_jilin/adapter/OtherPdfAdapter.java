/*
 * Lists course section titles with a fixed icon. It highlights the row whose position equals the
 * hosting activity's index field by drawing it in a blue tone, and draws every other row in white.
 * The list must not be null, because getCount reads its size directly.
 */
package com.callerix.cloudclassroom_jilin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_jilin.R;
import com.callerix.cloudclassroom_jilin.bean.CourseNavchild;
import com.callerix.cloudclassroom_jilin.ui.StudyCourseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class OtherPdfAdapter extends BaseAdapter {
	private StudyCourseActivity ctx;
	private LayoutInflater mInflater;
	private List<CourseNavchild> list;
	private int indexa;

	public OtherPdfAdapter(StudyCourseActivity c, List<CourseNavchild> notice) {
		this.ctx = c;
		this.list = notice;
		this.mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MessageHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_elv_child, null);
			holder = new MessageHolder();
			// Fills the holder's annotated fields from the inflated row.
			ViewUtils.inject(holder, convertView);

			convertView.setTag(holder);
		} else {
			holder = (MessageHolder) convertView.getTag();

		}

		CourseNavchild mCourseNavchild = list.get(position);
		holder.tv_name.setText(mCourseNavchild.getTitle());
		holder.iv_child.setImageResource(R.drawable.cell);

		// The highlight reads the activity's index field on every bind, so a redraw recolours the
		// rows to match the activity's current index.
		if (ctx.index == position) {
			holder.tv_name.setTextColor(Color.rgb(81, 115, 164));
		} else {
			holder.tv_name.setTextColor(ctx.getResources().getColor(R.color.white));
		}
		return convertView;
	}

	/**
	 * Replaces the titles and redraws.
	 */
	public void refreshList(List<CourseNavchild> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * The redraw makes every visible row compare its position with the activity's index again.
	 */
	public void refresh(int index) {
		this.indexa = index;
		notifyDataSetChanged();
	}

	/**
	 * Fields are bound by their ViewInject ids rather than looked up by hand.
	 */
	private class MessageHolder {
		@ViewInject(R.id.iv_child)
		ImageView iv_child;
		@ViewInject(R.id.tv_child)
		TextView tv_name;

	}
}
