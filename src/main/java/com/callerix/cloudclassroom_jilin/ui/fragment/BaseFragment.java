/*
 * Base fragment that, once attached, gathers shared services, screen size and the stored user
 * profile into public fields for subclasses, builds a loading dialog, and resumes queued course
 * downloads when the network is available. The profile is read by getdata from
 * Encrypt.getUserInfo, decrypted and split on colons. onStart then posts user_id to a status
 * endpoint. If the returned Clientid differs from the stored clientid, the saved user info is
 * deleted and loginOut resets preferences, cancels active downloads, stops NetworkStateService and
 * opens LoginActivity. The fields stay null until onAttach runs, so subclasses can rely on them
 * only after that.
 */
package com.callerix.cloudclassroom_jilin.ui.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;

import com.callerix.cloudclassroom.download.DownloadInfo;
import com.callerix.cloudclassroom.ui.LoginActivity;
import com.callerix.cloudclassroom.util.AppConfig;
import com.callerix.cloudclassroom.util.FileUtils;
import com.callerix.cloudclassroom_jilin.MyApplication;
import com.callerix.cloudclassroom_jilin.R;
import com.callerix.cloudclassroom_jilin.db.MyDbHelper;
import com.callerix.cloudclassroom_jilin.download.DownloadCourseManager;
import com.callerix.cloudclassroom_jilin.download.DownloadCourseService;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragment extends Fragment {
	public int mWidth, mHeight;
	public MyApplication app;
	public BitmapUtils bitmapUtils;
	public FragmentManager mFragmentManager;
	public SharedPreferences sp;
	/**
	 * Filled by getdata from the decrypted profile, in fixed colon-separated order.
	 */
	public String user_id, uuid, status, realname, avatar, is_class_teacher,
			clientid;
	public DbUtils dbUtil;
	public MyDbHelper dbHelper;
	public NetWorkUtil netWorkUtil;
	public Dialog dialog_loading;
	public Parse parse;
	public AppConfig spUtil;
	public Activity ctx;
	public Context context, appContext;
	public LayoutInflater mInflater;
	public DownloadCourseManager downloadManager;
	public String system_uuid;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
		this.ctx = activity;
		this.appContext = activity.getApplicationContext();
		this.app = (MyApplication) activity.getApplication();
		mWidth = MyApplication.getWidth();
		mHeight = MyApplication.getHeight();
		this.mInflater = activity.getLayoutInflater();
		netWorkUtil = NetWorkUtil.getInstance(context);
		dbHelper = MyDbHelper.getInstance(context);
		if (dbHelper != null) {
			dbUtil = dbHelper.getDbUtils();
		}
		bitmapUtils = new BitmapUtils(context);
		sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Uses the default "no" when no id is saved; getdata overwrites it when the profile has a
		// second segment.
		user_id = sp.getString("user_id", "no");
		parse = new Parse(ctx);
		spUtil = AppConfig.getInstance();
		// Runs after sp is read, so the user id from the encrypted profile wins over the
		// preference value.
		getdata();

		// The back key can cancel the dialog, but touching outside it cannot; loginOut dismisses
		// it if it is showing.
		dialog_loading = new Dialog(context, R.style.mydialog);
		dialog_loading.setContentView(R.layout.dialog_loading);
		dialog_loading.setCancelable(true);
		dialog_loading.setCanceledOnTouchOutside(false);		
		if (dialog_loading.isShowing()) {
			dialog_loading.dismiss();
		}
		dialog_loading.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});

		dialog_loading.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});



		downloadManager = DownloadCourseService.getDownloadManager(ctx);
		// Pending downloads resume only when the network is up and dbHelper reports entries
		// waiting to download.
		if (netWorkUtil.isNetworkAvailable()) {
			boolean iswait = dbHelper.isWaitDownload();
				if (iswait) {
					downloadManager.onNewDownLoad();
				} 

		}
	}

	/**
	 * 获取本地用户信息
	 */
	private void getdata() {
		String info = Encrypt.getUserInfo(context);
		if (!TextUtils.isEmpty(info)) {
			try {
				// If decryption throws, info keeps the stored encrypted text and is split as it
				// is.
				info = Encrypt.decrypt("CloudStudy", info);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			String[] resultArr = info.split(":");
			// Segments are assigned in order, and an out-of-range index stops at that field. For
			// example, a three-part string sets system_uuid, user_id and uuid and leaves status
			// through clientid unchanged.
			try {
				system_uuid = resultArr[0];
				user_id = resultArr[1];
				uuid = resultArr[2];
				status = resultArr[3];
				realname = resultArr[4];
				avatar = resultArr[5];
				is_class_teacher = resultArr[6];
				clientid = resultArr[7];
			} catch (Exception e) {

			}
		}
	}


	/**
	 * Returns the decrypted text, or null when decryption throws.
	 */
	public String decode(String chares) {
		String characters = null;
		try {
			characters = Encrypt.decrypt("CloudStudy", chares);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return characters;
	}

	/**
	 * Finds the process whose name equals the package name and returns true only if its importance
	 * is IMPORTANCE_BACKGROUND; it returns false when no process matches.
	 */
	public static boolean isBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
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

	/**
	 * Has an empty body and is not called anywhere in this class.
	 */
	public void onAttachFragment(Fragment childFragment) {
	}


	@Override
	public void onStart() {
		super.onStart();
		// The check runs on every start, so a session replaced elsewhere is caught each time the
		// fragment starts again.
		isLoginStatus();
	}

	/***
	 * 用户是否在别处登录的接口，登录如果改了，返回登陆页面，并提示
	 */
	public void isLoginStatus() {
		// Without network no request is sent, and a failed request is ignored, so the current
		// session is left in place in both cases.
		if (netWorkUtil.isNetworkAvailable()) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("user_id", user_id);
			netWorkUtil.getHttp().send(HttpMethod.POST,
					"http://training.example/tm/device/user_status.do", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							String result = arg0.result;
							// The JSON is parsed only when the response contains the text Clientid
							// and a local clientid exists; a different Clientid value leads to a
							// toast, deletion of the stored profile and loginOut.
							if (!TextUtils.isEmpty(result)
									&& result.contains("Clientid")) {
								if (!TextUtils.isEmpty(clientid)) {
									try {
										JSONObject jsonObject = new JSONObject(
												result);
										String Clientid = jsonObject
												.optString("Clientid");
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
						}
					});
		}

	}

	/**
	 * 返回登陆页面，但保留账号密码
	 */
	public void loginOut() {
		if (dialog_loading.isShowing()) {
			dialog_loading.dismiss();
		}
		// The credentials are read before the wipe so they can be written back; "no" marks a
		// missing value.
		String sp_usrename = sp.getString("username", "no");
		String sp_password = sp.getString("password", "no");
		// Deletes the preference files on disk, then clears the in-memory sp and restores only
		// username and password with a synchronous commit.
		FileUtils
				.deleteFile(new File("/data/data/"
						+ context.getPackageName() + "/shared_prefs"));
		Editor edit = sp.edit().clear();
		edit.putString("username", sp_usrename);
		edit.putString("password", sp_password);
		edit.commit();
		// Each in-progress download's handler is looked up by target id in the shared
		// downloadHandlers map and cancelled, then the database marks the downloads as paused.
		boolean isDownLoading = dbHelper.isDownLoading();
		if (isDownLoading) {
			List<DownloadInfo> mlist = dbHelper.getINTODownloadCourse();
			for (int i = 0; i < mlist.size(); i++) {
				String sco_id = mlist.get(i).getTarg_id();
				HttpHandler<File> handler = DownloadCourseManager.downloadHandlers
						.get(sco_id);
				if (handler != null) {
					handler.cancel();
				}
			}
			dbHelper.PauseDownload();
		}
		Intent intentService = new Intent(ctx, NetworkStateService.class);
		ctx.stopService(intentService);
		Intent intent = new Intent(ctx, LoginActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP together with finishing the host activity leaves the login
		// screen in front.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		ctx.finish();
	}
}
