/*
 * Lists the user's classes under up to three tabs and opens a class menu when a row is tapped.
 * onCreateView picks the starting tab from is_class_teacher: "1" loads the classes the user heads,
 * and any other value hides that tab and loads the user's own classes. Each load either POSTs
 * user_id and downloads JSON into a file under the user JSON directory, or, without network,
 * parses the file left by an earlier download. studyClass and the adapter list are always set
 * together, so row positions match indexes into studyClass.
 */
package com.callerix.cloudclassroom_jilin.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.callerix.cloudclassroom_jilin.MyApplication;
import com.callerix.cloudclassroom_jilin.R;
import com.callerix.cloudclassroom_jilin.adapter.MyManagerClassFragmentAdapter;
import com.callerix.cloudclassroom_jilin.bean.User_Class;
import com.callerix.cloudclassroom.ui.MyClassMenuActivity;
import com.callerix.cloudclassroom_jilin.ui.ClazzCourseActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

public class MyClassFragment extends BaseFragment implements View.OnClickListener {

	private View view;
	/**
	 * This backs the rows, and onItemClick indexes it by position, so it must be replaced together
	 * with the adapter's list.
	 */
	private ArrayList<User_Class> studyClass;
	private MyManagerClassFragmentAdapter managerAdapter;
	private ListView listView;

	private RelativeLayout layout01;
	private RelativeLayout layout02;
	private RelativeLayout layout03;

