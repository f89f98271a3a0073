/*
 * Shows a class's training courses as rows with a title, a time, a credit or hour label, and two
 * image buttons: one for sign-in and one for course evaluation. Each getView call binds one
 * Training_Course and installs new click listeners that capture that course and its sign and
 * evaluation status. Tapping sign-in opens the QR scanner, and tapping evaluation opens a web page
 * to submit or view an evaluation. The class uuid used in those intents and URLs comes from
 * setUuid, so it must be set before rows are tapped; setList replaces the data and redraws.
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
import com.callerix.cloudclassroom.ui.ScannerActivity;
import com.callerix.cloudclassroom_jilin.HttpUrls;
import com.callerix.cloudclassroom_jilin.MyApplication;
import com.callerix.cloudclassroom_jilin.R;
import com.callerix.cloudclassroom_jilin.bean.Training_Course;

import java.util.ArrayList;

public class ClazzCourseAdapter extends BaseAdapter {

	private Activity ctx;
	private ArrayList<Training_Course> list;
	private LayoutInflater mInflater;
	
	/**
	 * Set only by setUuid; until then the intents carry null, and the URLs contain the text "null"
	 * from string concatenation.
	 */
	private String class_uuid;

	public ClazzCourseAdapter(Activity ctx, ArrayList<Training_Course> list) {
		this.ctx = ctx;
		this.list = list;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	static class ViewHolder {
		public TextView tv_title;
		public TextView tv_date;
		public TextView tv_period_or_credit;
		public ImageView iv_sign;
		public ImageView iv_evaluate;
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty list rather than failing.
		return list!=null ? list.size() : 0;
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
			convertView = mInflater.inflate(R.layout.course_list_item, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_period_or_credit = (TextView) convertView.findViewById(R.id.tv_period_or_credit);
			holder.iv_sign = (ImageView) convertView.findViewById(R.id.iv_sign);
			holder.iv_evaluate = (ImageView) convertView.findViewById(R.id.iv_evaluate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Alternates row colors by position parity, so rows 0, 2 and 4 are white and rows 1, 3 and
		// 5 are gray1.
		convertView.setBackgroundResource(position % 2 == 0 ? R.color.white : R.color.gray1);

		final Training_Course training_Course = list.get(position);
		holder.tv_title.setText(training_Course.getCourse_name());
		holder.tv_date.setText(training_Course.getCourse_time());
		// Status 1 labels the number as credits; any other value labels it as class hours.
		if(training_Course.getPeriod_or_credit_status()==1){
			holder.tv_period_or_credit.setText("课程学分："+training_Course.getPeriod_or_credit()+"学分");
		}else{
			holder.tv_period_or_credit.setText("课程学时："+training_Course.getPeriod_or_credit()+"学时");
		}
		
		
		final int sign_status = training_Course.getSign_status();
		//0：未签到  1：已签到
		switch(sign_status){
			case 0:
				holder.iv_sign.setImageResource(R.drawable.btn_blue_qiandao);
				break;
			case 1:
				holder.iv_sign.setImageResource(R.drawable.btn_gray_qiandao);
				holder.iv_sign.setClickable(false);
				break;
			case 2:
				holder.iv_sign.setImageDrawable(null);
				break;
		}
		// The listener is replaced on every bind, so a recycled row reacts to the course it shows
		// now. Only sign status 0 launches the scanner, which receives the course id as a string.
		holder.iv_sign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(sign_status == 0){
					//进入二维码扫描
					Intent intent = new Intent(ctx, ScannerActivity.class);
					intent.putExtra("base_title", "扫描二维码");
					intent.putExtra("class_uuid", class_uuid);
					intent.putExtra("course_id", training_Course.getCourse_id()+"");
					ctx.startActivity(intent);
				} 
			}
		});
		
		// Evaluation statuses 0 and 3 show the same gray button; 1 offers a new evaluation and 2
		// offers viewing an existing one.
		final int estimate_status = training_Course.getEstimate_status();
		switch(estimate_status){
		case 0:
			holder.iv_evaluate.setImageResource(R.drawable.btn_gray_kechengpinggu);
			holder.iv_evaluate.setClickable(false);
			break;
		case 1:  //评估
			holder.iv_evaluate.setImageResource(R.drawable.btn_blue_kechengpinggu);
			break;
		case 2: //查看评估
			holder.iv_evaluate.setImageResource(R.drawable.btn_blue_chakanpinggu);
			break;
		case 3:
			holder.iv_evaluate.setImageResource(R.drawable.btn_gray_kechengpinggu);
			holder.iv_evaluate.setClickable(false);
			break;
		}
		holder.iv_evaluate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Statuses 1 and 2 open the same web activity but differ in the URL base and the
				// type extra (1 for new, 2 for view). Both queries carry user_id, class_uuid and
				// course_id, and any other status does nothing on tap.
				if(estimate_status == 1){ //进入评估页面
					Intent intent = new Intent(ctx, BaseWebActivity.class);
					intent.putExtra("base_title", "课程评估");
					intent.putExtra("url", HttpUrls.COURSE_STRING_URL + "?user_id=" + MyApplication.user_id
							+ "&class_uuid=" + class_uuid + "&course_id=" + training_Course.getCourse_id());
					intent.putExtra("class_uuid", class_uuid);
					intent.putExtra("course_id", training_Course.getCourse_id()+"");
					intent.putExtra("type", 1); //1：新增  
					ctx.startActivity(intent);
				} else if(estimate_status == 2){ //2查看评估
					Intent i = new Intent(ctx,BaseWebActivity.class);
					i.putExtra("base_title", "课程评估");
					i.putExtra("url", HttpUrls.CHECK_COURSE_URL + "?user_id=" + MyApplication.user_id
							+ "&class_uuid=" + class_uuid + "&course_id=" + training_Course.getCourse_id());
					i.putExtra("class_uuid", class_uuid);
					i.putExtra("course_id", training_Course.getCourse_id()+"");
					i.putExtra("type", 2);  //2：查看
					ctx.startActivity(i);
				}
			}
		});
		return convertView;
	}
	
	
	
	public void setList(ArrayList<Training_Course> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	public void setUuid(String class_uuid){
		this.class_uuid = class_uuid;
	}
}
