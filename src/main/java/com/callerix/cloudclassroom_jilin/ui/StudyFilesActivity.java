/*
 * Shows a user's study-record figures for one year at a time, with a horizontal row of year tabs
 * built from DateUtil.Arr_YearsDate2. onCreate binds the views, loads the first year in the array
 * and builds the tabs; each tab click loads its own year. When the network is available, a load
 * downloads the record JSON into a per-year cache file under the user JSON dir and then parses it;
 * when offline it reads that cache file directly. Either way Gson turns the file into a UserRecord
 * that showInitData writes into fifteen TextViews. The userRecodJson field holds the path for the
 * latest selected year, and download callbacks compare against it to drop stale responses.
 */
package com.callerix.cloudclassroom_jilin.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.callerix.cloudclassroom.util.FileUtils;
import com.callerix.cloudclassroom_jilin.MyApplication;
import com.callerix.cloudclassroom_jilin.R;
import com.callerix.cloudclassroom_jilin.bean.UserRecord;
import com.callerix.cloudclassroom_jilin.tools.DateUtil;
import com.callerix.cloudclassroom_jilin.tools.UIs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

/**
 * 学习记录activity
 */
public class StudyFilesActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_bixiuhours1;
	private TextView tv_bixiuhours2; // 必修学时
	private TextView tv_bixiuhours3; // 完成学时
	private TextView tv_bixiuhours4; // 完成课程
	private TextView tv_bixiuhours5; // 完成笔记
	private TextView tv_bixiuhours6;

	private TextView tv_bixiuhours7; // 线上必修学分
	private TextView tv_bixiuhours8; // 线上选修学分
	private TextView tv_bixiuhours9; // 线下学分
	private TextView tv_bixiuhours10; // 附加学分
	private TextView tv_bixiuhours11; // 剩余学分
	private TextView tv_bixiuhours12; // 完成总学分
	private TextView tv_bixiuhours13; // 完成课程数
	private TextView tv_bixiuhours14; // 完成笔记数
	private TextView tv_bixiuhours15; // 是否完成计划
	private TextView tv_bixiuhours16; // 课程要求学分
	private TextView tv_bixiuhours17; // 课程已获得学分
	

	private LinearLayout hsv_content;
	private HorizontalScrollView hsv_view;
	private ArrayList<View> view_list;

	/**
	 * Reassigned before every load, so it always names the latest selected year; download
	 * callbacks compare their captured path with it.
	 */
	private String userRecodJson;//学习记录的JSON缓存路径
	private String url ="http://www.training-portal.example/tm/device/user_record.do";//获取学习记录的接口地址

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_files);
		
		findView();
		// findView must run first, because getYWCdate adds tabs to hsv_content and, when offline,
		// writes record values into the bound TextViews straight away.
		getYWCdate();
		
	}

	/**
	 * 初始化控件,并做设置
	 */
	public void findView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		//学习记录数值TextView
		tv_bixiuhours1 = (TextView) findViewById(R.id.tv_bixiuhours1);
		tv_bixiuhours2 = (TextView) findViewById(R.id.tv_bixiuhours2);
		tv_bixiuhours3 = (TextView) findViewById(R.id.tv_bixiuhours3);
		tv_bixiuhours4 = (TextView) findViewById(R.id.tv_bixiuhours4);
		tv_bixiuhours5 = (TextView) findViewById(R.id.tv_bixiuhours5);
		tv_bixiuhours6 = (TextView) findViewById(R.id.tv_bixiuhours6);
		tv_bixiuhours7 = (TextView) findViewById(R.id.tv_bixiuhours7);
		tv_bixiuhours8 = (TextView) findViewById(R.id.tv_bixiuhours8);
		tv_bixiuhours9 = (TextView) findViewById(R.id.tv_bixiuhours9);
		tv_bixiuhours10 = (TextView) findViewById(R.id.tv_bixiuhours10);
		tv_bixiuhours11 = (TextView) findViewById(R.id.tv_bixiuhours11);
		tv_bixiuhours12 = (TextView) findViewById(R.id.tv_bixiuhours12);
		tv_bixiuhours13 = (TextView) findViewById(R.id.tv_bixiuhours13);
		tv_bixiuhours14 = (TextView) findViewById(R.id.tv_bixiuhours14);
		tv_bixiuhours15 = (TextView) findViewById(R.id.tv_bixiuhours15);
		tv_bixiuhours16 = (TextView) findViewById(R.id.tv_bixiuhours16);
		tv_bixiuhours17 = (TextView) findViewById(R.id.tv_bixiuhours17);
		
		hsv_content = (LinearLayout) findViewById(R.id.hsv_content);
		hsv_view = (HorizontalScrollView) findViewById(R.id.hsv_view);
		
	}
	
	private void getYWCdate() {
		view_list = new ArrayList<View>();
		// Index 0 is shown as the current year ("本年度") and read without a length check, so the
		// array must not be empty.
		final String[] years = DateUtil.Arr_YearsDate2();//获得一个年份的数组
			//获取学习记录的本地JSON缓存路径
			userRecodJson = MyApplication.getUserJsonDir()+ "/" + years[0] + "_user_record.json";
			
			//有网时下载学习记录,断网时获取本地JSON缓存文件并解析,刷新UI
			if (netWorkUtil.isNetworkAvailable()) {
				// The download writes to the userRecodJson path set just above, so the path must
				// be assigned before this call.
				DownloadUserLRecordJson(years[0]);
			} else {
				//解析本地JSON文件更新UI
				getFileJson(userRecodJson);
				
			}
		
		// Each tab is a quarter of the screen width wide, so four fit across before the
		// HorizontalScrollView has to scroll.
		for (int i = 0; i < years.length; i++) {
			final View item_ywcdate = LayoutInflater.from(ctx).inflate(R.layout.item_ywcdate, null);
			final TextView tv = (TextView) item_ywcdate.findViewById(R.id.tv);
			final View line = item_ywcdate.findViewById(R.id.line);
			// Effectively final copy of i, so the click listener can use this tab's index.
			final int j = i;	
		    if (i == 0) {
		    	tv.setText("本年度");
			}else{
				tv.setText(years[i]+ "年");
			}
			tv.setGravity(Gravity.CENTER);
			view_list.add(item_ywcdate);
			hsv_content.addView(item_ywcdate,MyApplication.getWidth()/4,LayoutParams.MATCH_PARENT);
			// Every tab starts unselected, and only the first is then restyled as selected,
			// matching the year loaded above.
			tv.setTextAppearance(ctx, R.style.Variable_date_black);
			line.setVisibility(View.GONE);
			if (i == 0) {
				tv.setTextAppearance(ctx, R.style.VariableCheck_date);
				line.setVisibility(View.VISIBLE);
			}
			//点击为日期设置颜色监听
			item_ywcdate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Scrolls so the tab before the clicked one sits at the left edge, using a
					// rounded fifth of the screen width as the step; e.g. on a 1080px screen,
					// clicking index 3 targets (3-1)*216 = 432.
					hsv_view.smoothScrollTo((j - 1) * ((int) (MyApplication.getWidth() / 5 + 0.5f)), 0);
					// Resets every tab to the unselected style before highlighting the clicked
					// one, so only one tab looks selected.
					for (View views : view_list) {
						TextView tv = (TextView) views.findViewById(R.id.tv);
						View v1 = views.findViewById(R.id.line);
						tv.setTextAppearance(ctx, R.style.Variable_date_black);
						v1.setVisibility(View.GONE);
					}
					tv.setTextAppearance(ctx, R.style.VariableCheck_date);
					line.setVisibility(View.VISIBLE);
					//有网时，下载学习记录的本地JSON并更新UI
					userRecodJson = MyApplication.getUserJsonDir() + "/" + years[j] + "_user_record.json";
					if (netWorkUtil.isNetworkAvailable()) {
						DownloadUserLRecordJson(years[j]);
					} else {
						//断网时,获取本地JSON缓存文件并解析,刷新UI
						getFileJson(userRecodJson);
					}
					
				}
			});
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * 获得本地学习记录文件并解析更新UI
	 * */
	protected void getFileJson(String userRecodJson) {
		// Reads the cache only to test whether it has content; getUserLRecordJson reads the file
		// again to parse it.
		String json = FileUtils.readString(userRecodJson);
		if (TextUtils.isEmpty(json)) {
			// An empty or null read shows the defaults of a new UserRecord, which also clears any
			// figures left over from the previous year.
			UserRecord bean = new UserRecord();
			showInitData(bean);
		}else{
			getUserLRecordJson(userRecodJson);
		}
	}
	/**
	 * 解析获取更新UI
	 * */
	protected void getUserLRecordJson(String userRecodJson) {
		String json = FileUtils.readString(userRecodJson);
		Gson gson = new Gson();
		if (TextUtils.isEmpty(json) || json == null) {
			UserRecord mBean = new UserRecord();
			showInitData(mBean);
		} else {
			UserRecord mBean;
			// Malformed JSON falls back to an empty record, which then goes through the status
			// check below.
			try {
				mBean = gson.fromJson(json, UserRecord.class);
			} catch (JsonSyntaxException e) {
				mBean = new UserRecord();
			}
			// Only a status of 1 is shown as real data; any other status replaces the display with
			// a fresh record's defaults.
			if (mBean.getStatus() == 1) {
				showInitData(mBean);
			} else {
				UserRecord mBean1 = new UserRecord();
				showInitData(mBean1);
			}
		}
	
	}

	/**
	 * Each getter is concatenated with an empty string, so values of any type display as text; a
	 * getter that returns a null object shows as "null".
	 */
	private void showInitData(UserRecord data) {
		tv_bixiuhours2.setText(""+data.getRequired_credit());		
		tv_bixiuhours3.setText(""+data.getTotal_credit());		
		tv_bixiuhours4.setText(""+data.getTotal_class());				
		tv_bixiuhours5.setText(""+data.getTotal_file());		
		tv_bixiuhours7.setText(""+data.getOnlineRequireCredit());
		tv_bixiuhours8.setText(""+data.getOnlineElectiveCredit());
		tv_bixiuhours9.setText(""+data.getOffCredit());
		tv_bixiuhours10.setText(""+data.getAdd_credit());
		tv_bixiuhours11.setText(""+data.getBalance_credit());
		tv_bixiuhours12.setText(""+data.getFinishTotalCredit());
		tv_bixiuhours13.setText(""+data.getFinish_class());
		tv_bixiuhours14.setText(""+data.getArticlesNum());
		tv_bixiuhours15.setText(""+data.getIs_plan_complete());
		tv_bixiuhours16.setText(""+data.getWeb_total_credit());//课程要求学分
		tv_bixiuhours17.setText(""+data.getFrinishweb_total_credit());//课程已获得学分
	}

	/** 
	 * 下载学习记录的本地JSON文件
	 * */
	public void DownloadUserLRecordJson(final String year) {
		// The dialog is shown once per request, and only a callback whose path still matches
		// dismisses it.
		dialog_loading.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("year", year);
		// Path captured at request time, so the callbacks can tell whether the user has picked
		// another year since.
		final String recordPath = userRecodJson;
		// The POST response body is saved straight into the cache file, so the success path parses
		// exactly what was just written.
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url, recordPath, params, false, new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// Stale response for a year that is no longer selected: ignored, and the dialog is
				// left for the current request to dismiss.
				if (!recordPath.equals(userRecodJson)) return;
				dialog_loading.dismiss();
				getUserLRecordJson(recordPath);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (!recordPath.equals(userRecodJson)) return;
				dialog_loading.dismiss();
				// On failure, falls back to an earlier cached file for this year if one exists;
				// otherwise only a toast is shown and the views keep their previous values.
				if (new File(recordPath).exists()) {
					getFileJson(recordPath);
				} else {
					UIs.showToast(ctx, R.string.dialog_updating_err, 0);
				}
			}
		});
	}

}
