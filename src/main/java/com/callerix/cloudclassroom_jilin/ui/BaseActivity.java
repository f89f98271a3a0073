/*
 * Base activity that gives subclasses shared helpers in public fields: database helper, network
 * utility, parser, download manager, bitmap loader, preferences and a loading dialog. The user's
 * identity is decrypted from stored user info in onCreate and again in onStart. On each start it
 * asks the server whether the account is signed in on another device. It also restarts queued
 * downloads under one network condition and syncs learning records in the background when the app
 * is in front. loginOut clears session state but keeps the saved credentials, stops downloads and
 * returns to LoginActivity.
 */
package com.callerix.cloudclassroom_jilin.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;

import com.callerix.cloudclassroom.download.DownloadInfo;
import com.callerix.cloudclassroom.ui.LoginActivity;
import com.callerix.cloudclassroom.util.AppConfig;
import com.callerix.cloudclassroom.util.DesUtil;
import com.callerix.cloudclassroom.util.FileUtils;
import com.callerix.cloudclassroom_jilin.MyApplication;
import com.callerix.cloudclassroom_jilin.R;
import com.callerix.cloudclassroom_jilin.bean.Scorm;
import com.callerix.cloudclassroom_jilin.db.MyDbHelper;
import com.callerix.cloudclassroom_jilin.download.DownloadCourseManager;
import com.callerix.cloudclassroom_jilin.download.DownloadCourseService;
import com.callerix.cloudclassroom_jilin.receiver.ConnectionChangeReceiver;
import com.callerix.cloudclassroom_jilin.receiver.NetworkStateService;
import com.callerix.cloudclassroom_jilin.tools.Encrypt;
import com.callerix.cloudclassroom_jilin.tools.NetWorkUtil;
import com.callerix.cloudclassroom_jilin.tools.Parse;
import com.callerix.cloudclassroom_jilin.tools.UIs;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {

	/**
	 * ctx and context both point at this activity; appContext is the application context.
	 */
	public Activity ctx;
	public LayoutInflater mInflater;
	private ConnectionChangeReceiver myReceiver;
	public MyDbHelper dbHelper;
	public SharedPreferences sp;
	public int mWidth;
	public int mHeight;
	public NetWorkUtil netWorkUtil;
	public Parse parse;
	public Context context, appContext;
	public MyApplication app;
	public DownloadCourseManager downloadManager;
	public BitmapUtils bitmapUtils;
	public String user_id, uuid, status, realname, avatar, system_uuid,
			clientid, is_class_teacher;
	public DesUtil des;
	public FragmentManager mFragmentManager;
	public AppConfig spUtil;
	public DbUtils dbUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		ctx = this;
		appContext = getApplicationContext();
		if (null == context || null == ctx || null == appContext) {
			Intent i = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
		app = (MyApplication) getApplication();
		mWidth = MyApplication.getWidth();
		mHeight = MyApplication.getHeight();
		mInflater = getLayoutInflater();
		mFragmentManager = getSupportFragmentManager();
		// Private "config" preferences; user_id defaults to "no" until isUserActivated overwrites
		// it.
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		user_id = sp.getString("user_id", "no");
		netWorkUtil = NetWorkUtil.getInstance(context);
		parse = new Parse(ctx);
		dbHelper = MyDbHelper.getInstance(context);
		if (null != dbHelper) {
			dbUtil = dbHelper.getDbUtils();
		}
		downloadManager = DownloadCourseService.getDownloadManager(ctx);
		bitmapUtils = new BitmapUtils(context);
		isUserActivated();
		spUtil = AppConfig.getInstance();
		// Built in onCreate only, and loginOut dereferences it, so subclasses must run
		// super.onCreate before any logout.
		dialog_loading = new Dialog(context, R.style.mydialog);
		dialog_loading.setContentView(R.layout.dialog_loading);
		dialog_loading.setCancelable(true);
		dialog_loading.setCanceledOnTouchOutside(false);
		if (dialog_loading.isShowing()) {
			dialog_loading.dismiss();
		}
		dialog_loading
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});
		dialog_loading
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 判断是否登录其他设备
		isLoginStatus();
		isUserActivated();
		// Only when isMPNetwork() returns 1: refetches the download manager and starts the next
		// download if the database marks one as waiting.
		if (netWorkUtil.isMPNetwork() == 1) {
			downloadManager = DownloadCourseService.getDownloadManager(ctx);
			boolean waitDownload = dbHelper.isWaitDownload();
			if (waitDownload) {// 有等待下载的课程马上执行
				downloadManager.onNewDownLoad();
			}
		}
		// 判断是否同步学习记录数据
		boolean IsCourseDetail = isForeground(this,
				"com.callerix.cloudclassroom_jilin.ui.CourseDetailOneActivity");
		boolean IsCourseStudy = isForeground(this,
				"com.callerix.cloudclassroom_jilin.ui.StudyCourseActivity");
		boolean IsWebCourse = isForeground(this,
				"com.callerix.cloudclassroom_jilin.ui.WebVideoActivity");
		boolean IsDownloadCourse = isForeground(this,
				"com.callerix.cloudclassroom_jilin.ui.DownloadManagerActivity");
		if (!isBackground(this) && !IsCourseDetail && !IsCourseStudy
				&& !IsWebCourse && !IsDownloadCourse
				&& netWorkUtil.isNetworkAvailable()) {
			List<Scorm> courseID = dbHelper.getCourseID();
			if (courseID.size() > 0) {
				new syncLearningRecordTask().execute();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Decrypted info is split on ':' and mapped by position: 0 system_uuid, 1 user_id, 2 uuid, 3
	 * status, 4 realname, 5 avatar, 7 clientid; index 6 is not read. Example: "s:u:x:1:n:a:z:c"
	 * yields clientid "c". A short array throws partway through, and the empty catch keeps fields
	 * assigned up to that point. Fields after it keep their earlier values.
	 */
	private void isUserActivated() {
		String info = Encrypt.getUserInfo(context);
		if (!TextUtils.isEmpty(info)) {
			try {
				info = Encrypt.decrypt("YOUR_ENCRYPT_KEY", info);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String[] resultArr = info.split(":");
			try {
				system_uuid = resultArr[0];
				user_id = resultArr[1];
				uuid = resultArr[2];
				status = resultArr[3];
				realname = resultArr[4];
				avatar = resultArr[5];
				clientid = resultArr[7];
			} catch (Exception e) {

			}
			// Published to MyApplication so code without this activity can read the current user.
			MyApplication.user_id = user_id;
		}
	}

	/**
	 * Returns null when decryption throws.
	 */
	public String decode(String chares) {
		String characters = null;
		try {
			characters = Encrypt.decrypt("YOUR_ENCRYPT_KEY", chares);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return characters;
	}

	/**
	 * Runs syncStudyRecord off the main thread; the result is always null and nothing reads it.
	 */
	private class syncLearningRecordTask extends
			AsyncTask<String, Integer, String> {
		String studyRecord = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// 同步学习记录数据
			netWorkUtil.syncStudyRecord(dbHelper, uuid, user_id);
			return studyRecord;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Reports true only if this app's process has IMPORTANCE_BACKGROUND; if the process is not
	 * listed, it reports false.
	 */
	public static boolean isBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					Log.i("后台", appProcess.processName);
					return true;
				} else {
					Log.i("前台", appProcess.processName);
					return false;
				}
			}
		}
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes getIntent return the newest intent rather than the one that created the activity.
		setIntent(intent);
	}

	/**
	 * Compares the top activity of the most recent task with the given fully qualified class name.
	 */
	private boolean isForeground(Context context, String className) {
		if (context == null || TextUtils.isEmpty(className))
			return false;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		if (list != null && list.size() > 0) {
			ComponentName cpn = list.get(0).topActivity;
			if (className.equals(cpn.getClassName()))
				return true;
		}
		return false;
	}

	/**
	 * 判断是否登录其他设备
	 */
	public void isLoginStatus() {
		if (netWorkUtil.isNetworkAvailable()) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("user_id", user_id);
			netWorkUtil
					.getHttp()
					.send(HttpRequest.HttpMethod.POST,
							"http://training.example/tm/device/user_status.do",
							params,
							new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException error,
										String msg) {

								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									String result = responseInfo.result;
									// Parses only responses that mention Clientid. A server
									// Clientid that differs from the local one shows a toast,
									// deletes the stored user info and logs out.
									if (!TextUtils.isEmpty(result)
											&& result.contains("Clientid")
											&& !TextUtils.isEmpty(clientid)) {
										try {
											String Clientid = new JSONObject(
													result).optString("Clientid");
											if (!clientid.equals(Clientid)) {
												UIs.showToast_bottom(
														ctx,
														ctx.getResources()
																.getString(
																		R.string.login_status));
												Encrypt.deleteUserInfo(ctx);
												loginOut();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}

									}
								}

							});
		}
	}

	/**
	 * Shared loading dialog: cancelable by back, not by touching outside.
	 */
	public Dialog dialog_loading;

	public void loginOut() {
		if (dialog_loading.isShowing()) {
			dialog_loading.dismiss();
		}
		// Credentials are read before anything is cleared. Clearing the preference file and the
		// editor wipes every other key, then username and password are written back; an absent key
		// comes back as "no".
		String sp_usrename = sp.getString("username", "no");
		String sp_password = sp.getString("password", "no");
		FileUtils.deleteFile(new File("/data/data/"
				+ context.getPackageName() + "/shared_prefs"));
		SharedPreferences.Editor edit = sp.edit();
		edit.clear();
		edit.putString("username", sp_usrename);
		edit.putString("password", sp_password);
		edit.commit();

		// Cancels each in-flight HTTP download found by its target id, then marks downloads paused
		// in the database.
		boolean downLoading = dbHelper.isDownLoading();
		if (downLoading) {
			List<DownloadInfo> mlist = dbHelper.getINTODownloadCourse();
			for (int i = 0; i < mlist.size(); i++) {
				String course_sco_id = mlist.get(i).getTarg_id();
				HttpHandler<File> httpHandler = DownloadCourseManager.downloadHandlers
						.get(course_sco_id);
				if (null != httpHandler) {
					httpHandler.cancel();
				}
			}
			dbHelper.PauseDownload();
		}
		Intent intentService = new Intent(BaseActivity.this,
				NetworkStateService.class);
		stopService(intentService);
		Intent intent = new Intent(ctx, LoginActivity.class);
		// CLEAR_TOP plus finish returns the user to LoginActivity without this activity remaining
		// behind.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

}
