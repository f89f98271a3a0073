/*
 * Lists the teaching resources of one course, identified by the "uuid" extra, and switches between
 * online and offline subsets with a RadioGroup. When the network is available, onCreate downloads
 * the resource JSON into a per-uuid cache file, Parse.getResource stores it through dbHelper, and
 * the list is reloaded from the database. Offline, or when the download fails, the list comes
 * straight from the database. The isonLine flag decides which subset dbHelper.getResource returns,
 * and it is passed to the adapter with the data. Selecting the offline tab also shows a bar
 * comparing downloaded size with free external storage.
 */
package com.callerix.cloudclassroom_jilin.ui;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom.bean.JsonResourceBean;
import com.callerix.cloudclassroom.util.FileUtils;
import com.callerix.cloudclassroom_jilin.MyApplication;
import com.callerix.cloudclassroom_jilin.R;
import com.callerix.cloudclassroom_jilin.adapter.DownLoadCourseAdapter;
import com.callerix.cloudclassroom_jilin.tools.Parse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 教学资源activity
 */
public class TeachResActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject (R.id.iv_back)
	ImageView iv_back;
	@ViewInject(R.id.tv_title)
	TextView tView;
	@ViewInject(R.id.online)
	RadioButton rb_online;
	@ViewInject(R.id.offline)
	RadioButton rb_offline;
	@ViewInject (R.id.mList)
	ListView mListView;
	@ViewInject(R.id.rg_study)
	RadioGroup rg_study;
	@ViewInject(R.id.download_bottom)
	RelativeLayout download_bottom;
	@ViewInject(R.id.pb_size)
	ProgressBar pb_size;
	@ViewInject(R.id.pb_tv)
	TextView pb_tv;
	
	
	private List<JsonResourceBean.Data> resList = new ArrayList<>();
	private DownLoadCourseAdapter adapter;

	private boolean isonLine=true;

	private ColorStateList uncheckedColors;

	private String uu_id;
	private String jsonPath;
	private String path;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teach_res);
		ViewUtils.inject(this);
		// Captured before any restyling, so an unselected button can be given back the layout's
		// original colors after setTextAppearance changes the other one.
		uncheckedColors = rb_offline.getTextColors();
		
		tView.setText(R.string.teachsource);
		// The launching intent must carry a Bundle under "bun" holding a "uuid" string; if that
		// bundle is absent, calling getString on null throws a NullPointerException.
		uu_id = getIntent().getBundleExtra("bun").getString("uuid");
		// The cache path is keyed by course uuid, so each course keeps its own resource JSON.
		jsonPath = MyApplication.getUserJsonDir()+ "/" + uu_id + "_resource.json";
	
		iv_back.setOnClickListener(this);
		// Must be set before DownLoad's success callback parses the downloaded file.
		parse =new Parse(this);
		adapter = new DownLoadCourseAdapter(this, resList);
		mListView.setAdapter(adapter);
		
		//单选按钮监听，切换显示线上或线下资源
		rg_study.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.online:
					isonLine = true;
					download_bottom.setVisibility(View.GONE);
					rb_online.setTextAppearance(TeachResActivity.this, R.style.RadioButtonCheck);
					rb_offline.setTextColor(uncheckedColors);
					// Each switch queries the database again instead of filtering resList, so the
					// list shows the rows currently stored for the chosen subset.
					resList = dbHelper.getResource(uu_id, isonLine);
					adapter.setData(resList,isonLine);
					break;
				case R.id.offline:
					isonLine = false;
					download_bottom.setVisibility(View.VISIBLE);
					rb_offline.setTextAppearance(TeachResActivity.this, R.style.RadioButtonCheck);
					rb_online.setTextColor(uncheckedColors);
					// Storage figures are refreshed every time the offline tab is chosen.
					getFreeSpace();
					resList = dbHelper.getResource(uu_id, isonLine);
					adapter.setData(resList,isonLine);
					break;	
					}
				}
				
		});
		
		//有网获取的本地缓存JSON文件更新UI, 断网时直接更新本地数据
		if(netWorkUtil.isNetworkAvailable()){
			dialog_loading.show();
			DownLoad(uu_id);
		}else{
			resList = dbHelper.getResource(uu_id, isonLine);
			adapter.setData(resList,isonLine);
		}
	}
	/**  
	 * 功能:下载缓存本地资源JSON文件并更新UI
	 * */
	private void DownLoad(String relation_id) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("relation_id", uu_id);
		String url = "http://www.training-portal.example/tm/device/resource.do";//线上资源接口
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url, jsonPath,  params,false,
				new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// 本地缓存JSON文件解析到数据库
						dialog_loading.dismiss();
						// Parses the freshly written cache file into the database before querying
						// it, so the list is built from stored rows and not from the raw JSON.
						parse.getResource(jsonPath, uu_id, dbHelper);
						resList = dbHelper.getResource(uu_id, isonLine);
						adapter.setData(resList,isonLine);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog_loading.dismiss();
						// On failure, previously stored rows are shown, using the current isonLine
						// in case the user switched tabs during the download.
						resList = dbHelper.getResource(uu_id, isonLine);
						adapter.setData(resList,isonLine);
						mListView.setAdapter(adapter);
					}
				});
	}

	/**  
	 * 功能:点击返回执行finish
	 * */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}
	public void getFreeSpace(){
		 File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
	        StatFs stat = new StatFs(path.getPath());
	        // The StatFs values are held in long variables before multiplying, so the byte totals
	        // are computed in 64-bit arithmetic.
	        long blockSize = stat.getBlockSize();
	        long totalblocks = stat.getBlockCount();
	        long availaBlocks = stat.getAvailableBlocks();

	        long bytetotal = blockSize * totalblocks;   //存储总空间
	        long bytesAvailable = availaBlocks * blockSize;   //存储可用空间
	        
	        // Total size of everything under the resource download directory, shown as the "已下载"
	        // figure.
	        long usedsize = FileUtils.getFolderSize(new File(MyApplication.getResourceDir()));//已下载空间
	        
	        String availablestr = Formatter.formatFileSize(context, bytesAvailable);
	        String usedstr = Formatter.formatFileSize(context, usedsize);
	        String canusedstr = Formatter.formatFileSize(context, bytetotal-usedsize-bytesAvailable);
	        String totalstr =  "已下载:"+usedstr+"/可用:"+availablestr;
	        pb_tv.setText(totalstr);
	        
	        // Progress is the percentage of the whole volume in use, not only by downloads; e.g.
	        // 32 GB total with 8 GB free gives (24*100)/32 = 75.
	        long size = ((bytetotal-bytesAvailable)*100)/bytetotal;
	        pb_size.setMax(100);
	    	pb_size.setProgress(new Long(size).intValue());
	}
}
