/*
 * Hosts the app's five-tab home screen and runs background sync with the training server. onCreate
 * builds the tabs from three parallel arrays and starts NetworkStateService, and onStart launches
 * VersionUpdate, which may offer, download, signature-check and install a new APK. Each server
 * request is a POST whose reply is saved to a JSON file, and its success callback then parses that
 * file. Login info is encrypted and saved before user courses are rewritten into the database, and
 * notice registrations drive push-tag syncing. The target field is shared by the login and
 * notice-registration requests, and onBackPressed stops the service and cancels running course
 * downloads.
 */
package com.callerix.cloudclassroom_jilin.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.google.gson.Gson;
import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.bean.JsonCourseBean;
import com.callerix.cloudclassroom.bean.JsonLoginBean;
import com.callerix.cloudclassroom.download.DownloadInfo;
import com.callerix.cloudclassroom.ui.fragment.HomeOneFragment;
import com.callerix.cloudclassroom.util.FileUtils;
import com.callerix.cloudclassroom_jilin.CourseType;
import com.callerix.cloudclassroom_jilin.MyApplication;
import com.callerix.cloudclassroom_jilin.R;
import com.callerix.cloudclassroom_jilin.bean.UserCourseBean1;
import com.callerix.cloudclassroom_jilin.bean.User_Course;
import com.callerix.cloudclassroom_jilin.download.DownloadCourseManager;
import com.callerix.cloudclassroom_jilin.receiver.NetworkStateService;
import com.callerix.cloudclassroom_jilin.tools.Encrypt;
import com.callerix.cloudclassroom_jilin.tools.FileHelper;
import com.callerix.cloudclassroom_jilin.tools.UIs;
import com.callerix.cloudclassroom_jilin.ui.fragment.CategoryFragment;
import com.callerix.cloudclassroom_jilin.ui.fragment.LearnCenterFragment;
import com.callerix.cloudclassroom_jilin.ui.fragment.MyClassFragment;
import com.callerix.cloudclassroom_jilin.ui.fragment.OffJobTrainingFragment;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * 首页
 */
public class MainActivity extends BaseActivity {

	@ViewInject(R.id.tabhost)
	private FragmentTabHost mTabHost;

	/**
	 * Tab fragments in display order. Index i here matches iconArray[i] and titleArrays[i], so all
	 * three arrays must keep the same length and order when a tab is added or removed.
	 */
	private Class[] fragmentArray = new Class[] { HomeOneFragment.class, CategoryFragment.class,
			LearnCenterFragment.class, MyClassFragment.class, OffJobTrainingFragment.class };

	private int[] iconArray = new int[] { R.drawable.menu1, R.drawable.menu2, R.drawable.menu3, R.drawable.menu4,
			R.drawable.menu6 };

	/**
	 * Filled in onCreate from string resources, and each title also becomes the tab's tag.
	 */
	private String[] titleArrays;

	/**
	 * Single optional callback fired after notices are parsed; setButtonClickedListener replaces
	 * any earlier one.
	 */
	private OnButtonClickedListener buttonClickedListener;