	private View line01;
	private View line02;
	private View line03;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_class, null);

		findView();
		managerAdapter = new MyManagerClassFragmentAdapter(getActivity());
		listView.setAdapter(managerAdapter);
		// A transparent selector removes the default highlight when a row is pressed.
		listView.setSelector(new ColorDrawable(0));
		// The first tab is shown only when is_class_teacher is "1"; otherwise the screen opens on
		// the second tab.
		if (is_class_teacher.equals("1")) {
			layout01.setVisibility(View.VISIBLE);

			line01.setVisibility(View.VISIBLE);
			line02.setVisibility(View.GONE);
			line03.setVisibility(View.GONE);
			// 执行班主任自己创建的班级。
			if (netWorkUtil.isNetworkAvailable()) {
				// Online, the JSON is fetched and parsed in the callback. Offline, the file at the
				// same path is parsed at once, so it holds data only if an earlier download stored
				// it.
				String target = MyApplication.getUserJsonDir()
						+ "/ssuser_class.json";
				downloadData("http://www.classroom.example/tm/device/teacher_class.do", target, 1, 1);
			} else {
				String target = MyApplication.getUserJsonDir()
						+ "/ssuser_class.json";
				studyClass = parse.getStudyClass(target, 1);
				managerAdapter.setList(getActivity(), studyClass, 1);
			}

		} else {

			layout01.setVisibility(View.GONE);
			line02.setVisibility(View.VISIBLE);
			line03.setVisibility(View.GONE);

			// 学生班级
			if (netWorkUtil.isNetworkAvailable()) {
				String target = MyApplication.getUserJsonDir()
						+ "/user_class.json";
				downloadData("http://www.classroom.example/tm/device/user_class.do", target, 1, 2);
			} else {
				String target = MyApplication.getUserJsonDir()
						+ "/user_class.json";
				studyClass = parse.getStudyClass(target, 1);
				managerAdapter.setList(getActivity(), studyClass, 2);
			}
		}
		return view;
	}

	public void findView() {
		layout01 = (RelativeLayout) view.findViewById(R.id.relativeLayout01);
		layout02 = (RelativeLayout) view.findViewById(R.id.relativeLayout02);
		layout03 = (RelativeLayout) view.findViewById(R.id.relativeLayout03);

		line01 = view.findViewById(R.id.line01);
		line02 = view.findViewById(R.id.line02);
		line03 = view.findViewById(R.id.line03);

		layout01.setOnClickListener(this);
		layout02.setOnClickListener(this);
		layout03.setOnClickListener(this);

		listView = (ListView) view.findViewById(R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				Intent intent = new Intent();
				// The class id is sent twice, as class_id and as uuid, both as strings; id 7
				// becomes "7". postClass stores the id and name before MyClassMenuActivity starts.
				intent.putExtra("class_id", studyClass.get(arg2).getId() + "");
				intent.putExtra("name", studyClass.get(arg2).getClass_name());
				intent.putExtra("uuid", studyClass.get(arg2).getId() + "");
				ClazzCourseActivity.postClass(studyClass.get(arg2).getId(), studyClass.get(arg2).getClass_name());
				intent.setClass(getActivity(), MyClassMenuActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * key selects how parse.getStudyClass reads the file, and mode is handed to the adapter. The
	 * first tab uses (1, 1), the second (1, 2) and the third (2, 3).
	 */
	public void downloadData(String path, final String target, final int key, final int mode) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);// user_id
		dialog_loading.show();
		// The two false flags turn off resuming and renaming, so the download is written to target
		// itself, the same file that the offline and failure branches read.
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, path, target, params,
				false, false, new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> arg0) {
						studyClass = parse.getStudyClass(target, key); // 1代表的是user,2代表是class
						managerAdapter
								.setList(getActivity(), studyClass, mode);
						dialog_loading.dismiss();
					}

					// On failure the list falls back to the last saved file. If there is none, the
					// list keeps what it held before, which after a tab switch is the empty list.
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dialog_loading.dismiss();
						File file = new File(target);
						if (file.exists()) {
							studyClass = parse.getStudyClass(target, key);
							managerAdapter.setList(getActivity(), studyClass,
									mode);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.relativeLayout01:
				line01.setVisibility(View.VISIBLE);
				line02.setVisibility(View.GONE);
				line03.setVisibility(View.GONE);

				// The list is cleared first so the previous tab's rows do not stay visible or
				// clickable while the new load runs.
				studyClass = new ArrayList<User_Class>();
				managerAdapter.setList(getActivity(), studyClass, 3);

				if (netWorkUtil.isNetworkAvailable()) {
					String target = MyApplication.getUserJsonDir()
							+ "/ssuser_class.json";
					downloadData("http://www.classroom.example/tm/device/teacher_class.do", target, 1, 1);
				} else {
					String target = MyApplication.getUserJsonDir()
							+ "/ssuser_class.json";
					studyClass = parse.getStudyClass(target, 1);
					managerAdapter.setList(getActivity(), studyClass, 1);
				}
				break;

			case R.id.relativeLayout02:
				line02.setVisibility(View.VISIBLE);
				line01.setVisibility(View.GONE);
				line03.setVisibility(View.GONE);

				studyClass = new ArrayList<User_Class>();
				managerAdapter.setList(getActivity(), studyClass, 3);

				if (netWorkUtil.isNetworkAvailable()) {
					String target = MyApplication.getUserJsonDir()
							+ "/user_class.json";
					downloadData("http://www.classroom.example/tm/device/user_class.do", target, 1, 2);
				} else {
					String target = MyApplication.getUserJsonDir()
							+ "/user_class.json";
					studyClass = parse.getStudyClass(target, 1);
					managerAdapter.setList(getActivity(), studyClass, 2);
				}
				break;

			// The third tab reads clazz.do into class.json and parses it with key 2, whereas the
			// other two tabs use key 1.
			case R.id.relativeLayout03:

				line03.setVisibility(View.VISIBLE);
				line02.setVisibility(View.GONE);
				line01.setVisibility(View.GONE);

				studyClass = new ArrayList<User_Class>();
				managerAdapter.setList(getActivity(), studyClass, 3);

				if (netWorkUtil.isNetworkAvailable()) {
					String target = MyApplication.getUserJsonDir()
							+ "/class.json";
					downloadData("http://www.classroom.example/tm/device/clazz.do", target, 2, 3);
				} else {
					String target = MyApplication.getUserJsonDir()
							+ "/class.json";
					studyClass = parse.getStudyClass(target, 2);
					managerAdapter.setList(getActivity(), studyClass, 3);
				}
				break;

			default:
				break;
		}
	}
}
