/*
 * Binds a list of JsonClassArrangement.Data into item_schedule rows using a view holder: a row is
 * inflated and its views looked up once, then reused rows fetch the holder from their tag. setData
 * swaps the whole list and redraws.
 */
package com.callerix.cloudclassroom_jilin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom.bean.JsonClassArrangement;
import com.callerix.cloudclassroom_jilin.R;

import java.util.List;

/**
 * The sessions of one day of a class timetable: name, credit, class and sign-in times, and whether
 * the user has signed in (as the main program's ClassArrangementAdapter shows them, without its
 * sign button).
 */
public class ScheduleAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * May be null; getCount then reports zero rows.
	 */
	private List<JsonClassArrangement.Data> list;

	public ScheduleAdapter(Context ctx, List<JsonClassArrangement.Data> list) {
		this.inflater = LayoutInflater.from(ctx);
		this.list = list;
	}

	public void setData(List<JsonClassArrangement.Data> list) {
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
			// Inflated without a parent, so the layout root's own layout params are not applied.
			convertView = inflater.inflate(R.layout.item_schedule, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_item_A = (TextView) convertView.findViewById(R.id.tv_item_A);
			holder.tv_item_B = (TextView) convertView.findViewById(R.id.tv_item_B);
			holder.tv_item_C = (TextView) convertView.findViewById(R.id.tv_item_C);
			holder.iv_sign = (ImageView) convertView.findViewById(R.id.iv_sign);
			// The number badge and sign text are hidden only when a row is first made; recycled
			// rows keep that state because nothing here shows them again.
			convertView.findViewById(R.id.iv_num).setVisibility(View.GONE);
			convertView.findViewById(R.id.tv_sign).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JsonClassArrangement.Data d = list.get(position);
		holder.tv_name.setText(d.name);
		// Values are joined to fixed labels as given, so a null field shows as the text "null".
		holder.tv_item_A.setText("课程学分：" + d.period_or_credit);
		holder.tv_item_B.setText("课程时间：" + d.begin_time + " - " + d.end_time);
		holder.tv_item_C.setText("签到时间：" + d.sign_begin_time + " - " + d.sign_end_time);
		// Only sign_status 1 shows the signed-in icon; 0 or any other code shows the not-signed
		// icon.
		holder.iv_sign.setImageResource(d.sign_status == 1 ? R.mipmap.schedule_signin : R.mipmap.schedule_no_sign);
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_item_A;
		TextView tv_item_B;
		TextView tv_item_C;
		ImageView iv_sign;
	}
}
