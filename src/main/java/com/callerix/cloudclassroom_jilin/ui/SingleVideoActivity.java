/*
 * Plays one course item's video or audio in a VideoView and moves through the course's items as
 * each one finishes. PlayVideo builds the stream address from the course number, the first segment
 * of the item's URL and the saved definition key, or uses a downloaded file's path. When the
 * player is prepared, updateProgress starts a one-second TimerTask that posts message 987 to the
 * Handler to refresh the seek bar and time label, and writes session time and position through
 * dbHelper. On completion, nextSpeech walks the directory list built by getElist and passes the
 * next item to setPlayVideo, which checks the network type before calling PlayVideo. The static
 * AudioService.mType (0 video, 1 audio, -1 after destroy) is shared with AudioService: onStop
 * hands audio playback to that service when the app leaves the foreground, and onResume takes it
 * back.
 */
package com.callerix.cloudclassroom_jilin.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.download.DownloadInfo;
import com.callerix.cloudclassroom.view.CommonDialog;
import com.callerix.cloudclassroom_jilin.CourseType;
import com.callerix.cloudclassroom_jilin.DownloadStatus;
import com.callerix.cloudclassroom_jilin.MyApplication;
import com.callerix.cloudclassroom_jilin.R;
import com.callerix.cloudclassroom_jilin.adapter.PopupListAdapter;
import com.callerix.cloudclassroom_jilin.bean.Directory;
import com.callerix.cloudclassroom_jilin.bean.MediaPlaySerializable;
import com.callerix.cloudclassroom_jilin.bean.Scorm;
import com.callerix.cloudclassroom_jilin.download.DownloadCourseManager;
import com.callerix.cloudclassroom_jilin.tools.CustomDialogUtil;
import com.callerix.cloudclassroom_jilin.tools.DateUtil;
import com.callerix.cloudclassroom_jilin.tools.UIs;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 类作用:单课件（视频）播放页面
 * 
 */
