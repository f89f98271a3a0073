package com.callerix.cloudclassroom_jilin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_jilin.MyApplication;
import com.callerix.cloudclassroom_jilin.R;
import com.callerix.cloudclassroom_jilin.adapter.SubjectListAdapter;
import com.callerix.cloudclassroom_jilin.bean.Subject;
import com.callerix.cloudclassroom_jilin.tools.FileUtil;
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
	private ArrayList<Subject> list;
	private ImageView iv_back;
	private String title = "";
	private String user_id, category_id;
	private String jsonPath = MyApplication.getUserJsonDir() + "/micro.json";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_micro);
		user_id = getIntent().getStringExtra("user_id");
		title = getIntent().getStringExtra("title");
		category_id = getIntent().getStringExtra("category_id");
		intiView();
		list = new ArrayList<Subject>();
		adapter = new SubjectListAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				Subject item = (Subject) adapter.getItem(pos);
				Intent intent = new Intent(ctx, CourseListActivity.class);
				intent.putExtra("type", 8);
				intent.putExtra("subject_id", item.getId());
				intent.putExtra("name", "课程列表");
				ctx.startActivity(intent);
			}
		});
		if (netWorkUtil.isNetworkAvailable()) {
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
		dialog_loading.dismiss();
		String json = FileUtil.ReadTxtFile(jsonPath);
		ArrayList<Subject> microsList = new ArrayList<Subject>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			int status = jsonObject.getInt("status");
			if (status == 1) {
				JSONArray jsonArray = jsonObject.getJSONArray("subject");
				for (int i = 0; i < jsonArray.length(); i++) {
					Subject micro = new Subject();
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					micro.setId(jsonObject2.optInt("id"));
					micro.setName(jsonObject2.optString("name"));
					micro.setCreate_time(jsonObject2.optString("create_time"));
					micro.setTotal_period(jsonObject2.optInt("total_period"));
					micro.setType(jsonObject2.optInt("type"));
					micro.setLogo1(jsonObject2.optString("logo1"));
					micro.setLogo2(jsonObject2.optString("logo2"));
					micro.setCourse_count(jsonObject2.optInt("course_count"));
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
