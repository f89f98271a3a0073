/*
 * Lists off-job training classes, one row each, showing the name, time, registration deadline,
 * student count and place, plus three image buttons. The research and evaluation statuses choose
 * each button's image and whether a tap opens a web page. A tap on status 1 sends type 1 and a tap
 * on status 2 sends type 2, with the user and class ids in the URL. The interactive button always
 * opens the chat screen for the class.
 */
package com.callerix.cloudclassroom_jilin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom.ui.BaseWebActivity;
import com.callerix.cloudclassroom.ui.ImActivity;
import com.callerix.cloudclassroom_jilin.MyApplication;
import com.callerix.cloudclassroom_jilin.R;
import com.callerix.cloudclassroom_jilin.bean.Training_User_Class;
import com.callerix.cloudclassroom_jilin.ui.ClazzCourseActivity;

import java.util.ArrayList;

public class OffJobTrainingAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<Training_User_Class> list;
	private Activity ctx;

	public OffJobTrainingAdapter(Activity ctx,
			ArrayList<Training_User_Class> list) {
		this.ctx = ctx;
		this.list = list;
		this.mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as no rows.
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

	/**
	 * Recycles the inflated row through its holder and rebinds all text, images and listeners,
	 * because recycled views keep the previous row's state.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item, null);
			holder = new ViewHoler();
			holder.tv_tile = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);

			holder.tv_register_time = (TextView) convertView.findViewById(R.id.tv_register_time);
			holder.tv_student_num = (TextView) convertView.findViewById(R.id.tv_student_num);
			holder.tv_training_place = (TextView) convertView.findViewById(R.id.tv_training_place);

			holder.iv_research = (ImageView) convertView
					.findViewById(R.id.iv_research);
			holder.iv_interactive = (ImageView) convertView
					.findViewById(R.id.iv_interactive);
			holder.iv_evaluate = (ImageView) convertView
					.findViewById(R.id.iv_evaluate);

			convertView.setTag(holder);
		} else {
			holder = (ViewHoler) convertView.getTag();
		}
		// Alternates white and gray1 backgrounds by even or odd position.
		if ((position & 1) == 0) {
			convertView.setBackgroundResource(R.color.white);
		} else {
			convertView.setBackgroundResource(R.color.gray1);
		}
		final Training_User_Class user_Class = list.get(position);
		holder.tv_tile.setText(user_Class.getClass_name());
		holder.tv_date.setText(user_Class.getClass_time());

		holder.tv_register_time.setText("报名截止时间："+user_Class.getRegister_time());
		holder.tv_student_num.setText("总计："+user_Class.getStudent_num());
		holder.tv_training_place.setText("培训地点："+user_Class.getTraining_place());


		final int research_status = user_Class.getResearch_status();
		// Statuses 0 and 3 show the gray research image, and 1 and 2 show the blue one; any other
		// value keeps whatever image the recycled view last had.
		switch (research_status) {
		case 0:
		case 3:
			holder.iv_research.setImageResource(R.drawable.btn_gray_xuqiudiaoyan);
			holder.iv_research.setClickable(false);

			break;
		case 1:
			holder.iv_research.setImageResource(R.drawable.btn_blue_xuqiudiaoyan);

			break;
		case 2:
			holder.iv_research.setImageResource(R.drawable.btn_blue_xuqiudiaoyan);

			break;
		}

		holder.iv_research.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only statuses 1 and 2 open the research page, and they differ only in the type
				// extra, so taps on any other status do nothing.
				if (research_status == 1) {

					Intent intent = new Intent(ctx, BaseWebActivity.class);
					intent.putExtra("base_title", "需求调研");
					intent.putExtra("url", "https://classroom.example/tm/device/training_evaluate!research.do"
							+ "?user_id=" + MyApplication.user_id + "&class_id=" + user_Class.getClass_id());
					intent.putExtra("class_id", user_Class.getClass_id() + "");
					intent.putExtra("type", 1);
					ctx.startActivity(intent);

				} else if (research_status == 2) {

					Intent intent = new Intent(ctx, BaseWebActivity.class);
					intent.putExtra("base_title", "需求调研");
					intent.putExtra("url", "https://classroom.example/tm/device/training_evaluate!research.do"
							+ "?user_id=" + MyApplication.user_id + "&class_id=" + user_Class.getClass_id());
					intent.putExtra("class_id", user_Class.getClass_id() + "");
					intent.putExtra("type", 2);
					ctx.startActivity(intent);
				}
			}
		});

		// Registers the class's id and name with ClazzCourseActivity before launching the chat
		// screen, which receives the class uuid.
		holder.iv_interactive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.putExtra("uuid", user_Class.getClass_uuid());
				intent.putExtra("base_title", "班级互动");
				ClazzCourseActivity.postClass(user_Class.getClass_id(), user_Class.getClass_name());
				intent.setClass(ctx, ImActivity.class);
				ctx.startActivity(intent);
			}
		});

		final int estimate_status = user_Class.getEstimate_status();
		// Statuses 0 and 3 show the gray evaluation image, 1 shows the "evaluate" image and 2
		// shows the "view evaluation" image.
		switch (estimate_status) {
		case 0:
		case 3:
			holder.iv_evaluate.setImageResource(R.drawable.btn_gray_banjipinggu);
			holder.iv_evaluate.setClickable(false);
			break;
		case 1:
			holder.iv_evaluate.setImageResource(R.drawable.btn_blue_banjipinggu);
			break;
		case 2:
			holder.iv_evaluate.setImageResource(R.drawable.btn_blue_chakanpinggu);
			break;

		}

		holder.iv_evaluate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// As with research, only statuses 1 and 2 open the evaluation page, carrying type
				// 1 or type 2.
				if (estimate_status == 1) {

					Intent intent = new Intent(ctx, BaseWebActivity.class);
					intent.putExtra("base_title", "班级评估");
					intent.putExtra("url", "https://classroom.example/tm/device/training_evaluate.do"
							+ "?user_id=" + MyApplication.user_id + "&class_id=" + user_Class.getClass_id());
					intent.putExtra("class_id", user_Class.getClass_id() + "");
					intent.putExtra("type", 1);
					ctx.startActivity(intent);

				} else if (estimate_status == 2) {

					Intent intent = new Intent(ctx, BaseWebActivity.class);
					intent.putExtra("base_title", "班级评估");
					intent.putExtra("url", "https://classroom.example/tm/device/training_evaluate.do"
							+ "?user_id=" + MyApplication.user_id + "&class_id=" + user_Class.getClass_id());
					intent.putExtra("class_id", user_Class.getClass_id() + "");
					intent.putExtra("type", 2);
					ctx.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	class ViewHoler {
		TextView tv_tile;
		TextView tv_date;
        TextView tv_register_time;
        TextView tv_student_num;
        TextView tv_training_place;
		ImageView iv_research;
		ImageView iv_interactive;
		ImageView iv_evaluate;
	}

	/**
	 * Swaps in a new data set and redraws the visible rows.
	 */
	public void setList(ArrayList<Training_User_Class> list) {
		this.list = list;
		notifyDataSetChanged();
	}

}
