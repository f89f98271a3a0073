package com.callerix.cloudclassroom_jilin.download;

import android.content.Context;

/**
 * Holds the one download manager of the app.
 */
public class DownloadCourseService {
	private static DownloadCourseManager manager;

	public static synchronized DownloadCourseManager getDownloadManager(Context ctx) {
		if (manager == null) {
			manager = new DownloadCourseManager(ctx);
		}
		return manager;
	}
}
