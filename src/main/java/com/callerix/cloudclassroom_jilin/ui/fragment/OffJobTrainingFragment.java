/*
 * Shows the user's off-job training classes in a list backed by a JSON file cached in the user's
 * JSON directory. Each onStart either downloads the class list into that file, when a network is
 * available, or goes straight to reading it. In both cases getFileJson parses the file and puts
 * the classes into the adapter when the status is 1 and the list is non-empty. Tapping a row opens
 * ClazzCourseActivity with that row's class uuid, id and name.
 */
package com.callerix.cloudclassroom_jilin.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.callerix.cloudclassroom_jilin.MyApplication;
import com.callerix.cloudclassroom_jilin.R;
import com.callerix.cloudclassroom_jilin.adapter.OffJobTrainingAdapter;
import com.callerix.cloudclassroom_jilin.bean.Training_Class;
import com.callerix.cloudclassroom_jilin.bean.Training_User_Class;
import com.callerix.cloudclassroom_jilin.tools.UIs;
import com.callerix.cloudclassroom_jilin.ui.ClazzCourseActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

public class OffJobTrainingFragment extends BaseFragment {

	/* 培训班列表 */
	private ListView listView;
	private OffJobTrainingAdapter adapter;
	private ArrayList<Training_User_Class> list;
	private View view;

	/* 培训班列表的json文件 */
	private String target;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_off_job_training, null);

		/* 培训班列表的json文件路径 */
		target = MyApplication.getUserJsonDir() + "/" + "clazz_list.json";

		listView = (ListView) view.findViewById(R.id.list);

		list = new ArrayList<Training_User_Class>();
		adapter = new OffJobTrainingAdapter(getActivity(), list);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ctx, ClazzCourseActivity.class);
				// The list field is read at click time, and getFileJson replaces it together with
				// the adapter's list, so positions index the rows currently shown; the class id is
				// turned into a string by appending it to "".
				intent.putExtra("class_uuid", list.get(position)
						.getClass_uuid());
				intent.putExtra("class_id",
						list.get(position).getClass_id() + "");
				intent.putExtra("uuid", list.get(position).getClass_uuid() + "");
				intent.putExtra("name", list.get(position).getClass_name());
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs every time the fragment becomes visible, so the list is reloaded on each
		// return.
		if (netWorkUtil.isNetworkAvailable()) {
			dialog_loading.show();
			downloadData();
		} else {
			getFileJson();
			UIs.showToast_bottom(ctx, getResources().getString(R.string.network_not_available));
		}

	}

	/**
	 * 下载培训班数据
	 */
	public void downloadData() {

		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		netWorkUtil
				.getHttp()
				.download(
						HttpRequest.HttpMethod.POST,
						"http://www.portal.example/device/clazz_list.action", target, params,
						new RequestCallBack<File>() {
							@Override
							public void onFailure(
									HttpException arg0,
									String arg1) {
								dialog_loading.dismiss();
								// Failure still reads the file, so a copy cached earlier is shown
								// if one exists.
								getFileJson();
							}

							@Override
							public void onSuccess(ResponseInfo<File> arg0) {
								dialog_loading.dismiss();
								getFileJson();
							}
						});
	}

	/**
	 * 获取培训班缓存数据
	 */
	private void getFileJson() {
		Gson gson = new Gson();
		String json = parse.ReadTxtFile(target);
		if (!TextUtils.isEmpty(json)) {
			Training_Class trainclass;
			try {
				trainclass = gson.fromJson(json, Training_Class.class);
			} catch (JsonParseException e) {
				// Malformed JSON leaves the current list unchanged.
				return;
			}
			if (trainclass.getStatus() == 1) {
				ArrayList<Training_User_Class> classes = trainclass.getUser_Class();
				// A missing or empty class list keeps the previous rows instead of clearing them.
				if (classes != null && classes.size() > 0) {
					list = classes;
					adapter.setList(list);
				}
			}
		}
	}
}
