package com.callerix.cloudclassroom_jilin.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.download.DownloadInfo;
import com.callerix.cloudclassroom_jilin.CourseType;
import com.callerix.cloudclassroom_jilin.DownloadStatus;
import com.callerix.cloudclassroom_jilin.HttpUrls;
import com.callerix.cloudclassroom_jilin.MyApplication;
import com.callerix.cloudclassroom_jilin.bean.Scorm;
import com.callerix.cloudclassroom_jilin.db.MyDbHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads course items one at a time, in the order they were queued. An item's file goes
 * where the players look for it: <user>/COURSE/<course_no>/<first part of sco_url>/ with 1.mp3 for
 * an audio item, data.zip for a STUDYCOURSE and else the video (1_L/1/1_H.mp4 by the "key"
 * quality when the course has qualities). Status and progress are kept in the database, and each
 * change is told to the directory's handler (message 100, obj the course_sco_id).
 */
public class DownloadCourseManager {
	/**
	 * The running transfers by course_sco_id.
	 */
	public static Map<String, HttpHandler<File>> downloadHandlers = new HashMap<String, HttpHandler<File>>();

	private final Context context;
	private final HttpUtils http = new HttpUtils();

	DownloadCourseManager(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Queues the item (a paused one goes on from where it stopped; one queued, running or done
	 * stays as it is) and starts the queue.
	 */
	public void downloadCourse(String course_sco_id) {
		MyDbHelper dbHelper = MyDbHelper.getInstance(context);
		DownloadInfo info = dbHelper.GetDownloadPath(course_sco_id);
		if (info == null) {
			info = newDownload(dbHelper, course_sco_id);
			if (info == null) {
				return;
			}
			try {
				dbHelper.getDbUtils().saveOrUpdate(info);
			} catch (DbException e) {
				e.printStackTrace();
				return;
			}
		} else if (info.getStatus() == DownloadStatus.PAUSE) {
			dbHelper.updateDownloadCourseStatus(course_sco_id, DownloadStatus.PAUSE_WAIT);
		} else if (info.getStatus() == DownloadStatus.WAIT_PAUSE) {
			dbHelper.updateDownloadCourseStatus(course_sco_id, DownloadStatus.WAIT);
		}
		onNewDownLoad();
	}

	/**
	 * Starts the first waiting item unless one is running (an item left running without a
	 * transfer, as after a restart, is started again).
	 */
	public synchronized void onNewDownLoad() {
		MyDbHelper dbHelper = MyDbHelper.getInstance(context);
		DownloadInfo next = null;
		for (DownloadInfo info : dbHelper.getINTODownloadCourse()) {
			boolean running = info.getStatus() == DownloadStatus.INIT || info.getStatus() == DownloadStatus.DOWNLOADING;
			HttpHandler<File> handler = downloadHandlers.get(info.targ_id_deputy);
			if (running && handler != null && !handler.isCancelled()) {
				return;
			}
			if (next == null) {
				next = info;
			}
		}
		if (next != null) {
			start(next);
		}
	}

	private void start(DownloadInfo info) {
		final String course_sco_id = info.targ_id_deputy;
		final MyDbHelper dbHelper = MyDbHelper.getInstance(context);
		dbHelper.updateDownloadCourseStatus(course_sco_id, DownloadStatus.INIT);
		HttpHandler<File> handler = http.download(HttpRequest.HttpMethod.GET, info.getDownload_url(),
				info.getFile_path(), null, true, false, new RequestCallBack<File>() {
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						dbHelper.updateDownloadProgress(course_sco_id, DownloadStatus.DOWNLOADING, current, total);
						notifyDirectory(course_sco_id);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						finish(course_sco_id, DownloadStatus.DOWNLOAD_COMPLETE);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						finish(course_sco_id, DownloadStatus.PAUSE);
					}
				});
		downloadHandlers.put(course_sco_id, handler);
		notifyDirectory(course_sco_id);
	}

	private void finish(String course_sco_id, int status) {
		downloadHandlers.remove(course_sco_id);
		MyDbHelper.getInstance(context).updateDownloadCourseStatus(course_sco_id, status);
		notifyDirectory(course_sco_id);
		onNewDownLoad();
	}

	private void notifyDirectory(String course_sco_id) {
		Handler handler = MyApplication.getHandler(course_sco_id);
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, 100, course_sco_id));
		}
	}

	/**
	 * A new WAIT download of the item, or null when the item or its course is not stored.
	 */
	private DownloadInfo newDownload(MyDbHelper dbHelper, String course_sco_id) {
		Scorm scorm;
		try {
			scorm = dbHelper.getDbUtils().findFirst(Scorm.class, WhereBuilder.b("course_sco_id", "=", course_sco_id));
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
		CourseBean course = scorm == null ? null : dbHelper.findCourseById(scorm.getCourse_id());
		if (course == null) {
			return null;
		}
		String folder = scorm.getSco_url().split("/")[0];
		String name;
		if (course_sco_id.endsWith("_mp3")) {
			name = "1.mp3";
		} else if (course.courseware_type == CourseType.STUDYCOURSE) {
			name = "data.zip";
		} else {
			int key = context.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("key", 2);
			name = course.definition == 1 && key == 1 ? "1_L.mp4" : course.definition == 1 && key == 3 ? "1_H.mp4" : "1.mp4";
		}
		DownloadInfo info = new DownloadInfo();
		info.setType(0);
		info.setTarg_id(course_sco_id);
		info.setTarg_id_deputy(course_sco_id);
		info.group_id = String.valueOf(course.getCourseId());
		info.setDownload_url(HttpUrls.HTTPCOURSE + course.course_no + "/" + folder + "/" + name);
		info.setFile_path(MyApplication.getCoursePathDir(course.course_no, folder) + "/" + name);
		info.setPercentage(100);
		info.setStatus(DownloadStatus.WAIT);
		return info;
	}
}
