/*
 * Binds course beans to list rows showing a cover image, name, lecturer, elective count, class
 * hours, upload time, type label and a new badge. For some course kinds a row also shows study
 * progress read from the local database. The constructor builds the image loader and takes the
 * database and network helpers, and getView reads everything else from the current list. Each
 * row's delete action reports its position to the registered OnDeleteListioner. setVisflag toggles
 * the row checkboxes, whose checked state mirrors each bean's flag; setList and setVisflag both
 * redraw.
 */
package com.callerix.cloudclassroom_jilin.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom_jilin.CourseType;
import com.callerix.cloudclassroom_jilin.MyApplication;
import com.callerix.cloudclassroom_jilin.R;
import com.callerix.cloudclassroom_jilin.db.MyDbHelper;
import com.callerix.cloudclassroom_jilin.tools.DateUtil;
import com.callerix.cloudclassroom_jilin.tools.NetWorkUtil;
import com.callerix.cloudclassroom_jilin.widget.OnDeleteListioner;
import com.lidroid.xutils.BitmapUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CourseListAdapter extends BaseAdapter {

	private Context ctx;
	public List<CourseBean> list;
	private LayoutInflater mInflater;
	private BitmapUtils bitmapUtils;
	private OnDeleteListioner mOnDeleteListioner;
	/**
	 * Controls checkbox visibility for every row; false hides them.
	 */
	private boolean visflag = false;
	public Boolean mClick = false;
	/**
	 * Course category passed at construction; getView uses it to decide whether the progress row
	 * appears.
	 */
	private int courseType;
	private MyDbHelper dbHelper;
	private NetWorkUtil netWorkUtil;
	private int currentYear;
	



	public void setYear(int currentYear){
		this.currentYear=currentYear;
		
	}
	
	
	public CourseListAdapter(Context c, List<CourseBean> list,int courseType) {
		ctx = c;
		this.list = list;
		this.courseType = courseType;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmapUtils = new BitmapUtils(ctx);
		dbHelper = MyDbHelper.getInstance(ctx);
		netWorkUtil = NetWorkUtil.getInstance(ctx);
	}


	public void setOnDeleteListioner(OnDeleteListioner mOnDeleteListioner) {
		this.mOnDeleteListioner = mOnDeleteListioner;
	}

	static class ViewHolder {
		public TextView course_time;
		public ImageView iv_coursebg;
		public TextView tv_lecturer;
		public TextView tv_elective_count;
		public TextView tv_lecturer_introduction;
		public TextView tv_lecturer_period;
		public RelativeLayout ll_bottom;
		public TextView tv_delete;
		public ImageView iv_type;
		public TextView course_name;
		public TextView tv_progress;
		public ProgressBar progressBar1;
		public CheckBox checkBox;
		public TextView  course_type;
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_course, null);
			holder = new ViewHolder();
			holder.course_name = (TextView) convertView.findViewById(R.id.course_name);
			holder.tv_lecturer = (TextView) convertView.findViewById(R.id.tv_lecturer);
			holder.tv_lecturer_introduction = (TextView) convertView.findViewById(R.id.tv_lecturer_introduction);
			holder.tv_lecturer_period = (TextView) convertView.findViewById(R.id.tv_lecturer_period);
			holder.iv_coursebg = (ImageView) convertView.findViewById(R.id.iv_coursebg);
			holder.tv_elective_count = (TextView) convertView.findViewById(R.id.tv_elective_count);
			holder.ll_bottom = (RelativeLayout) convertView.findViewById(R.id.ll_bottom);
			holder.tv_delete = (TextView) convertView.findViewById(R.id.delete_action);
			holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.tv_progress = (TextView) convertView.findViewById(R.id.tv_progress);
			holder.progressBar1 = (ProgressBar) convertView.findViewById(R.id.progressBar1);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			holder.course_time=(TextView) convertView.findViewById(R.id.course_time);
			holder.course_type = (TextView) convertView.findViewById(R.id.tv_course_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		convertView.setBackgroundResource(position % 2 == 0 ? R.color.white : R.color.gray1);

		// A new listener per bind captures this row's position, so a recycled view reports the
		// position it currently shows. Nothing happens when no listener is registered.
		View.OnClickListener mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mOnDeleteListioner != null) {
					mOnDeleteListioner.onDelete(position);
				}
			}
		};

		// The checked state is taken from the bean's flag on every bind, so a recycled row does
		// not carry over another row's check.
		holder.checkBox.setChecked(list.get(position).flag);
		holder.checkBox.setVisibility(View.VISIBLE);
		if(!visflag){
			holder.checkBox.setVisibility(View.GONE);
		}else{
			holder.checkBox.setVisibility(View.VISIBLE);
		}
		
		holder.tv_delete.setOnClickListener(mOnClickListener);
		
		CourseBean mCourse = list.get(position);
		holder.ll_bottom.setVisibility(View.GONE);
		int windowWidth = MyApplication.getWidth();
		// The cover is two fifths of the screen width with a 326:252 aspect. For a 1080-pixel
		// width, 1080/5*2 = 432, and 432*252/326 = 333 after integer division.
		int imageWidth = windowWidth / 5 * 2;

		int imageHeight = imageWidth * 252 / 326;
		
		
		
		holder.course_time.setText("上传："+mCourse.create_time);
		holder.iv_coursebg.setLayoutParams(new LinearLayout.LayoutParams(
				imageWidth, imageHeight));
		// The loading and failure images are both the default course background, configured on
		// every bind before display starts loading the logo.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.bg_course_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.bg_course_image);
		String imageUrl = list.get(position).getLogo2();
		bitmapUtils.display(holder.iv_coursebg, "http://www.training-portal.example/tm" + imageUrl);
		int elective_count = mCourse.elective_count;
		holder.course_name.setText(mCourse.course_name);
		holder.tv_lecturer.setText(String.format(ctx.getResources()
				.getString(R.string.tv_lecturer), mCourse.lecturer));
		String str0 = String.format(ctx.getResources()
				.getString(R.string.tv_elective_count), elective_count + "");
		// Colors the count blue by finding where its digits first occur in the formatted text. For
		// a count of 12, start0 is where "12" begins and end0 is two characters later.
		int start0 = str0.indexOf(String.valueOf(elective_count));
		int end0 = start0 + String.valueOf(elective_count).length();
		SpannableStringBuilder style0 = new SpannableStringBuilder(str0);
		style0.setSpan(
				new ForegroundColorSpan(ctx.getResources().getColor(R.color.blue)),
				start0, end0,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tv_elective_count.setText(style0);
		holder.tv_lecturer_introduction.setText(mCourse
				.lecturer_introduction);
		String str = String.format(ctx.getResources().getString(
				R.string.tv_lecturer_period), mCourse.period);
		int start = str.indexOf(String.valueOf(mCourse.period));
		int end = start + String.valueOf(mCourse.period).length();
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		style.setSpan(
				new ForegroundColorSpan(ctx.getResources().getColor(R.color.blue)),
				start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tv_lecturer_period.setText(style);
		// Compares the upload date with today's date: 30 days or fewer shows the new badge, and 31
		// or more hides it.
		int dateDiff = CourseListAdapter.dateDiff(mCourse.create_time,DateUtil.getdate());
		if(dateDiff <=30){
			holder.iv_type.setVisibility(View.VISIBLE);
			holder.iv_type.setImageResource(R.drawable.ico_new);
		}else{
			holder.iv_type.setVisibility(View.GONE);
		}
		if(mCourse.course_type==1){
			holder.course_type.setText("类型：选修");
		}else{
			holder.course_type.setText("类型：必修");
		}
		
		// Because && binds tighter than ||, the progress row is hidden for course types 5 and
		// above except 9, and for any PDF courseware. For example, non-PDF type 9 shows progress
		// and type 6 does not.
		if(courseType >= 5 && courseType != 9 || mCourse.courseware_type == CourseType.PDFCOURSE){
			holder.ll_bottom.setVisibility(View.GONE);
		} else{
			holder.ll_bottom.setVisibility(View.VISIBLE);
			// Progress comes from the local database as a double. The bar gets the truncated
			// integer out of 100 while the text shows the raw value, so 45.5 gives a bar at 45 and
			// the label 45.5%.
			double getprogressBar = dbHelper.getprogressBar(
					mCourse.getCourseId(), mCourse);
			holder.progressBar1.setMax(100);
			holder.progressBar1.setProgress((int) getprogressBar);
			holder.tv_progress.setText(getprogressBar + "%");
		}
		return convertView;
	}

	
	
	public void setList(List<CourseBean> list){
		this.list = list;
		notifyDataSetChanged();
	}

	
	
	/**
	 * Redraws so every visible row picks up the new checkbox visibility.
	 */
	public void setVisflag(Boolean visflag){
		this.visflag =visflag;
		notifyDataSetChanged();
	}
	
	
	/** 
	     * 两日期相差天数 
	     * @param fromDate 
	     * @param toDate 
	     * @return int 
	     */   
	    public static int dateDiff(String fromDate, String toDate) {   
	        // parse reads only the leading year-month-day and ignores any trailing time text, so
	        // both dates fall at midnight and the difference counts whole days.
	        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");   
	        Date from = null;   
	        Date to = null;   
	        int days = 0;   
	        try {   
	            from = df.parse(fromDate);   
	            to = df.parse(toDate);   
	            // The millisecond gap is divided by one day, truncated, then made positive, so the
	            // order of the two dates does not matter. Dates 31 days apart give 31.
	            days = (int) Math.abs((to.getTime() - from.getTime()) / (24 * 60 * 60 * 1000));   
	        } catch (ParseException e) {   
	            // On a parse failure days stays 0, which getView treats as a new course.
	            e.printStackTrace();   
	        }   
	        return days;   
	    }   
}