	/**
	 * Path of the JSON file last requested. getLogin, getRegisterinfo and printUUid all assign it
	 * and their callbacks read it when the reply arrives, so getLogindatainfo parses whichever
	 * path target holds at that moment.
	 */
	private String target;
	private FileHelper fileHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);

		titleArrays = new String[] { getResources().getString(R.string.fm_recommend),
				getResources().getString(R.string.fm_category), getResources().getString(R.string.fm_learn_center),
				getResources().getString(R.string.fm_class),
				getResources().getString(R.string.fm_test) };

		// setupTabView reads titleArrays, so it must run after the array above is filled.
		setupTabView(titleArrays);
		Intent i = new Intent(context, NetworkStateService.class);
		startService(i);
	}

	/**
	 * Posts the saved credentials, using "no" for any value not stored, and writes the reply to
	 * login.json. Only a successful download continues into getLogindatainfo; a failure is dropped
	 * without feedback.
	 */
	private void getLogin() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", sp.getString("username", "no"));
		params.addBodyParameter("password", sp.getString("password", "no"));
		target = MyApplication.getUserJsonDir() + "/login.json";
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, "http://www.training.example/tm/device/login.do",
				target, params, false,
				new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						getLogindatainfo();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	/**
	 * Downloads the current user's course list into user_course.json and, on success, replaces the
	 * stored courses via parseJson. A failed download leaves the database as it was.
	 */
	public void getUserCourse() {
		RequestParams uCDownloadParams = new RequestParams();
		uCDownloadParams.addBodyParameter("user_id", user_id);
		final String coursePath = MyApplication.getUserJsonDir() + "/user_course.json";
		String url = "http://www.training.example/tm/device/user_course.do";
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url, coursePath, uCDownloadParams, false,
				new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						parseJson(coursePath);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	/**
	 * Parses the same JSON twice, into JsonCourseBean for the course records and into
	 * UserCourseBean1 for the user-course links. Nothing changes unless the file is non-empty and
	 * status is 1.
	 */
	private void parseJson(String coursePath) {
		String json = FileUtils.readString(coursePath);
		if (!TextUtils.isEmpty(json)) {
			Gson gson = new Gson();
			JsonCourseBean coursebean = gson.fromJson(json, JsonCourseBean.class);
			UserCourseBean1 usercoursebean = gson.fromJson(json, UserCourseBean1.class);
			if (coursebean.getStatus() == 1) {
				List<CourseBean> course = coursebean.getCourseArr();
				List<User_Course> user_course = usercoursebean.getUser_course();
				// Pairs course i with user_course i by position, so the reply must list both
				// arrays in the same order and user_course must have at least as many entries as
				// course. Each course's old row is deleted before the fresh rows are saved.
				for (int i = 0; i < course.size(); i++) {
					// Courses of type SINGLEANDSPLIT are stored as SINGLEVIDEO.
					if (course.get(i).courseware_type == CourseType.SINGLEANDSPLIT) {
						course.get(i).courseware_type = CourseType.SINGLEVIDEO;
					}
					course.get(i).setCourseId(user_course.get(i).getCourse_id());
					dbHelper.deleteCourseById(course.get(i).getCourseId());
				}
				// All user-course rows are cleared so that saveAll below inserts the full new set
				// instead of adding to the old links.
				dbHelper.deleteUserCourse();
				// The deletes above ran outside this try. If a save throws, the exception is only
				// printed and the deleted rows are not restored.
				try {
					dbUtil.configAllowTransaction(true);
					dbUtil.saveAll(course);
					dbUtil.saveAll(user_course);

					dbHelper.updateDownloadCourse(user_course);

				} catch (DbException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Reads the login reply from target. On status 1 the fields are joined with ':' in a fixed
	 * order: system uuid, user id, uuid, status, real name, avatar, class-teacher flag and client
	 * id. The result is stored through Encrypt.saveUserInfo, and any exception there is swallowed.
	 * Readers depend on that order, and a ':' inside any field shifts the later positions.
	 */
	private void getLogindatainfo() {
		String jsonStr = FileUtils.readString(target);
		if (!TextUtils.isEmpty(jsonStr)) {
			Gson gson = new Gson();
			JsonLoginBean mBean = gson.fromJson(jsonStr, JsonLoginBean.class);

			if (mBean.getStatus() == 1) {
				JsonLoginBean.UserBean user = mBean.user;
				String user_info = mBean.system_uuid + ":" + user.id + ":" + user.uuid + ":"
						+ user.getStatus() + ":" + user.realname + ":" + user.avatar + ":"
						+ mBean.is_class_teacher + ":" + user.clientid;
				try {
					Encrypt.saveUserInfo(context, user_info);
				} catch (Exception e) {
				}
			}
		}
		// Course sync runs whenever the network is up, even if the login reply was empty or its
		// status was not 1.
		if (netWorkUtil.isNetworkAvailable()) {
			getUserCourse();
		}
	}

	/**
	 * 获取通知注册ID
	 */
	private void getRegisterinfo() {
		// Re-fetches the notice registration list and rewrites the local uuid list. The old
		// uuidList.txt under the user dir is removed, then each server uuid is appended with
		// SavedToText.
		target = MyApplication.getUserJsonDir() + "/notice_register.json";
		fileHelper = new FileHelper();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST,
				"http://www.training.example/tm/device/notice!register.do", target, params, false, false,
				new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						List<String> list = parse.getNoticeRegister(target);
						FileHelper.deleteDirectory(MyApplication.getUserDir() + "/uuidList.txt");
						for (int i = 0; i < list.size(); i++) {
							fileHelper.SavedToText(MainActivity.this, list.get(i));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	/**
	 * Syncs push tags with the server's registration list. Local uuids the server no longer lists
	 * are removed with deleteTag, and server uuids missing locally are added with setTag. With
	 * local [a, b] and server [b, c], tag a is deleted and c is set. A null local list means every
	 * server uuid is set.
	 */
	public void printUUid() {
		target = MyApplication.getUserJsonDir() + "/notice_register.json";
		fileHelper = new FileHelper();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST,
				"http://www.training.example/tm/device/notice!register.do", target, params, false, false,
				new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						List<String> listServer = parse.getNoticeRegister(target);// 获取服务器list
						List<String> listLocation = fileHelper.readFromFile(MainActivity.this);// 获取本地list
						if (listLocation != null) {
							for (int i = 0; i < listLocation.size(); i++) {
								String uuid = listLocation.get(i);// 本地uuid
								if (!listServer.contains(uuid)) {
									XGPushManager.deleteTag(context, uuid);
								}
							}
							for (int i = 0; i < listServer.size(); i++) {
								String uuidLoc = listServer.get(i);// 服务器获取uuid
								if (!listLocation.contains(uuidLoc)) {
									XGPushManager.setTag(context, uuidLoc);
								}
							}
						} else {
							for (int i = 0; i < listServer.size(); i++) {
								XGPushManager.setTag(context, listServer.get(i));
							}
						}

						// Runs only after a successful sync, so the stored list is refreshed to
						// match the tags just applied.
						getRegisterinfo(); // 获取客户端注册更新信息
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The version check runs on every onStart where isBackground reports false and the network
		// is available.
		if (!isBackground(this)) {
			if (netWorkUtil.isNetworkAvailable()) {
				judgeVersion();// 判断版本跟新
			}
		}
	}

	/**
	 * 版本更新
	 * 
	 */
	class VersionUpdate extends AsyncTask<String, Integer, Integer> {
		/**
		 * Raw reply from checkUpdateVersion. "1" or a value starting with "1:" means an update
		 * exists, and anything else means none.
		 */
		private String version;
		/**
		 * Both dialog objects are built on the UI thread in onPreExecute. doInBackground may set
		 * the builder's message, and onPostExecute shows the dialog.
		 */
		private ProgressDialog update_progress;
		private AlertDialog.Builder update_dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			update_progress = new ProgressDialog(ctx);
			update_progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			update_progress.setMessage("正在下载...");
			update_progress.setCancelable(true);
			update_progress.setCanceledOnTouchOutside(false);
			update_dialog = new AlertDialog.Builder(ctx);
			// The confirm button is wired now, before doInBackground runs, so whichever dialog
			// onPostExecute shows already starts the APK download.
			downApk(update_dialog, update_progress);
		}

		@Override
		protected Integer doInBackground(String... str) {
			try {
				version = netWorkUtil.checkUpdateVersion(getVersion());
			} catch (Exception e) {
				return 0;
			}
			if (version != null) {
				if (version.equals("1") || version.startsWith("1:")) {
					if (version.length() > 2) {
						// Only the text between the first and second ':' is used, so "1:a:b" shows
						// just "a".
						update_dialog.setMessage(version.split(":")[1]);
						return 2;
					} else {
						return 1;
					}
				} else {
					return 0;
				}
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Any other result, including 0, shows nothing.
			switch (result) {
			case 1:
				update_dialog.setMessage(getResources().getString(R.string.is_update)).create().show();
				break;
			case 2:
				update_dialog.create().show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Downloads notices into notice.json and parses them into the database via parse.parseNotice.
	 * It then notifies the registered listener, if any. On failure it neither parses nor notifies.
	 */
	private void getNotice() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		final String jsonPath = MyApplication.getUserJsonDir() + "/notice.json";
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, "http://www.training.example/tm/device/notice.do",
				jsonPath, params, false, false,
				new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						parse.parseNotice(jsonPath, dbHelper);
						if (buttonClickedListener != null) {
							buttonClickedListener.onclicked();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	// 监听被调后的动作
	public interface OnButtonClickedListener {
		/**
		 * Invoked from getNotice's success callback after parseNotice has stored the notices.
		 */
		public void onclicked();
	}

	/**
	 * 初始化布局
	 */
	private void setupTabView(String[] titleArray) {
		// setup must precede addTab. Tab fragments are placed in the realtabcontent container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		mTabHost.getTabWidget().setDividerDrawable(null);
		int count = fragmentArray.length;
		// The loop runs over fragmentArray's length and indexes titleArray and iconArray with the
		// same i, so a shorter title or icon array throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < count; i++) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(titleArray[i]).setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
		}
	}

	private View getTabItemView(int index) {
		// Each indicator is a fresh tab_indicator view set to the icon for its index. The title is
		// used only as the tab tag.
		View view = mInflater.inflate(R.layout.tab_indicator, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_icon);
		iv.setImageResource(iconArray[index]);
		return view;
	}

	@Override
	public void onBackPressed() {
		// super finishes the activity first, but the service stop and download cancellation below
		// still run in this call.
		super.onBackPressed();
		Intent intent = new Intent(this, NetworkStateService.class);
		stopService(intent);
		// Only downloads with a live handler in DownloadCourseManager.downloadHandlers, keyed by
		// target id, are cancelled and have their course item deleted. Entries without a handler
		// stay in the database.
		boolean downLoading = dbHelper.isDownLoading();
		if (downLoading) {
			List<DownloadInfo> mlist = dbHelper.getINTODownloadCourse();
			// 取消任务
			for (int i = 0; i < mlist.size(); i++) {
				DownloadInfo course = mlist.get(i);
				String course_sco_id = course.getTarg_id();
				HttpHandler<File> httpHandler = DownloadCourseManager.downloadHandlers.get(course_sco_id);
				if (httpHandler != null) {
					httpHandler.cancel();
					dbHelper.deleteCourseItem(course_sco_id);
				}
			}
		}
	}

	// 检查版本
	public void judgeVersion() {
		new VersionUpdate().execute();
	}

	/**
	 * 获得版本号
	 */
	private String getVersion() {
		// Returns the installed versionName, or a fixed placeholder string if the package lookup
		// throws. VersionUpdate sends the result to the server for the update check.
		String version_str = null;
		try {

			PackageManager pManager = this.getPackageManager();
			PackageInfo pInfo = pManager.getPackageInfo(this.getPackageName(), 0);
			version_str = pInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			version_str = "版本号未知";
		}
		return version_str;
	}

	/**
	 * 更新
	 */
	public void downApk(AlertDialog.Builder update_dialog, final ProgressDialog update_progress) {
		// Clicking confirm shows the progress dialog and starts downloadApk. The dialog gets no
		// negative button here.
		update_dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				update_progress.show();
				downloadApk(update_progress);
			}
		});
	}

	/**
	 * 下载apk
	 * 
	 */
	public void downloadApk(final ProgressDialog update_progress) {
		// Fetches the APK to new.apk under MyApplication.rootFile. On success the file is
		// installed only if hasSameSigner passes; otherwise it is deleted and an error dialog is
		// shown.
		HttpUtils http = netWorkUtil.getHttp();
		http.download("http://www.training.example/tm/app/CloudClassRoom.apk", MyApplication.rootFile + "/new.apk",
				new RequestCallBack<File>() {
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// Progress is counted in bytes. total is cast to int, and the max is reset
						// whenever the reported total differs from it.
						if (update_progress.getMax() != total) {
							update_progress.setMax((int) total);
						}
						update_progress.setProgress((int) current);
					}

					@Override
					public void onSuccess(ResponseInfo<File> arg0) {
						if (update_progress != null && update_progress.isShowing()) {
							update_progress.dismiss();
						}
						File apk = new File(MyApplication.rootFile + "/new.apk");
						if (hasSameSigner(apk)) {
							installApk(apk);
						} else {
							apk.delete();
							UIs.callDialogMsgPositiveButton(ctx, R.string.download_err, null);
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						UIs.callDialogMsgPositiveButton(ctx, R.string.download_err, null);
						if (update_progress != null && update_progress.isShowing()) {
							update_progress.dismiss();
						}
					}
				});
	}

	/**
	 * Returns true only when the archive parses, carries at least one signature, has this app's
	 * package name, and has a signature array equal to the installed one element by element in the
	 * same order. Any exception yields false.
	 */
	private boolean hasSameSigner(File file) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Hands the file to the system package installer in a new task, then kills this process right
	 * after startActivity returns, so nothing after installApk runs.
	 */
	private void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		ctx.startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Passing null removes the listener, because getNotice checks for null before calling it.
	 */
	public void setButtonClickedListener(OnButtonClickedListener buttonClickedListener) {
		this.buttonClickedListener = buttonClickedListener;
	}
}
