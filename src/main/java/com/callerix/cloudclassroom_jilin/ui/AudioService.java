/*
 * Plays a course's audio tracks in a background service, controlled from an ongoing notification
 * with previous, play/pause and next buttons. On the first start command, onStartCommand reads the
 * course data from the intent's Serializable extra into static fields and plays the current track.
 * Each later change of track goes through parsePlayUrl and then setPlayVideo: parsePlayUrl records
 * the track and builds its stream URL, and setPlayVideo picks a completed download over the
 * stream. When a track completes, the next one starts. The notification buttons broadcast
 * ACTION_BUTTON to a receiver that the service registers while it runs.
 */
package com.callerix.cloudclassroom_jilin.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.callerix.cloudclassroom.download.DownloadInfo;
import com.callerix.cloudclassroom_jilin.DownloadStatus;
import com.callerix.cloudclassroom_jilin.R;
import com.callerix.cloudclassroom_jilin.bean.Directory;
import com.callerix.cloudclassroom_jilin.bean.MediaPlaySerializable;
import com.callerix.cloudclassroom_jilin.bean.Scorm;
import com.callerix.cloudclassroom_jilin.db.MyDbHelper;
import com.callerix.cloudclassroom_jilin.tools.NetWorkUtil;

import java.util.List;

public class AudioService extends Service {
	/**
	 * One action string serves all three buttons, and the receiver tells them apart only by the
	 * INTENT_BUTTONID_TAG extra.
	 */
	public static final String ACTION_BUTTON = "com.mp3.play";
	public static final String INTENT_BUTTONID_TAG = "ButtonId";
	/** 按钮名称 */
	public static final int BUTTON_PREV_ID = 1;
	/**
	 * These ids also serve as PendingIntent request codes. Intents that differ only in extras
	 * count as the same PendingIntent, so without distinct codes FLAG_UPDATE_CURRENT would give
	 * all three buttons the last id.
	 */
	public static final int BUTTON_PALY_ID = 2;
	public static final int BUTTON_NEXT_ID = 3;

	/**
	 * Shared static player; null means no session is running. onStartCommand sets up playback only
	 * while it is null, so further start commands are ignored until onDestroy nulls it again.
	 */
	public static MediaPlayer player;
	public NotificationManager mNotificationManager;
	public static int mType = -1;
	/**
	 * Sco id of the track now loaded: prev/next locate their position by it, and setPlayVideo
	 * looks up a finished download by it.
	 */
	public static String mIndexScoID;

