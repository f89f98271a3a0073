/*
 * Shows JsonSubject.SubjectBean rows through a view holder. Each cover is loaded by xUtils
 * BitmapUtils from a fixed host plus the bean's logo2 path, and the total period is filled into a
 * string-resource pattern. refresh replaces the list and redraws.
 */
package com.callerix.cloudclassroom_jilin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom.bean.JsonSubject;
import com.callerix.cloudclassroom_jilin.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * Subject (series) rows: cover, name, number of courses and total period. Used by the category
 * screen's series list and the micro-course screen; a tap opens the subject's course list.
 */
public class SubjectListAdapter extends BaseAdapter {

	/**
	 * Kept only to read the period format string.
	 */
	private Context ctx;
	private List<JsonSubject.SubjectBean> list;
	private LayoutInflater mInflater;
	private BitmapUtils bitmapUtils;

	public SubjectListAdapter(Context c, List<JsonSubject.SubjectBean> list) {
		ctx = c;
		this.list = list;
		mInflater = LayoutInflater.from(c);
		bitmapUtils = new BitmapUtils(c);
		// The same course placeholder shows while a cover loads and when loading fails.
		bitmapUtils.configDefaultLoadingImage(R.drawable.bg_course_image);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.bg_course_image);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return list != null ? list.size() : 0;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_subject, null);
			holder = new ViewHolder();
			holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_course_count = (TextView) convertView.findViewById(R.id.tv_course_count);
			holder.tv_total_period = (TextView) convertView.findViewById(R.id.tv_total_period);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JsonSubject.SubjectBean subject = list.get(position);
		// Same image host as the course rows (CourseListAdapter).
		bitmapUtils.display(holder.iv_logo, "http://www.training-portal.example/tm" + subject.logo2);
		holder.tv_name.setText(subject.name);
		holder.tv_course_count.setText("课程数：" + subject.course_count);
		// String.format fills the resource pattern with total_period; a placeholder that does not
		// match total_period's type throws.
		holder.tv_total_period.setText(String.format(ctx.getResources().getString(R.string.tv_lecturer_period),
				subject.total_period));
		return convertView;
	}

	public void refresh(List<JsonSubject.SubjectBean> list) {
		// Accepts null, which getCount shows as an empty list.
		this.list = list;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		ImageView iv_logo;
		TextView tv_name;
		TextView tv_course_count;
		TextView tv_total_period;
	}
}
