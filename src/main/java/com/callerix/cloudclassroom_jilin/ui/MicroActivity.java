/*
 * Shows a list of micro-course subjects for one category and opens a subject's course list on tap.
 * onCreate reads user_id, title and category_id from the intent. Online, it downloads the subject
 * JSON to micro.json; offline, it reads the cached file directly. Both paths end in getFileJson,
 * which parses the file and refreshes the adapter.
 */
package com.callerix.cloudclassroom_jilin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.cloudclassroom.ApiParams;
import com.callerix.cloudclassroom.bean.JsonSubject;
import com.callerix.cloudclassroom.ui.CourseListActivity;
import com.callerix.cloudclassroom.util.FileUtils;
import com.callerix.cloudclassroom_jilin.MyApplication;
import com.callerix.cloudclassroom_jilin.R;
import com.callerix.cloudclassroom_jilin.adapter.SubjectListAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微课堂专题
 * 
 */
public class MicroActivity extends BaseActivity implements View.OnClickListener {

	private ListView listView;
	private SubjectListAdapter adapter;
	private TextView tv_title;
	private ArrayList<JsonSubject.SubjectBean> list;
	private ImageView iv_back;
	private String title = "";
	private String user_id, category_id;
	/**
	 * Cache file shared by download and getFileJson. Each new download overwrites it, and the
	 * offline path reuses whatever the last download left.
	 */
	private String jsonPath = MyApplication.getUserJsonDir() + "/micro.json";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_micro);
		user_id = getIntent().getStringExtra("user_id");
		title = getIntent().getStringExtra("title");
		category_id = getIntent().getStringExtra("category_id");
		intiView();
		list = new ArrayList<JsonSubject.SubjectBean>();
		adapter = new SubjectListAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// Puts the subject id and type 8 in the intent, and calls the static attachParams
				// with the list parameters before startActivity.
				JsonSubject.SubjectBean item = (JsonSubject.SubjectBean) adapter.getItem(pos);
				Intent intent = new Intent(ctx, CourseListActivity.class);
				intent.putExtra("type", 8);
				intent.putExtra("subject_id", item.id);
				intent.putExtra("base_title", "课程列表");
				CourseListActivity.attachParams(null, new CourseListActivity.ListParams(ApiParams.courseListParams("" + item.id, item.type, "")));
				ctx.startActivity(intent);
			}
		});
		if (netWorkUtil.isNetworkAvailable()) {
			// The loading dialog is shown only when online, but getFileJson dismisses it on every
			// path.
			dialog_loading.show();
			download();
		} else {
			getFileJson(jsonPath);
		}
	}

	public void intiView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		listView = (ListView) findViewById(R.id.listView);
		iv_back.setOnClickListener(this);
		tv_title.setText(title);
	}

	public void download() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("category_id", category_id);

		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST,
				"http://www.training.example/tm/device/subject!microcourse.do", jsonPath, params,
				new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						getFileJson(jsonPath);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						getFileJson(jsonPath);
					}
				});
	}

	public void getFileJson(String jsonPath) {
		// Dismissed first so the dialog closes even when parsing fails.
		dialog_loading.dismiss();
		String json = FileUtils.readString(jsonPath);
		ArrayList<JsonSubject.SubjectBean> microsList = new ArrayList<JsonSubject.SubjectBean>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			int status = jsonObject.getInt("status");
			// Only status 1 updates the list; other statuses or a JSON error leave the adapter's
			// current items. Missing subject fields become 0 for id and an empty string for the
			// text fields, via optInt and optString.
			if (status == 1) {
				JSONArray jsonArray = jsonObject.getJSONArray("subject");
				for (int i = 0; i < jsonArray.length(); i++) {
					// SubjectBean is an inner class, so each item needs a JsonSubject instance to
					// create it.
					JsonSubject.SubjectBean micro = new JsonSubject().new SubjectBean();
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					micro.id = jsonObject2.optInt("id");
					micro.name = jsonObject2.optString("name");
					micro.create_time = jsonObject2.optString("create_time");
					micro.total_period = jsonObject2.optString("total_period");
					micro.type = jsonObject2.optString("type");
					micro.logo1 = jsonObject2.optString("logo1");
					micro.logo2 = jsonObject2.optString("logo2");
					micro.course_count = jsonObject2.optString("course_count");
					microsList.add(micro);
				}
				adapter.refresh(microsList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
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
}