@SuppressLint("HandlerLeak")
public class SingleVideoActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	/** 视频播放控件 */
	private VideoView mVideoView;
	/** 返回按钮,全部课程按钮,播放/暂停按钮 */
	private ImageView iv_back, iv_allcourse, iv_play;
	/** 显示播放时间,标题,清晰度 */
	private TextView tv_time, tv_title, tv_resolution;
	/** 课程目录弹窗 */
	public PopupWindow popupWindow;
	/** 进度条 */
	private SeekBar sbar;
	/** 当前播放时间,当前播放记录时间,当前单课件总播放时间 */
	private int current_time, ScoCurrentTime, session_time;
	/** 正在播放的记录时间 和 视频总时长 */
	private int scromcurrent_time = 0, duration = 0;
	/**
	 * ll_video_cache is the loading indicator: it is shown while a source loads or buffers, and
	 * hidden in onPrepared or when buffering ends while playing. ll_resolution is the definition
	 * picker, opened from tv_resolution and closed by tapping it or choosing a button.
	 */
	private LinearLayout ll_video_cache, ll_resolution;
	/** 清晰度3选 */
	private RadioGroup radioGroup;
	/**
	 * rb01, rb02 and rb03 correspond to the saved key values 1, 2 and 3 and to the file names
	 * 1_L.mp4, 1.mp4 and 1_H.mp4.
	 */
	private RadioButton rb01, rb02, rb03;
	/** 视频当前播放地址 */
	private String videoURL;
	/**
	 * Position in milliseconds saved by videoPause; -1 means no pending resume point. videoStart
	 * and onRestart seek to it and reset it to -1, and onStop passes it to AudioService as a
	 * string.
	 */
	private int seekbar_video = -1;
	/**
	 * The title bar and the control bar are always shown and hidden together, by
	 * showMediaControler and by message 789.
	 */
	private RelativeLayout rl_full_title, mediaControler;
	/**
	 * True while the directory popup is open, so that showMediaControler does not schedule the
	 * five-second auto-hide; the dismiss listener clears it.
	 */
	private boolean flag;
	private PopupListAdapter elvAdapter;
	private CourseBean mCourse;
	/**
	 * mScorm is the item passed in the intent; ongoingScorm is the item currently loaded, whose
	 * sco_id receives every position and session-time write.
	 */
	private Scorm mScorm, ongoingScorm;
	/** 记录数据库表的点击行的ScoId,标记点击的视频章节ID,标记当前正在播放的视频章节ID */
	private String scoID, indexScoID;
	/**
	 * One shared Timer and at most one live progress task; PlayVideo cancels the task under the
	 * activity lock and updateProgress replaces it.
	 */
	private Timer timer;
	private TimerTask videoProgressTask;
	private Intent mServiceIntent;
	/**
	 * Set in onPause from isPlaying; onStop starts AudioService only when this is true.
	 */
	private boolean mIsPlay;
	private int courseware_type;
	/**
	 * Writes the "key" definition choice into sp, which PlayVideo reads back with a default of 2.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Filled in place by getElist in onCreate, walked by nextSpeech and passed to AudioService
	 * inside MediaPlaySerializable.
	 */
	private ArrayList<Directory> elist = new ArrayList<Directory>();
	/**
	 * screenHeight receives the display's widthPixels and screenWidth its heightPixels. The popup
	 * uses screenHeight / 5 * 2 as its width, so a 1920-pixel-wide display gives 1920 / 5 * 2 =
	 * 768.
	 */
	private int screenHeight, screenWidth;
	/**
	 * Created on the main thread, so handleMessage runs there. Codes: 500 schedules 789 five
	 * seconds later, 789 hides the bars unless the popup is showing, 987 refreshes progress, 998
	 * pauses remote playback, and 999 runs isNet.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 500:
				// Each 500 message creates a one-shot Timer whose thread posts 789 back, so the
				// view change still happens on the main thread.
				Timer singleController = new Timer();
				singleController.schedule(new TimerTask() {

					@Override
					public void run() {
						handler.sendEmptyMessage(789);
					}
				}, 5000);
				break;
			case 789:
				if (popupWindow != null && popupWindow.isShowing()) {
					// Returning here leaves the bars visible while the popup is open; its dismiss
					// listener posts 789 again afterwards.
					return;
				} else {
					if (mediaControler != null) {
						mediaControler.setVisibility(View.GONE);
						rl_full_title.setVisibility(View.GONE);
					}
				}
				break;
			case 987:
				// VideoView reports milliseconds; dividing by 1000 matches the seek bar, whose max
				// is the duration in seconds.
				updatePlayTimer(mVideoView.getCurrentPosition() / 1000, mVideoView.getDuration() / 1000);
				setVideoStatus();
				break;
			case 998:
				// Only addresses under the course server prefix are paused; a downloaded file path
				// does not contain it and keeps playing.
				if (mVideoView.isPlaying() && videoURL.contains("http://www.course-host.example/tm/course/")) {
					videoPause();
				}
				break;
			case 999:
				isNet();
				break;
			}

		};
	};

	/**
	 * The order matters: AudioService.mType is set from the "_mp3" suffix before getElist because
	 * getElist filters on it, and PlayVideo runs last, once views, listeners and extras are ready.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_video);
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
		screenHeight = dpMetrics.widthPixels;// 屏幕宽度像素
		screenWidth = dpMetrics.heightPixels;// 屏幕高度像素
		findView();
		initVideoView();
		// Both extras are dereferenced immediately, so the caller must supply "scrom" and
		// "course".
		mScorm = (Scorm) getIntent().getSerializableExtra("scrom");
		mCourse = (CourseBean) getIntent().getSerializableExtra("course");
		courseware_type = mCourse.courseware_type;
		tv_title.setText(mScorm.getSco_name());
		radioGroupCheckedChange();
		editor = sp.edit();
		if (mScorm.getCourse_sco_id().endsWith("_mp3")) {
			AudioService.mType = 1;
		} else {
			AudioService.mType = 0;
		}
		getElist(elist);// 初始化进行过滤后集合
		PlayVideo(mScorm);
	}

	/**
	 * 初始化控件
	 */
	private void findView() {
		mVideoView = (VideoView) findViewById(R.id.mvideo);
		rl_full_title = (RelativeLayout) findViewById(R.id.rl_full_title);
		mediaControler = (RelativeLayout) findViewById(R.id.rlController);
		ll_video_cache = (LinearLayout) findViewById(R.id.ll_video_cache);
		ll_resolution = (LinearLayout) findViewById(R.id.ll_resolution);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_allcourse = (ImageView) findViewById(R.id.iv_allcourse);
		iv_play = (ImageView) findViewById(R.id.iv_play);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_current_time);
		tv_resolution = (TextView) findViewById(R.id.tv_resolution);
		sbar = (SeekBar) findViewById(R.id.sb_video_progress);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		rb01 = (RadioButton) findViewById(R.id.rb01);
		rb02 = (RadioButton) findViewById(R.id.rb02);
		rb03 = (RadioButton) findViewById(R.id.rb03);
		iv_back.setOnClickListener(this);
		tv_resolution.setOnClickListener(this);
		ll_resolution.setOnClickListener(this);
		iv_allcourse.setOnClickListener(this);
		iv_play.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_play:
			if (mVideoView.isPlaying()) {
				videoPause();
			} else {
				if (netWorkUtil.isMPNetwork() == 1) {
					videoStart();
				} else if (netWorkUtil.isMPNetwork() == 2) {
					CommonDialog.Builder builder = new CommonDialog.Builder(context);
					builder.setTitle(R.string.Customdialog_title);
					builder.setMessage(R.string.Customdialog_play);
					builder.setPositiveButton(R.string.Customdialog_rightPlay, new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							videoStart();
							dialog.dismiss();
						}
					});

					builder.setNegativeButton(R.string.Customdialog_left, new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Declining leaves playback paused and restores the play icon.
							iv_play.setImageResource(R.drawable.btn_play_blue);
						}
					});
					builder.create().show();
				} else {
					videoStart();
				}
			}
			break;
		case R.id.iv_allcourse:
			View view = LayoutInflater.from(this).inflate(R.layout.popwindow, null);
			// The popup height is the display height minus the heights of the control bar and
			// title bar, so it fits between them.
			popupWindow = new PopupWindow(view, screenHeight / 5 * 2, screenWidth - mediaControler.getHeight() - rl_full_title.getHeight(), false);
			ExpandableListView list = (ExpandableListView) view.findViewById(R.id.pop_list);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置背景
			popupWindow.setAnimationStyle(R.style.PopuAnimation);
			popupWindow.setOnDismissListener(new poponDismissListener());
			popupWindow.showAsDropDown(iv_allcourse);
			// 触摸弹窗内容时关闭弹窗
			popupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Any touch on the popup content closes it; returning false still lets the
					// list handle the touch.
					popupWindow.setFocusable(false);
					popupWindow.dismiss();
					return false;
				}
			});

			// A fresh list is loaded from the database for the adapter, separate from the field
			// elist; indexScoID lets the adapter mark the playing item.
			List<Directory> elist = getElist(null);
			elvAdapter = new PopupListAdapter(this, ctx, mInflater, elist, indexScoID);
			list.setAdapter(elvAdapter);
			// The adapter has just been set, so no group is expanded and getCount equals the
			// number of groups.
			int groupCount = list.getCount();
			for (int m = 0; m < groupCount; m++) {
				list.expandGroup(m);
			}
			// Selects the row whose id equals indexScoID, whether it is a group entry or a child.
			for (int i = 0; i < elist.size(); i++) {
				Scorm getmScorm = elist.get(i).getmScorm();
				if (getmScorm.getCourse_sco_id().equals(indexScoID)) {
					list.setSelectedGroup(i);
				}

				List<Scorm> mChildScorms = elist.get(i).getmScorms();
				for (int j = 0; j < mChildScorms.size(); j++) {
					if (mChildScorms.get(j).getCourse_sco_id().equals(indexScoID)) {
						list.setSelectedChild(i, j, true);
					}

				}
			}

			list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					// Consuming group clicks keeps every group expanded.
					return true;
				}
			});

			if (popupWindow != null && popupWindow.isShowing()) {
				// Setting flag first makes showMediaControler show the bars without scheduling the
				// auto-hide while the popup is open.
				flag = true;
				showMediaControler();
			}
			break;
		case R.id.tv_resolution:
			ll_resolution.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_resolution:
			ll_resolution.setVisibility(View.GONE);
			break;
		}
	}

	private void showMediaControler() {
		// Any pending 789 is removed so the five-second hide restarts from the latest touch.
		mediaControler.setVisibility(View.VISIBLE);
		rl_full_title.setVisibility(View.VISIBLE);
		if (handler.hasMessages(789)) {
			handler.removeMessages(789);
		}
		if (!flag) {
			handler.sendEmptyMessageDelayed(789, 5 * 1000);
		}
	}
	
	/** 
	 * 类作用:popwindow消失监听,dismiss后发送消息
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {
		public void onDismiss() {
			// Clearing flag and posting 789 immediately hides the bars as soon as the popup
			// closes.
			flag = false;
			handler.sendEmptyMessage(789);
		}
	}

	/**
	 * 重载 RadioGroup 状态改变事件
	 */
	public void radioGroupCheckedChange() {
		// This listener also fires when PlayVideo calls setChecked on a different button, which is
		// before PlayVideo sets its own URI.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 获取当前播放时间
				scromcurrent_time = mVideoView.getCurrentPosition() / 1000;
				String url = "";
				switch (checkedId) {
				case R.id.rb01:
					tv_resolution.setText(rb01.getText().toString());
					ll_resolution.setVisibility(View.GONE);
					editor.putInt("key", 1);
					editor.commit();
					// The address is built from ongoingScorm, the loaded item, and from the first
					// "/" segment of its sco URL.
					url = "http://www.course-host.example/tm/course/"
					+ mCourse.course_no + "/" + ongoingScorm.getSco_url().split("/")[0]
					+ "/1_L.mp4";
					break;
				case R.id.rb02:
					tv_resolution.setText(rb02.getText().toString());
					ll_resolution.setVisibility(View.GONE);
					editor.putInt("key", 2);
					editor.commit();
					url = "http://www.course-host.example/tm/course/"
					+ mCourse.course_no + "/" + ongoingScorm.getSco_url().split("/")[0]
					+ "/1.mp4";
					break;
				case R.id.rb03:
					tv_resolution.setText(rb03.getText().toString());
					ll_resolution.setVisibility(View.GONE);
					editor.putInt("key", 3);
					editor.commit();
					url = "http://www.course-host.example/tm/course/"
					+ mCourse.course_no + "/" + ongoingScorm.getSco_url().split("/")[0]
					+ "/1_H.mp4";
					break;
				}

				// The new source shows the loading indicator until onPrepared hides it.
				ll_video_cache.setVisibility(View.VISIBLE);
				mVideoView.setVideoURI(Uri.parse(url));
				mVideoView.seekTo(scromcurrent_time * 1000);
			}
		});
	}

	/**
	 * 设置视频播放状态图标
	 */
	public void setVideoStatus() {
		// Picks the pause icon while playing and the play icon otherwise.
		if (mVideoView.isPlaying()) {
			if (!iv_play.getDrawable().equals(getResources().getDrawable(R.drawable.btn_pause_blue))) {
				iv_play.setImageResource(R.drawable.btn_pause_blue);
			}
		} else {
			if (!iv_play.getDrawable().equals(getResources().getDrawable(R.drawable.btn_play_blue))) {
				iv_play.setImageResource(R.drawable.btn_play_blue);
			}
		}

	}

	/**
	 * 类作用:网络变化处理方法
	 */
	public void isNet() {
		// During remote playback, this pauses and asks whether to continue. Accepting resumes
		// playback and restarts queued downloads. Declining cancels each running download handler
		// and stores PAUSE for it. If no remote playback is running, the download dialog from
		// CustomDialogUtil is shown instead.
		if (mVideoView.isPlaying() && videoURL.contains("http://www.course-host.example/tm/course/")) {
			videoPause();
			CommonDialog.Builder builder = new CommonDialog.Builder(context);
			builder.setTitle(R.string.Customdialog_title);
			builder.setMessage(R.string.Customdialog_play);
			builder.setPositiveButton(R.string.Customdialog_rightPlay, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MyApplication.setMark(1);
					videoStart();

					boolean waitDownload = dbHelper.isWaitDownload();
					if (waitDownload) {
						downloadManager.onNewDownLoad();
					}
					dialog.dismiss();
				}
			});

			builder.setNegativeButton(R.string.Customdialog_left, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MyApplication.setMark(1);
					List<DownloadInfo> list = dbHelper.getINTODownloadCourse();
					for (int i = 0; i < list.size(); i++) {
						// 停止下载改为暂停
						String course_sco_id = list.get(i).getTarg_id();
						HttpHandler<File> httpHandler = DownloadCourseManager.downloadHandlers.get(course_sco_id);
						if (httpHandler != null)
							httpHandler.cancel();
						// 数据库修改课件的下载状态
						dbHelper.updateDownloadCourseStatus(course_sco_id, DownloadStatus.PAUSE);
					}
					dialog.dismiss();
				}
			});
			builder.create().show();

		} else {

			CustomDialogUtil.PopDownDialog(context, dbHelper, downloadManager);
		}

	}

	/**
	 * 暂停视频播放方法
	 */
	public void videoPause() {
		// The position is stored before pausing so that videoStart or onRestart can seek back to
		// it.
		seekbar_video = mVideoView.getCurrentPosition();
		mVideoView.pause();
		setVideoStatus();
	}

	/**
	 * 启动视频播放方法
	 */
	public void videoStart() {
		// PlayVideo sets scoID equal to indexScoID, so this branch resumes the loaded item.
		// Otherwise indexScoID is moved to scoID and nextSpeech advances from there.
		if (scoID.endsWith(indexScoID)) {
			boolean downloadHave = dbHelper.isDownloadHave(indexScoID);
			// Playback is allowed if the item is downloaded or the network type is 1 or 2;
			// otherwise a toast is shown.
			if (downloadHave || netWorkUtil.isMPNetwork() == 1 || netWorkUtil.isMPNetwork() == 2) {
				mVideoView.start();
				if (seekbar_video != -1) {
					mVideoView.seekTo(seekbar_video);
					seekbar_video = -1;
				}
				setVideoStatus();
			} else {
				UIs.showToast(ctx, R.string.network_not_available, 0);
			}
		} else {
			indexScoID = scoID;
			nextSpeech();
			setVideoStatus();
		}
	}

	/**
	 * 类作用:单课件视频播放方法 方法作用：视频初始化路径地址,指定清晰度,指定路径地址,播放开始,更新数据库时间
	 */
	public void PlayVideo(Scorm mScorm) {
		// The indicator stays visible until onPrepared. Cancelling the old task here stops it from
		// writing progress while the source changes.
		ll_video_cache.setVisibility(View.VISIBLE);
		// The progress task is stopped before the switch; onPrepared starts a new one.
		synchronized (this) {
			if (videoProgressTask != null) {
				videoProgressTask.cancel();
				videoProgressTask = null;
			}
		}
		// indexScoID is empty only before the first PlayVideo. On a later switch to a different
		// item, the old item's position and learn count are saved before ongoingScorm is replaced.
		if (!TextUtils.isEmpty(indexScoID)) {
			if (!mScorm.getCourse_sco_id().equals(ongoingScorm.getCourse_sco_id())) {
				dbHelper.updateScormJL(scromcurrent_time, DateUtil.getCurrentTime(), ongoingScorm.getSco_id());
				dbHelper.updateSingleLearnTimes(ongoingScorm.getSco_id());
			}
		}
		ongoingScorm = mScorm;
		// 是否已下载
		boolean downloadHave = dbHelper.isDownloadHave(mScorm.getCourse_sco_id());
		// 是否有高清或低清
		if ((downloadHave || mCourse.definition == 0) || (courseware_type == CourseType.NEW_LESSON && AudioService.mType == 1)) {
			// The definition label is hidden for downloaded items, for courses whose definition is
			// 0, and for audio in NEW_LESSON courses.
			tv_resolution.setVisibility(View.GONE);
		} else {
			tv_resolution.setVisibility(View.VISIBLE);
			// 根据保存的值 清晰度显示
			if (mCourse.definition == 1) {
				// When no choice has been saved, key 2 is used, which selects the 1.mp4 file.
				int key = sp.getInt("key", 2);
				if (key == 1) {
					tv_resolution.setText(rb01.getText().toString());
					rb01.setChecked(true);
				} else if (key == 2) {
					tv_resolution.setText(rb02.getText().toString());
					rb02.setChecked(true);
				} else if (key == 3) {
					tv_resolution.setText(rb03.getText().toString());
					rb03.setChecked(true);
				}
			}
		}

		// Making both ids equal lets the next videoStart resume this item directly.
		indexScoID = mScorm.getCourse_sco_id();
		scoID = indexScoID;
		// The saved position is in seconds and is multiplied by 1000 at seekTo below.
		ScoCurrentTime = dbHelper.getScormTime(indexScoID);// 加载Scrom上次播放时间

		// 更新单课件学习次数
		dbHelper.updateLearnTimes(mScorm);

		session_time = mScorm.getSession_time();// 当前单课件总播放时间
		// Only the first path segment of the sco URL is used. For example, "abc/index.html" gives
		// the base ".../course_no/abc", and key 3 then adds "/1_H.mp4".
		String url = "http://www.course-host.example/tm/course/"
		+ mCourse.course_no + "/" + mScorm.getSco_url().split("/")[0];

		int key = sp.getInt("key", 2);

		if (courseware_type == CourseType.NEW_LESSON) {
			// 判断是视频，还是音频
			if (AudioService.mType == 0) {
				// 视频播放
				if (mCourse.definition == 1) {
					if (key == 1) {
						url += "/1_L.mp4";
					} else if (key == 3) {
						url += "/1_H.mp4";
					} else {
						url += "/1.mp4";
					}
				} else {
					url += "/1.mp4";
				}
				AudioService.mType = 0;// 初始化状态为视频
			} else if (AudioService.mType == 1) {
				// 音频播放
				url += "/1.mp3";
				AudioService.mType = 1;// 初始化状态为音频
			}

		} else {
			if (mCourse.definition == 1) {
				if (key == 1) {
					url += "/1_L.mp4";
				} else if (key == 3) {
					url += "/1_H.mp4";
				} else {
					url += "/1.mp4";
				}
			} else {
				url += "/1.mp4";
			}
		}

		// A download record with a file path replaces the remote address with that local path.
		downloadHave = dbHelper.isDownloadHave(mScorm.getCourse_sco_id());
		if (downloadHave) {
			DownloadInfo DownloadPath = dbHelper.GetDownloadPath(mScorm.getCourse_sco_id());
			if (DownloadPath != null) {
				url = DownloadPath.getFile_path();
			}
		}

		videoURL = url;
		tv_title.setText(mScorm.getSco_name());
		mVideoView.setVideoURI(Uri.parse(url));
		// The seek is issued before start so that playback resumes at the stored point.
		mVideoView.seekTo(ScoCurrentTime * 1000);
		mVideoView.start();

		// Repeats the label visibility check with the download state read again just above.
		if (downloadHave || mCourse.definition == 0 || (courseware_type == CourseType.NEW_LESSON && AudioService.mType == 1)) {
			tv_resolution.setVisibility(View.GONE);
		} else {
			tv_resolution.setVisibility(View.VISIBLE);
		}
		// Message 500 hides the bars five seconds after playback begins.
		handler.sendEmptyMessage(500);
		iv_play.setImageResource(R.drawable.btn_pause_blue);
	}

	/**
	 * 更新播放进度条和记录学习进度
	 */
	private void updateProgress(final Scorm mScorm) {
		// The Timer is reused. Any previous task is cancelled so that only one one-second tick
		// updates progress at a time.
		if (timer == null) {
			timer = new Timer();
		}
		// 取消上一次的计时任务,避免重复计时
		if (videoProgressTask != null) {
			videoProgressTask.cancel();
		}

		videoProgressTask = new TimerTask() {
			@Override
			public void run() {
				synchronized (SingleVideoActivity.this) {
					// The identity check runs under the same lock as the cancellation in
					// PlayVideo, so a tick already started for a replaced task writes nothing.
					// Each tick while playing adds one second to session_time.
					if (videoProgressTask == this && mVideoView != null && mVideoView.isPlaying()) {
						handler.sendEmptyMessage(987);

						session_time++;
						dbHelper.updateScoSessionTime(session_time, ongoingScorm.getSco_id());
						// 当前视频播放的时间
						scromcurrent_time = mVideoView.getCurrentPosition() / 1000;
						// 更新数据库时间
						dbHelper.updateScormJL(scromcurrent_time, DateUtil.getCurrentTime(), ongoingScorm.getSco_id());
					}
				}
			}
		};
		// Runs immediately and then every 1000 ms on the Timer thread; view updates go through
		// message 987.
		timer.scheduleAtFixedRate(videoProgressTask, 0, 1000);
	}

	/**
	 * 拖动条拖动事件,进度条改变时
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only drags by the user seek. updatePlayTimer calls setProgress with fromUser false,
		// which avoids a seek loop; progress is in seconds, hence the factor of 1000.
		if (fromUser == true) {
			mVideoView.seekTo(progress * 1000);
		}
	}

	/**
	 * 拖动条拖动开始事件
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * 拖动条拖动结束事件
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * 类作用:初始化视频相关
	 */
	private void initVideoView() {
		// The Timer is cancelled in onDestroy.
		timer = new Timer();
		sbar.setOnSeekBarChangeListener(this);
		// A touch on the video shows the bars; returning false still lets VideoView receive the
		// touch.
		mVideoView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showMediaControler();
				return false;
			}
		});

		// 装载完毕事件
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// 更新视频播放进度条
				ll_video_cache.setVisibility(View.GONE);
				setVideoStatus();
				// Runs after every prepare, including definition switches, so progress restarts
				// for the new source.
				updateProgress(ongoingScorm);
			}
		});
		// 完毕事件
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// 更新播放时间为0
				scromcurrent_time = 0;
				// The stored position is reset to 0 so the finished item starts from the beginning
				// next time, before nextSpeech advances.
				dbHelper.updateScormJL(scromcurrent_time, DateUtil.getCurrentTime(), ongoingScorm.getSco_id());
				nextSpeech();
			}
		});
		mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				// Shows the indicator while buffering and hides it after buffering only if the
				// player is playing.
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					ll_video_cache.setVisibility(View.VISIBLE);
				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					if (mp.isPlaying()) {
						ll_video_cache.setVisibility(View.GONE);
					}
				}
				// Returning true marks the info event as handled.
				return true;
			}
		});
	}

	/**
	 * 点击下一小节
	 */
	public void nextSpeech() {

		// The directory popup is closed before moving to the next item.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// The playing item is looked up first as a group entry, then among that group's children.
		// After the last child of a group comes the first child of the next group, or that group's
		// own entry if it has no children. After the final item, only the play icon is reset.
		if (elist.size() > 0) {
			for (int i = 0; i < elist.size(); i++) {
				Directory directory = elist.get(i);
				Scorm mScorm = directory.getmScorm();
				if (indexScoID.equals(mScorm.getCourse_sco_id())) {
					if (i == elist.size() - 1) {
						iv_play.setImageResource(R.drawable.btn_play_blue);
						return;
					}

					// When the playing item is a group entry, the next group's entry follows
					// directly; this group's children are not visited.
					mScorm = elist.get(i + 1).getmScorm();
					setPlayVideo(mScorm);
					return;
				} else {
					List<Scorm> childmScorms = directory.getmScorms();
					for (int j = 0; j < childmScorms.size(); j++) {
						Scorm childmScorm = childmScorms.get(j);
						if (indexScoID.equals(childmScorm.getCourse_sco_id())) {
							if (j != childmScorms.size() - 1) {
								setPlayVideo(childmScorms.get(j + 1));
								return;
							} else if (j == childmScorms.size() - 1 && i == elist.size() - 1) {
								iv_play.setImageResource(R.drawable.btn_play_blue);
								return;
							} else if (j == childmScorms.size() - 1 && i != elist.size() - 1) {
								List<Scorm> nextScorms = elist.get(i + 1).getmScorms();
								// After the last child of group i, the first child of group i + 1
								// plays, or its own entry if it has no children.
								setPlayVideo(nextScorms.isEmpty() ? elist.get(i + 1).getmScorm() : nextScorms.get(0));
								return;
							}
						}

					}
				}

			}

		}
	}

	/* 根据网络条件进行接下来的判断 播放视频 */
	private void setPlayVideo(final Scorm scorm) {
		// Network type 1 plays directly and type 2 asks first. With any other type, only
		// downloaded items play: otherwise indexScoID moves to this item and nextSpeech recurses,
		// skipping items until a downloaded one or the end is reached.
		if (netWorkUtil.isMPNetwork() == 1) {
			PlayVideo(scorm);
			indexScoID = scorm.getCourse_sco_id();
		} else if (netWorkUtil.isMPNetwork() == 2) {
			CommonDialog.Builder builder = new CommonDialog.Builder(context);
			builder.setTitle(R.string.Customdialog_title);
			builder.setMessage(R.string.Customdialog_play);
			builder.setPositiveButton(R.string.Customdialog_rightPlay, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					PlayVideo(scorm);
					indexScoID = scorm.getCourse_sco_id();
					dialog.dismiss();
				}
			});

			builder.setNegativeButton(R.string.Customdialog_left, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					iv_play.setImageResource(R.drawable.btn_play_blue);
				}
			});
			builder.create().show();
		} else {
			boolean downloadHave = dbHelper.isDownloadHave(scorm.getCourse_sco_id());
			if (downloadHave) {
				scoID = indexScoID;
				PlayVideo(scorm);
				indexScoID = scorm.getCourse_sco_id();
			} else {
				indexScoID = scorm.getCourse_sco_id();
				nextSpeech();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Saves only when duration is nonzero, which means updatePlayTimer has run at least once
		// for this activity.
		if (mCourse != null && (mCourse.courseware_type == CourseType.SINGLEVIDEO || mCourse.courseware_type == CourseType.NEW_LESSON)) {
			if (duration != 0) {
				dbHelper.updateScormJL(scromcurrent_time, DateUtil.getCurrentTime(), ongoingScorm.getSco_id());
				dbHelper.updateSingleLearnTimes(ongoingScorm.getSco_id());
			}
		}

		// Audio playback moves to AudioService only when the app has left the foreground, the
		// lesson is audio and playback was running at onPause. Any earlier service intent is
		// stopped first, and the new one carries the position, course, list and current item.
		if (!isForeground(this) && courseware_type == CourseType.NEW_LESSON && AudioService.mType == 1) {
			if (mIsPlay) {
				stopService();
				mServiceIntent = new Intent(this, AudioService.class);
				mServiceIntent.putExtra("seekbar_video", seekbar_video + "");
				mServiceIntent.putExtra("Serializable", new MediaPlaySerializable(mCourse, elist, ongoingScorm));
				startService(mServiceIntent);
			}

		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Restores the position saved by videoPause in onPause.
		if (mVideoView.isPlaying() && seekbar_video != -1) {
			mVideoView.seekTo(seekbar_video);
			seekbar_video = -1;
		}
		setVideoStatus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the app is in the foreground and AudioService holds a player for an audio lesson,
		// playback comes back here. The service's current item is loaded, its position is used for
		// seekTo, and title, adapter highlight and time are synced. The service is then stopped.
		if (isForeground(this)) {
			if (courseware_type == CourseType.NEW_LESSON && AudioService.mType == 1 && AudioService.player != null) {

				if (AudioService.player.isPlaying()) {
					AudioService.player.pause();
					// parsePlayUrl also sets ongoingScorm to the service's current item, so later
					// progress writes go to that item.
					mVideoView.setVideoURI(Uri.parse(parsePlayUrl(AudioService.mSerializableExtra.mCurrentScorm)));
					seekbar_video = AudioService.player.getCurrentPosition();
					mVideoView.seekTo(seekbar_video);
					mVideoView.start();
				} else {
					seekbar_video = AudioService.player.getCurrentPosition();
					mVideoView.seekTo(seekbar_video);
				}
				indexScoID = AudioService.mSerializableExtra.mCurrentScorm.getCourse_sco_id();
				tv_title.setText(AudioService.mSerializableExtra.mCurrentScorm.getSco_name());
				if (elvAdapter != null) {
					elvAdapter.setScoId(indexScoID);
				}
				updatePlayTimer(AudioService.player.getCurrentPosition() / 1000, AudioService.player.getDuration() / 1000);
				setVideoStatus();
			}
			stopService();
		}
	}

	/**
	 * 更新视频播放相关相关状态
	 * 
	 * @param startTimer
	 *            当前时间
	 * @param totalTimer
	 *            总时间
	 */
	private void updatePlayTimer(int startTimer, int totalTimer) {
		// Minutes are not capped at 60. For example, startTimer 125 and totalTimer 3725 display
		// "02:05/62:05".
		duration = totalTimer;
		current_time = startTimer;
		scromcurrent_time = current_time;
		int max = sbar.getMax();
		sbar.setProgress(current_time);
		// 判断滚动进度条是否有改变
		if (max != duration) {
			// setMax is called only when the duration changes.
			sbar.setMax(duration);
		}
		int min = duration / 60, s = duration % 60;
		int current_min = current_time / 60, current_s = current_time % 60;
		tv_time.setText(String.format("%02d:%02d", current_min, current_s) + "/" + String.format("%02d:%02d", min, s));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// videoPause also stores the position in seekbar_video for onRestart and AudioService.
		mIsPlay = mVideoView.isPlaying();
		if (mIsPlay) {
			mIsPlay = true;
			videoPause();
		} else {
			mIsPlay = false;
		}
	}

	/**
	 * 判断当前应用程序处于前台还是后台
	 */
	public static boolean isForeground(Context context) {
		// Looks at the top activity of the most recent task and compares its package with this
		// app's package; an empty task list yields false.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 解析当前播放地址
	 */
	private String parsePlayUrl(Scorm scrom) {
		// A local path is returned only when the download status is DOWNLOAD_COMPLETE; otherwise
		// the remote address of the 1.mp3 file is returned.
		ongoingScorm = scrom;
		// 判断是否已下载完成
		DownloadInfo getDownloadPath = dbHelper.GetDownloadPath(scrom.getCourse_sco_id());
		if (null != getDownloadPath && getDownloadPath.getStatus() == DownloadStatus.DOWNLOAD_COMPLETE) {
			return getDownloadPath.getFile_path();
		} else {
			return "http://www.course-host.example/tm/course/" + mCourse.course_no + "/" + scrom.getSco_url().split("/")[0] + "/1.mp3";
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the shared Timer and its task, then resets mType to -1.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (videoProgressTask != null) {
			videoProgressTask.cancel();
		}
		// 重置标记位
		AudioService.mType = -1;
		stopService();
	}

	/**
	 * 关闭AudioService
	 */
	private void stopService() {
		// Does nothing unless this activity started the service; nulling the intent makes repeated
		// calls harmless.
		if (mServiceIntent != null) {
			stopService(mServiceIntent);
			mServiceIntent = null;
		}
	}

	/**
	 * 获取课件分层集合
	 * 
	 * @param elist 要填充的集合,为null时新建
	 * @return 过滤后的课件目录集合
	 */
	public List<Directory> getElist(List<Directory> elist) {
		// Reloads the items for mCourse and keeps only type 1 rows whose "_mp3" suffix matches
		// mType: 1 requires the suffix and 0 forbids it. With mType -1 nothing is kept. Each kept
		// row becomes a Directory with its child items, and the passed list, or a new one when
		// null, is cleared, filled and returned.
		List<Scorm> list = dbHelper.getScrom(mCourse.getCourseId());
		if (elist == null) {
			elist = new ArrayList<Directory>();
		} else {
			elist.clear();
		}
		for (int i = 0; i < list.size(); i++) {
			Scorm mScorm = list.get(i);
			Directory directory = new Directory();
			if (mScorm.getType() == 1) {
				if (AudioService.mType == 1 && mScorm.getCourse_sco_id().endsWith("_mp3")) {
					directory.setmScorm(mScorm);
					List<Scorm> childScrom = dbHelper.getChildScrom(mScorm.getCourse_sco_id());
					directory.setmScorms(childScrom);
					elist.add(directory);
				} else if (AudioService.mType == 0 && !mScorm.getCourse_sco_id().endsWith("_mp3")) {
					directory.setmScorm(mScorm);
					List<Scorm> childScrom = dbHelper.getChildScrom(mScorm.getCourse_sco_id());
					directory.setmScorms(childScrom);
					elist.add(directory);
				}
			}
		}
		return elist;
	}

}
