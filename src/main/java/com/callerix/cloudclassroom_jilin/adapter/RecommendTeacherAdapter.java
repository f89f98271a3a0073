package com.callerix.cloudclassroom_jilin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_jilin.HttpUrls;
import com.callerix.cloudclassroom_jilin.R;
import com.callerix.cloudclassroom_jilin.bean.Teacher;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * The teacher grid: avatar, name and short title of each teacher. key names where the grid is
 * shown (2: the all-teachers screen, which shows every teacher of the list it is given).
 */
public class RecommendTeacherAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Teacher> list;
	private BitmapUtils bitmapUtils;

	public RecommendTeacherAdapter(Context ctx, List<Teacher> list, int key) {
		this.inflater = LayoutInflater.from(ctx);
		this.list = list;
		bitmapUtils = new BitmapUtils(ctx);
		bitmapUtils.configDefaultLoadingImage(R.drawable.person_null);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.person_null);
	}

	public void setList(List<Teacher> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
			convertView = inflater.inflate(R.layout.item_teacher, null);
			holder = new ViewHolder();
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Teacher teacher = list.get(position);
		holder.tv_name.setText(teacher.getTeacher_name());
		holder.tv_title.setText(teacher.getDuty_title_short());
		// The answer gives the avatar as a path on the server, like the course images.
		bitmapUtils.display(holder.iv_avatar, HttpUrls.HTTP + teacher.getAvatar());
		return convertView;
	}

	class ViewHolder {
		ImageView iv_avatar;
		TextView tv_name;
		TextView tv_title;
	}
}
