/*
 * Asks on mobile data whether queued downloads may go on, working on the shared download manager
 * and database: going on restarts the queue through onNewDownLoad, declining cancels running
 * transfers and marks every listed item paused.
 */
package com.callerix.cloudclassroom_jilin.tools;

import android.content.Context;
import android.content.DialogInterface;

import com.callerix.cloudclassroom.download.DownloadInfo;
import com.callerix.cloudclassroom.view.CommonDialog;
import com.callerix.cloudclassroom_jilin.DownloadStatus;
import com.callerix.cloudclassroom_jilin.MyApplication;
import com.callerix.cloudclassroom_jilin.R;
import com.callerix.cloudclassroom_jilin.db.MyDbHelper;
import com.callerix.cloudclassroom_jilin.download.DownloadCourseManager;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

public class CustomDialogUtil {
	/**
	 * On mobile data with downloads in the queue: asks whether to go on downloading. Going on
	 * starts the queue; declining pauses every queued download. Either answer is remembered
	 * (mark 1), as for playing.
	 */
	public static void PopDownDialog(Context ctx, final MyDbHelper dbHelper, final DownloadCourseManager downloadManager) {
		if (!dbHelper.isDownLoading() && !dbHelper.isWaitDownload()) {
			return;
		}
		new CommonDialog.Builder(ctx).setTitle(R.string.Customdialog_title).setMessage("当前为移动网络，继续下载将消耗流量，是否继续？")
				.setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MyApplication.setMark(1);
						// onNewDownLoad starts only the first waiting item and returns if one is
						// running, so a second press starts nothing extra.
						downloadManager.onNewDownLoad();
						dialog.dismiss();
					}
				}).setNegativeButton("暂停下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MyApplication.setMark(1);
						for (DownloadInfo info : dbHelper.getINTODownloadCourse()) {
							// Transfers are keyed by course_sco_id; the manager sets targ_id and
							// targ_id_deputy to that same value, so this lookup finds them.
							HttpHandler<File> handler = DownloadCourseManager.downloadHandlers.get(info.getTarg_id());
							if (handler != null) {
								handler.cancel();
							}
							// Every listed item, waiting ones too, becomes PAUSE; downloadCourse
							// later moves a PAUSE item to PAUSE_WAIT so it resumes.
							dbHelper.updateDownloadCourseStatus(info.getTarg_id(), DownloadStatus.PAUSE);
						}
						dialog.dismiss();
					}
				}).create().show();
	}
}