	private ButtonBroadcastReceiver bReceiver;
	private Scorm mCurrentScorm;
	private MyDbHelper dbHelper;
	/**
	 * Picks the pause or play icon each time the notification is rebuilt.
	 */
	private boolean mIsPlay;
	/**
	 * Start position as text; it is parsed with Integer.parseInt and passed on to
	 * MediaPlayer.seekTo in milliseconds.
	 */
	private String seekbar_video;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (null == player) {
			// Direction is forward, so if the first track can be neither found locally nor
			// streamed, setPlayVideo skips ahead.
			orType = 1;
			dbHelper = MyDbHelper.getInstance(this);
			seekbar_video = intent.getStringExtra("seekbar_video");
			mSerializableExtra = (MediaPlaySerializable) intent
					.getSerializableExtra("Serializable");
			mIndexScoID = mSerializableExtra.mCurrentScorm.getCourse_sco_id();
			player = new MediaPlayer();
			initButtonReceiver();
			mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			// Completion advances to the next track, so playback runs through the course list on
			// its own.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					nextVideoPlay();
				}
			});
			String url = parsePlayUrl(mSerializableExtra.mCurrentScorm);
			setPlayVideo(url, Integer.parseInt(seekbar_video));
		}
		// Not restarted after the process is killed: a restart brings no intent, so nothing to play
		return START_NOT_STICKY;
	}

	public void showButtonNotify() {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		RemoteViews mRemoteViews = new RemoteViews(getPackageName(),
				R.layout.activity_notifi);

		// Hides the custom button row on API level 9 and lower.
		if (getSystemVersion() <= 9) {
			mRemoteViews.setViewVisibility(R.id.ll_custom_button, View.GONE);
		} else {
			mRemoteViews.setViewVisibility(R.id.ll_custom_button,
					View.VISIBLE);
		}
		// 指定个性化视图
		mRemoteViews.setImageViewResource(R.id.custom_song_icon,
				R.drawable.ic_launcher);
		mRemoteViews.setTextViewText(R.id.tv_custom_song_singer,
				getString(R.string.app1_name));
		mRemoteViews.setTextViewText(R.id.tv_custom_song_name,
				mSerializableExtra.mCurrentScorm.getSco_name());
		if (mIsPlay) {
			mRemoteViews.setImageViewResource(R.id.btn_custom_play,
					R.drawable.btn_pause);
		} else {
			mRemoteViews.setImageViewResource(R.id.btn_custom_play,
					R.drawable.btn_play);
		}

		// 上一首按钮
		Intent buttonIntent = new Intent(ACTION_BUTTON);
		buttonIntent.putExtra(INTENT_BUTTONID_TAG, BUTTON_PREV_ID);
		PendingIntent intent_prev = PendingIntent.getBroadcast(this,
				BUTTON_PREV_ID, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mRemoteViews.setOnClickPendingIntent(R.id.btn_custom_prev, intent_prev);

		// 播放/暂停 按钮
		buttonIntent.putExtra(INTENT_BUTTONID_TAG, BUTTON_PALY_ID);
		PendingIntent intent_paly = PendingIntent.getBroadcast(this,
				BUTTON_PALY_ID, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mRemoteViews.setOnClickPendingIntent(R.id.btn_custom_play, intent_paly);

		// 下一首按钮
		buttonIntent.putExtra(INTENT_BUTTONID_TAG, BUTTON_NEXT_ID);
		PendingIntent intent_next = PendingIntent.getBroadcast(this,
				BUTTON_NEXT_ID, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mRemoteViews.setOnClickPendingIntent(R.id.btn_custom_next, intent_next);

		// Tapping the notification body opens SingleVideoActivity through getDefalutIntent.
		mBuilder.setContent(mRemoteViews).setContentIntent(getDefalutIntent(2)) // 设置PendingIntent
				.setWhen(System.currentTimeMillis()) // 通知产生的时间，会在通知信息里显示
				.setPriority(Notification.PRIORITY_DEFAULT) // 设置该通知优先级
				.setOngoing(true)
				// 不可清除
				.setSmallIcon(R.drawable.ic_launcher);
		Notification notify = mBuilder.build();
		notify.flags = Notification.FLAG_ONGOING_EVENT;
		// A fixed id makes every call replace the same notification instead of adding another.
		mNotificationManager.notify(200, notify);
	}

	/**
	 * Static course data shared with other code: the course, the list of chapters (mElist) and the
	 * track last actually started.
	 */
	public static MediaPlaySerializable mSerializableExtra;

	/**
	 * Side effects come first: it sets mIndexScoID and mCurrentScorm and redraws the notification,
	 * so setPlayVideo then checks downloads for the new track. Example: course_no "C1" and sco_url
	 * "abc/index.html" give ".../course/C1/abc/1.mp3".
	 */
	private String parsePlayUrl(Scorm scrom) {
		mIndexScoID = scrom.getCourse_sco_id();
		mCurrentScorm = scrom;
		showButtonNotify();
		return "http://training.example/tm/course/"
				+ mSerializableExtra.mCourser.course_no + "/"
				+ scrom.getSco_url().split("/")[0] + "/1.mp3";
	}

	/**
	 * The flags argument is passed unchanged as the PendingIntent flags, and the request code is
	 * fixed at 1.
	 */
	public PendingIntent getDefalutIntent(int flags) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(this, SingleVideoActivity.class));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 1,
				intent, flags);
		return pendingIntent;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		mNotificationManager.cancelAll();
		mNotificationManager = null;
		unregisterReceiver(bReceiver);
	}

	/**
	 * Order of choice: a finished download for mIndexScoID, then the stream URL if a network is
	 * available, else a skip in the orType direction (0 back, 1 forward). Offline, these skips
	 * repeat until a list end calls initData, which sets orType to -1 and so stops further
	 * skipping.
	 */
	public void setPlayVideo(String url, int progress) {
		try {
			DownloadInfo path = dbHelper.GetDownloadPath(mIndexScoID);
			if (path != null && path.getStatus() == DownloadStatus.DOWNLOAD_COMPLETE) {
				startPlay(path.getFile_path(), progress);
			} else {
				if (NetWorkUtil.getInstance(this).isNetworkAvailable()) {
					startPlay(url, progress);
				} else {
					if (orType == 0) {
						preVideoPlay();
					} else if (orType == 1) {
						nextVideoPlay();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the track being started into mSerializableExtra, which is what initData falls back
	 * to. The player is reset only when progress is 0.
	 */
	public void startPlay(String url, final int progress) {
		try {
			if (mSerializableExtra.mCurrentScorm != mCurrentScorm) {
				mSerializableExtra.mCurrentScorm = mCurrentScorm;
			}
			if (0 == progress) {// 从头播放
				player.reset();// 把各项参数恢复到初始状态
			}
			player.setDataSource(url);
			// Buffering runs off the main thread; playback starts once it is prepared
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Seeks only after preparation completes, then marks the track playing and
					// redraws the notification.
					player.seekTo(progress);
					mIsPlay = true;
					player.start();
					showButtonNotify();
				}
			});
			player.prepareAsync(); // 进行缓冲
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registered once, in onStartCommand, and unregistered in onDestroy.
	 */
	public void initButtonReceiver() {
		bReceiver = new ButtonBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_BUTTON);
		registerReceiver(bReceiver, intentFilter);
	}

	public class ButtonBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action.equals(ACTION_BUTTON)) {
				// A missing extra gives 0, which matches no case, so only the notification is
				// redrawn.
				int buttonId = intent.getIntExtra(INTENT_BUTTONID_TAG, 0);
				switch (buttonId) {
				case BUTTON_PREV_ID:
					preVideoPlay();
					break;
				case BUTTON_PALY_ID:
					// Toggles the player and mIsPlay together so the icon matches the real state.
					if (player != null) {
						if (player.isPlaying()) {
							mIsPlay = false;
							player.pause();
						} else {
							mIsPlay = true;
							player.start();
						}
					}
					break;
				case BUTTON_NEXT_ID:
					nextVideoPlay();
					break;
				}
				showButtonNotify();
			}
		}
	}

	/**
	 * Last navigation direction: 0 back, 1 forward, -1 once initData has reset at a list end.
	 */
	private int orType;

	/**
	 * Searches mElist for mIndexScoID, first among chapter tracks and then among each chapter's
	 * section tracks. Chapter i>0 goes to chapter i-1's track. Section j>0 goes to section j-1,
	 * section 0 of chapter i>0 goes to the last section of chapter i-1, and the very first item
	 * calls initData.
	 */
	public void preVideoPlay() {
		orType = 0;
		if (mSerializableExtra.mElist.size() > 0) {// 章
			for (int i = 0; i < mSerializableExtra.mElist.size(); i++) {
				Directory directory = mSerializableExtra.mElist.get(i);
				if (directory.getmScorm().getCourse_sco_id()
						.equals(mIndexScoID)) {
					if (i == 0) {
						initData();
						return;
					}
					setPlayVideo(
							parsePlayUrl(mSerializableExtra.mElist.get(i - 1)
									.getmScorm()), 0);
					return;
				} else {// 节
					List<Scorm> scorms = directory.getmScorms();
					for (int j = 0; j < scorms.size(); j++) {
						Scorm scorm = scorms.get(j);
						if (scorm.getCourse_sco_id().equals(mIndexScoID)) {
							if (j == 0) {
								if (i == 0) {
									initData();
									return;
								}
								List<Scorm> getmScorms = mSerializableExtra.mElist
										.get(i - 1).getmScorms();
								setPlayVideo(
										parsePlayUrl(getmScorms.get(getmScorms
												.size() - 1)), 0);
								return;
							}
							setPlayVideo(
									parsePlayUrl(directory.getmScorms()
											.get(j - 1)), 0);
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Chapter track i goes to chapter i+1, and the last chapter calls initData and shows paused. A
	 * section goes to the next section. The last section of a non-final chapter goes to the next
	 * chapter's first section, or to its own track if it has none. Example: chapters A(a1,a2) and
	 * B(b1), current a2, next b1.
	 */
	public void nextVideoPlay() {
		orType = 1;
		if (mSerializableExtra.mElist.size() > 0) {// 章
			for (int i = 0; i < mSerializableExtra.mElist.size(); i++) {
				String course_sco_id = mSerializableExtra.mElist.get(i)
						.getmScorm().getCourse_sco_id();
				if (mIndexScoID.equals(course_sco_id)) {
					if (i == mSerializableExtra.mElist.size() - 1) {
						initData();
						mIsPlay = false;
						showButtonNotify();
						return;
					}
					setPlayVideo(
							parsePlayUrl(mSerializableExtra.mElist.get(i + 1)
									.getmScorm()), 0);
					return;
				} else {// 节
					List<Scorm> childmScorms = mSerializableExtra.mElist.get(i)
							.getmScorms();
					for (int j = 0; j < childmScorms.size(); j++) {
						Scorm mScorm = childmScorms.get(j);
						if (mIndexScoID.equals(mScorm.getCourse_sco_id())) {
							if (j != childmScorms.size() - 1) {
								setPlayVideo(
										parsePlayUrl(childmScorms.get(j + 1)), 0);
								return;
							} else if (j == childmScorms.size() - 1
									&& i == mSerializableExtra.mElist.size() - 1) {
								initData();
								return;
							} else if (j == childmScorms.size() - 1
									&& i != mSerializableExtra.mElist.size() - 1) {
								List<Scorm> nextScorms = mSerializableExtra.mElist.get(i + 1).getmScorms();
								setPlayVideo(
										parsePlayUrl(nextScorms.isEmpty() ? mSerializableExtra.mElist
												.get(i + 1).getmScorm() : nextScorms.get(0)),
										0);
								return;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The guard makes it act once per reset. It points mIndexScoID back at the last track
	 * startPlay actually began and takes mIsPlay from the player.
	 */
	private void initData() {
		if (orType != -1) {
			orType = -1;
			mIndexScoID = mSerializableExtra.mCurrentScorm.getCourse_sco_id();
			mIsPlay = player.isPlaying();
			showButtonNotify();
		}
	}

	/**
	 * Reads versionName from the app's own PackageInfo; lookup failures propagate to the caller.
	 */
	public static String getAppVersion(Context context) throws Exception {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(
				context.getPackageName(), 0);
		String versionName = packInfo.versionName;
		return versionName;
	}

	public static int getSystemVersion() {
		int version = Build.VERSION.SDK_INT;
		return version;
	}
}
