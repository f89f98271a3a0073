/*
 * Shows one course's detail screen with an embedded player: it loads the course record from the
 * local database or the server, fetches and parses the course manifest, then builds the tab pages
 * and enables playback. Playback goes through setPlayVideo, which handles the network check, and
 * then PlayVideo, which picks a downloaded file or a server URL for the chosen quality, seeks to
 * the saved position and starts a one-second timer that writes session time and position to the
 * database. The directory list is rebuilt from the database by getElist, and the highlighted item
 * is pushed to the listeners registered through OnMainListener(int, ...), so those listeners must
 * be registered before playback starts. For NEW_LESSON courses in audio mode, onStop hands
 * playback to AudioService when the app leaves the foreground, and onResume takes it back.
 */
package com.callerix.cloudclassroom_jilin.ui;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_jilin.CourseType;
import com.callerix.cloudclassroom_jilin.DownloadStatus;
import com.callerix.cloudclassroom_jilin.MyApplication;
import com.callerix.cloudclassroom_jilin.R;
import com.callerix.cloudclassroom_jilin.adapter.FragmentAdapter;
import com.callerix.cloudclassroom_jilin.adapter.PopupListAdapter;
import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.bean.JsonCourseBean;
import com.callerix.cloudclassroom.callback.Payload;
import com.callerix.cloudclassroom.ui.BaseWebActivity;
import com.callerix.cloudclassroom.util.EventBusUtil;
import com.callerix.cloudclassroom_jilin.HttpUrls;
import com.callerix.cloudclassroom_jilin.bean.Directory;
import com.callerix.cloudclassroom.download.DownloadInfo;
import com.callerix.cloudclassroom_jilin.bean.MediaPlaySerializable;
import com.callerix.cloudclassroom_jilin.bean.Scorm;
import com.callerix.cloudclassroom_jilin.bean.SyncData;
import com.callerix.cloudclassroom_jilin.bean.SyncDataClass;
import com.callerix.cloudclassroom_jilin.bean.User_Course;
import com.callerix.cloudclassroom_jilin.download.DownloadCourseManager;
import com.callerix.cloudclassroom_jilin.tools.CustomDialogUtil;
import com.callerix.cloudclassroom_jilin.tools.DateUtil;
import com.callerix.cloudclassroom.util.DisplayUtil;
import com.callerix.cloudclassroom.util.FileUtils;
import com.callerix.cloudclassroom_jilin.tools.UIs;
import com.callerix.cloudclassroom_jilin.ui.fragment.DirectoryFragment;
import com.callerix.cloudclassroom.ui.fragment.EvaluateFragment;
import com.callerix.cloudclassroom.ui.fragment.IntroFragment;
import com.callerix.cloudclassroom_jilin.ui.fragment.MiniReadFragment;
import com.callerix.cloudclassroom_jilin.ui.fragment.NotesFragment;
import com.callerix.cloudclassroom_jilin.ui.fragment.WebFragment;
import com.callerix.cloudclassroom.view.CommonDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the seek bar callbacks for the progress bar, and the gesture and touch listeners that
 * turn vertical swipes on rl into volume steps.
 */
public class CourseDetailOneActivity extends BaseActivity implements
		SeekBar.OnSeekBarChangeListener,
		GestureDetector.OnGestureListener, View.OnTouchListener {
	
	@ViewInject(R.id.ll_top)
	LinearLayout ll_top;
	@ViewInject(R.id.ll_tab)
	LinearLayout ll_tab;
	@ViewInject(R.id.ll_detail)
	LinearLayout ll_detail;
	@ViewInject(R.id.ll_video)
	FrameLayout ll_video;
	@ViewInject(R.id.iv_back)
	ImageView iv_back;
	@ViewInject(R.id.iv_zoom)
	ImageView iv_zoom;
	@ViewInject(R.id.iv_full_back)
	ImageView iv_full_back;
	@ViewInject(R.id.iv_play)
	ImageView iv_play;
	@ViewInject(R.id.tv_time)
	TextView tv_time;
	@ViewInject(R.id.llView)
	LinearLayout llView;
	@ViewInject(R.id.mvideo)
	VideoView mVideoView;
	@ViewInject(R.id.sc)
	ScrollView mScrollView;
	@ViewInject(R.id.rb01)
	RadioButton rb01;
	@ViewInject(R.id.rb02)
	RadioButton rb02;
	@ViewInject(R.id.rb03)
	RadioButton rb03;
	@ViewInject(R.id.sb_video_progress)
	SeekBar sbar;
	@ViewInject(R.id.tv)
	TextView tv;
	@ViewInject(R.id.rlController)
	RelativeLayout mediaControler;
	@ViewInject(R.id.rl)
	RelativeLayout rl;
	@ViewInject(R.id.ll_video_cache)
	LinearLayout ll_video_cache;
	@ViewInject(R.id.rl_full_title)
	RelativeLayout rl_full_title;
	@ViewInject(R.id.rl_title)
	RelativeLayout rl_title;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.tv_full_title)
	TextView tv_full_title;
	@ViewInject(R.id.tv_resolution)
	TextView tv_resolution;
	@ViewInject(R.id.tv_full_before_speech)
	TextView tv_full_before_speech;
	@ViewInject(R.id.tv_full_speech)
	TextView tv_full_speech;
	@ViewInject(R.id.tv_current_time)
	TextView tv_current_time;
	@ViewInject(R.id.radioGroup)
	RadioGroup radioGroup;
	@ViewInject(R.id.ll_resolution)
	LinearLayout ll_resolution;
	@ViewInject(R.id.iv_allcourse)
	LinearLayout iv_allcourse;
	public PopupWindow popupWindow;
	@ViewInject(R.id.person_other_num)
	TextView person_other_num;
	@ViewInject(R.id.tv_other_num)
	TextView tv_other_num;
	@ViewInject(R.id.other_rb)
	RatingBar other_rb;
	@ViewInject(R.id.tv_other_course_name)
	TextView tv_other_course_name;
	@ViewInject(R.id.other_course_detail)
	LinearLayout course_other_detail;
	@ViewInject(R.id.iv_exam)
	ImageView iv_exam;
	@ViewInject(R.id.bg_play)
	ImageView bg_play;
	@ViewInject(R.id.bg_video)
	ImageView bg_video;
	@ViewInject(R.id.sc_ll)
	LinearLayout sc_ll;
	@ViewInject(R.id.rl_top)
	LinearLayout rl_top;
	/**
	 * Content heights that the tab fragments report through setHeight; oneH() and twoH() compare
	 * them with mPageVpheight to size ll_detail.
	 */
	int oneH = 0;
	int twoH = 0;
	int threeH = 0;
	int fourH = 0;

	/**
	 * Set to 1 by showUI for NEW_LESSON courses whose first scorm is a group; fourH() and threeH()
	 * then add ll_top's measured height instead of the tab row height.
	 */
	public int mCourseType;

	// 课件上次播放到的时间（秒）
	private int ScoCurrentTime;

	/**
	 * Receives the directory highlight from refreshDirectory; it is registered with type 0 through
	 * OnMainListener(int, ...) and is called unconditionally, so it must be set before any
	 * playback.
	 */
	private OnMainListener mainListener;
	/**
	 * Registered with any non-zero type and notified only for NEW_LESSON courses.
	 */
	private OnMainListener tingkeListener;
	@ViewInject(R.id.id_intro_tv)
	TextView mTabIntroTv;
	@ViewInject(R.id.id_directory_tv)
	TextView mTabDirectoryTv;
	@ViewInject(R.id.id_evaluate_tv)
	TextView mTabEvaluateTv;
	@ViewInject(R.id.id_notes_tv)
	TextView mTabNotesTv;
	@ViewInject(R.id.id_extensive_tv)
	TextView mTabExtensiveIv;
	@ViewInject(R.id.id_tab_extensive_ll)
	LinearLayout mTabExtensiveLl;
	@ViewInject(R.id.id_tab_line_iv)
	ImageView mTabLineIv;
	@ViewInject(R.id.id_page_vp)
	ViewPager mPageVp;
	/**
	 * Screen width copied in initTabLineWidth; each tab slot of the indicator is a quarter of it,
	 * or a fifth for NEW_LESSON courses.
	 */
	private int sWitdth;
	/**
	 * Page index from the last onPageSelected; onPageScrolled uses it as the origin of the
	 * indicator movement.
	 */
	private int currentIndex;
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private FragmentAdapter mFragmentAdapter;
	private IntroFragment mIntroFg;
	private DirectoryFragment mDirFragment;
	private DirectoryFragment mDirectoryFg;
	private MiniReadFragment mMiniRead;
	private EvaluateFragment mEvaluateFg;
	private NotesFragment mNotesFg;
	private WebFragment mWebFragment;
	/**
	 * Holds one of PVO..POFF (0..4); besides the page logic, getCurrentPlayType reads it to decide
	 * between video and audio mode.
	 */
	private int itemCurrent;
	private InputMethodManager imm;
	public int courseware_type = 0;
	/**
	 * Last URL or path given to the VideoView; the handler's NET_OVERTIME case and isNet test it
	 * to tell server streaming from local files.
	 */
	private String videoURL;
	/**
	 * Created in initVideoView and reused by updateProgress for the per-second task; cancelled and
	 * nulled in onDestroy.
	 */
	private Timer timer;
	/**
	 * Daemon timer that only runs the delayed dismissal of the loading dialog scheduled in showUI.
	 */
	private Timer timer1 = new Timer(true);
	private TimerTask videoProgressTask;
	/**
	 * duration and current_time are in seconds and drive the seek bar range and the time labels.
	 */
	private int duration = 0; // 总时
	private int current_time = 0; // 当前时
	/**
	 * Playback position in seconds that is written to the database as the item's resume point.
	 */
	private int scromcurrent_time = 0; // scrom当前时
	/**
	 * Seconds actually played of the current item; seeded from the Scorm record in PlayVideo and
	 * incremented once per timer tick only while the video plays.
	 */
	private int session_time;
	/* 视频全屏 */
	private boolean fullscreen = false;
	/* 课程 */
	public CourseBean mCourse;
	/**
	 * Pending seek position in milliseconds, or -1 when none; set by videoPause, onProgressChanged
	 * and onResume, and consumed by videoStart and onRestart.
	 */
	private int seekbar_video = -1;// 全局seekbar
	/**
	 * Course id as a string, taken from the launching intent; it is sent in every server request
	 * and parsed back to an int for database calls.
	 */
	public String course_id;
	public String course_no;
	// 当前课件
	private String indexScoID;
	// 当前播放准备
	private String scoID;
	// 当前播放的课件
	public Scorm ongoingScorm;
	/**
	 * Measured once in onCreate, so in landscape these still hold the portrait width and height.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Computed once after the first layout as the app height minus the top area, title, enrollment
	 * button and tab row.
	 */
	public int ohterHeight = 0;
	public int otherHeightTop = 0;
	/**
	 * Whether the video was playing when onPause ran; onStop only hands playback to AudioService
	 * when this is true.
	 */
	private boolean mIsPlay;
	/**
	 * Height of llView measured 300 ms after showUI; it is the base height for every ll_detail
	 * resize.
	 */
	private int mPageVpheight;
	private int mPageVpll_tabheight;

	/****** 音量 ******/
	private static final float STEP_VOLUME = 2f;
	private AudioManager audiomanager;// 音频管理器
	private int maxVolume, currentVolume;// 最大音量、当前音量
	private GestureDetector gestureDetector;
	private Intent mServiceIntent;
	private ServiceConnection mServiceConnection;
	private SharedPreferences.Editor editor;
	private Notification notification;

	/**
	 * Adapter of the item-selection popup; onResume updates its highlighted item when playback
	 * comes back from AudioService.
	 */
	private PopupListAdapter elvAdapter;

	/**
	 * Enrollment state read from the database in onCreate and updated after a successful enroll or
	 * unenroll request.
	 */
	private boolean userCourseHave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_detail_one);
		ViewUtils.inject(this);
		// 获取屏幕属性
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;
		screenHeight = dpMetrics.heightPixels;

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		tv.setVisibility(View.INVISIBLE);
		ll_top.setVisibility(View.INVISIBLE);
		llView.setVisibility(View.INVISIBLE);

		// Gives the video frame a 16:9 box from the app width, e.g. a width of 1080 gives 1080 * 9
		// / 16 = 607 pixels in integer math.
		int mWidth = MyApplication.getWidth();
		ll_video.setLayoutParams(new LinearLayout.LayoutParams(mWidth, mWidth
				* 9 / 16));

		// A missing extra gives id 0, which then matches no cached course and leads to a server
		// fetch when online.
		int ID = getIntent().getIntExtra("course_id", 0);
		course_id = ID + "";
		tv_title.setText("课程信息");
		// The same button both enrolls and unenrolls, so its label is chosen from the current
		// enrollment record.
		userCourseHave = dbHelper.isUserCourseHave(ID);
		if (userCourseHave) {
			tv.setText("退选该课程");
		} else {
			tv.setText("参加该课程");
		}
		// Registers this activity's handler with the application object so other components can
		// post messages such as TURN_SCREEN to it.
		MyApplication.setStudyhandler(handler);

		/****** 声音 *****/
		gestureDetector = new GestureDetector(this, this);
		rl.setLongClickable(true);
		gestureDetector.setIsLongpressEnabled(true);
		rl.setOnTouchListener(this);

		audiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取系统最大音量
		// 得到当前音量
		currentVolume = audiomanager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		// May be null when the course was never cached; getCourseData then fetches it from the
		// server.
		mCourse = dbHelper.findCourseById(ID);
		editor = sp.edit();
		getCourseData(ID);

	}

	/**
	 * Online, a cached course goes straight to the manifest download, otherwise the course record
	 * is fetched first and getCourse continues to the manifest. Offline, only a cached course with
	 * a manifest file on disk is shown; without a cached course nothing further runs and the views
	 * stay invisible as set in onCreate.
	 */
	private void getCourseData(int ID) {
		if (netWorkUtil.isNetworkAvailable()) {// 网络可用
			if (mCourse != null) {
				MyApplication.setmCourse(mCourse);
				courseware_type = mCourse.courseware_type;

				course_no = mCourse.course_no;
				getImsmanifest();
			} else {
				dialog_loading.show();
				getCourse(ID);
			}
			initVideoView();
			radioGroupCheckedChange();
		} else {
			dialog_loading.dismiss();
			if (mCourse != null) {

				MyApplication.setmCourse(mCourse);
				courseware_type = mCourse.courseware_type;

				course_no = mCourse.course_no;
				String courseFile = MyApplication.getCourseDir(course_no)
						+ "/imsmanifest.xml";
				if (fileIsExists(courseFile)) {
					parse.getManifestList(mCourse, courseFile, 0);
					showUI();
				} else {
					UIs.showToast_bottom(ctx, R.string.network_not_available);
				}
				initVideoView();
				radioGroupCheckedChange();
			}

		}

	}

	/**
	 * POSTs the course_id field, saves the response to a JSON file and parses it with Gson; on
	 * status 1 the courses replace their old rows, the first one becomes mCourse and the manifest
	 * download follows. Every failure path dismisses the loading dialog and shows the network
	 * toast.
	 */
	private void getCourse(int iD) {
		final String target = MyApplication.getUserJsonDir()
				+ "/oneCourse.json";
		RequestParams params = new RequestParams();
		params.addBodyParameter("course_id", course_id);
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST,
				"http://www.learning-portal.example/tm/device/course.do",
				target, params, false, false, new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						String json = FileUtils.readString(target);
						if (!TextUtils.isEmpty(json)) {
							Gson gson = new Gson();
							JsonCourseBean mBean = gson.fromJson(json,
									JsonCourseBean.class);
							if (mBean.getStatus() == 1) {
								List<CourseBean> course = mBean.getCourseArr();
								for (int i = 0; i < course.size(); i++) {
									// SINGLEANDSPLIT courses are stored as SINGLEVIDEO, so the
									// rest of this screen only has to handle the video and
									// NEW_LESSON types.
									if (course.get(i).courseware_type == CourseType.SINGLEANDSPLIT) {
										course.get(i).courseware_type = CourseType.SINGLEVIDEO;
									}
									// Old rows are deleted by id first so saveAll inserts fresh
									// records instead of leaving duplicates.
									dbHelper.deleteCourseById(course.get(i)
											.getCourseId());
								}
								try {
									dbUtil.configAllowTransaction(true);
									dbUtil.saveAll(course);
								} catch (DbException e) {
									e.printStackTrace();
								}
								mCourse = course.get(0);
								course_no = mCourse.course_no;
								courseware_type = mCourse.courseware_type;
								getImsmanifest();
							} else {
								dialog_loading.dismiss();
								UIs.showToast_bottom(ctx,
										R.string.network_not_available);
							}
						} else {
							dialog_loading.dismiss();
							UIs.showToast_bottom(ctx,
									R.string.network_not_available);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog_loading.dismiss();
						UIs.showToast_bottom(ctx,
								R.string.network_not_available);
					}
				});
	}

	/**
	 * Pulls the server's learning progress for this user and course and copies lesson_location and
	 * last_learn_time into matching local scorm rows. Local rows are matched by course_id and by
	 * sco_id built as course id, underscore, server sco id, e.g. course 12 and server sco "3" give
	 * "12_3". Request failures and parse errors leave the local data unchanged.
	 */
	public void getSyncData() {

		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("course_id", course_id);
		params.addBodyParameter("user_course_id", "");
		netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST,
				"http://www.learning-portal.example/tm/device/course!syncData.do", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						try {
							JSONObject js = new JSONObject(json);
							int status = js.optInt("status");
							if (status == 1) {
								// Backslashes are removed from the embedded syncData string before
								// it is handed to Gson.
								String syncData = js.optString("syncData")
										.replace("\\", "");
								Gson gson = new Gson();
								SyncDataClass scormData = gson.fromJson(
										syncData, SyncDataClass.class);
								List<SyncData> syncDataList = scormData
										.getScorm_data();
								if (syncDataList != null) {
									for (SyncData mSyncData : syncDataList) {
										Scorm findFirst = dbUtil
												.findFirst(
														Scorm.class,
														WhereBuilder
																.b("course_id",
																		"=",
																		course_id)
																.and("sco_id",
																		"=",
																		course_id
																				+ "_"
																				+ mSyncData
																						.getSco_id()));

										if (findFirst != null) {
											String last_learn_time = findFirst
													.getLast_learn_time();
											// A row with no local time is always overwritten;
											// otherwise DateCompare must report the server time as
											// not earlier than the local time, so newer local
											// progress is kept.
											if (last_learn_time != null
													&& !TextUtils
															.isEmpty(last_learn_time)) {
												if (!DateCompare(
														last_learn_time,
														mSyncData
																.getLast_learn_time()))
													continue;
											}
											String sql = "update scorm set lesson_location=? ,last_learn_time=? where course_id=? and sco_id=?";
											Object[] bindArgs = {
													mSyncData
															.getLesson_location(),
													mSyncData
															.getLast_learn_time(),
													course_id,
													course_id
															+ "_"
															+ mSyncData
																	.getSco_id() };
											dbUtil.getDatabase().execSQL(sql,
													bindArgs);
										}
									}
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (DbException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});

	}

	/**
	 * Returns true when secondTime is the same as or later than firstTime in "yyyy-MM-dd HH:mm:ss"
	 * form; equal strings give a difference of 0 and true. Either string failing to parse also
	 * returns true.
	 */
	public Boolean DateCompare(String firstTime, String secondTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Boolean b;
		try {

			Date d1 = sdf.parse(firstTime);
			Date d2 = sdf.parse(secondTime);
			long diff = d2.getTime() - d1.getTime();
			b = diff >= 0 ? true : false;
		} catch (ParseException e) {
			e.printStackTrace();
			b = true;
		}

		return b;

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Brings the play/pause icon in line with the player state whenever the screen becomes
		// visible.
		setVideoStatus();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reapplies the position remembered at pause, then clears it so it is used once.
		if (mVideoView.isPlaying()) {
			if (seekbar_video != -1) {
				mVideoView.seekTo(seekbar_video);
				seekbar_video = -1;
			}
		}
		setVideoStatus();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The flag is recorded before pausing because onStop needs to know whether playback was
		// running to pass it to AudioService.
		mIsPlay = mVideoView.isPlaying();
		if (mIsPlay) {
			mIsPlay = true;
			videoPause();
		} else {
			mIsPlay = false;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only when this app is on top: for NEW_LESSON courses in audio mode the item AudioService
		// was playing is loaded into the VideoView at the service player's position, continuing
		// playback if the audio was playing and just seeking otherwise. The service is stopped in
		// every case once the app is in the foreground.
		if (isForeground(this)) {
			if (courseware_type == CourseType.NEW_LESSON) {
				if (AudioService.mType == 1 && AudioService.player != null) {
					if (AudioService.player.isPlaying()) {
						
						AudioService.player.pause();
					mVideoView.setVideoURI(Uri
							.parse(parsePlayUrl(AudioService.mSerializableExtra.mCurrentScorm)));
					seekbar_video = AudioService.player.getCurrentPosition();
					mVideoView.seekTo(seekbar_video);
					mVideoView.start();
				        } else {
					seekbar_video = AudioService.player.getCurrentPosition();
					mVideoView.seekTo(seekbar_video);}

					// Takes the current item from the service's serialized state so the directory,
					// popup highlight and time labels follow what was played in the background.
					indexScoID = AudioService.mSerializableExtra.mCurrentScorm
							.getCourse_sco_id();
					if (elvAdapter != null) {
						elvAdapter.setScoId(indexScoID);
					}
					updatePlayTimer(
							AudioService.player.getCurrentPosition() / 1000,
							AudioService.player.getDuration() / 1000);
					refreshCurrentDire();
					setVideoStatus();
				}
			}
			stopService();
		}

	}

	/**
	 * Stops at the first match, at group or child level.
	 */
	private void refreshCurrentDire() {
		for (int i = 0; i < mElist.size(); i++) {
			List<Scorm> getmScorms = mElist.get(i).getmScorms();
			if (getmScorms != null && getmScorms.size() > 0) {
				for (int j = 0; j < getmScorms.size(); j++) {
					if (getmScorms.get(j).getCourse_sco_id().equals(indexScoID)) {
						tv_full_title.setText(getmScorms.get(j).getSco_name());
						refreshDirectory(true, i, j);
						return;
					}
				}

			} else if (mElist.get(i).getmScorm().getCourse_sco_id().equals(indexScoID)) {
				tv_full_title.setText(mElist.get(i).getmScorm().getSco_name());
				refreshDirectory(true, i, -1);
				return;
			}
		}

	}

	/**
	 * Both arguments are in seconds; the labels read current/total as mm:ss, e.g. 75 and 3725 give
	 * "01:15/62:05", because minutes are not wrapped at 60.
	 */
	private void updatePlayTimer(int startTimer, int totalTimer) {
		int min = 0;
		int s = 0;
		int current_min = 0;
		int current_s = 0;
		duration = totalTimer;
		current_time = startTimer;
		// Keeps the resume point in step with what the progress update last showed.
		scromcurrent_time = current_time;
		int max = sbar.getMax();
		sbar.setProgress(current_time);
		if (max != duration) {
			sbar.setMax(duration);
		}
		min = duration / 60;
		s = duration % 60;
		current_min = current_time / 60;
		current_s = current_time % 60;
		tv_time.setText(String.format("%02d:%02d", current_min, current_s)
				+ "/" + String.format("%02d:%02d", min, s));
		tv_current_time.setText(String.format("%02d:%02d", current_min,
				current_s) + "/" + String.format("%02d:%02d", min, s));
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mCourse != null
				&& (mCourse.courseware_type == CourseType.SINGLEVIDEO || mCourse
						.courseware_type == CourseType.NEW_LESSON)) {
			// A non-zero duration means a progress update has run for the current item, so its
			// position and learn count are stored when the screen stops.
			if (duration != 0) {
				dbHelper.updateScormJL(scromcurrent_time,
						DateUtil.getCurrentTime(), ongoingScorm.getSco_id());
				dbHelper.updateSingleLearnTimes(ongoingScorm.getSco_id());
			}
		}

		// When the app leaves the foreground during NEW_LESSON audio playback, any old service is
		// stopped and a new AudioService is started with the pending seek position as a string
		// extra and the course, directory list and current item in a serializable extra.
		if (!isForeground(this)) {
			if (courseware_type == CourseType.NEW_LESSON) {
				if (AudioService.mType == 1) {
					if (mIsPlay) {
						stopService();
						// Refreshes mElist from the database so the service receives the current
						// directory for the current play mode.
						getElist(mElist);
						mServiceIntent = new Intent(CourseDetailOneActivity.this,
								AudioService.class);
						mServiceIntent.putExtra("seekbar_video", seekbar_video + "");
						mServiceIntent.putExtra("Serializable",
								new MediaPlaySerializable(mCourse, mElist,
										ongoingScorm));
						startService(mServiceIntent);
					}
				}
			}
		} 

	}

	/**
	 * Also makes the given item the current one. A fully downloaded item plays from its stored
	 * file path; otherwise the server mp3 URL is built from the first path segment of sco_url,
	 * e.g. "lesson3/index.html" gives the folder "lesson3" with "1.mp3".
	 */
	private String parsePlayUrl(Scorm scrom) {
		String re = null;
		ongoingScorm = scrom;
		
		DownloadInfo getDownloadPath = dbHelper
				.GetDownloadPath(scrom.getCourse_sco_id());
		if ((getDownloadPath != null)
				&& (getDownloadPath.getStatus() == DownloadStatus.DOWNLOAD_COMPLETE)) {
			re = getDownloadPath.getFile_path();

		} else {
			re = "http://www.learning-portal.example/tm/course/" + mCourse.course_no + "/"
					+ scrom.getSco_url().split("/")[0] + "/1.mp3";
		}
		return re;
	}

	/**
	 * Returns false both when the file is absent and when the check throws.
	 */
	public boolean fileIsExists(String strFile) {
		try {
			File f = new File(strFile);
			if (f.exists()) {
				return true;
			}

		} catch (Exception e) {

			return false;
		}
		return false;
	}

	/**
	 * Downloads the manifest into the course directory. On success, or on failure with a
	 * previously saved copy, the manifest is parsed before getSyncData and showUI, which both work
	 * on the course's scorm rows; with no copy the dialog is closed and the network toast shown.
	 */
	public void getImsmanifest() {
		dialog_loading.show();
		final String url = "http://www.learning-portal.example/tm/course/" + course_no
				+ "/imsmanifest.xml";
		final String courseFile = MyApplication.getCourseDir(course_no)
				+ "/imsmanifest.xml";
		// 解析xml文件
		netWorkUtil.getHttp().download(url, courseFile,
				new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						parse.getManifestList(mCourse, courseFile, 0);
						getSyncData();
						showUI();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (fileIsExists(courseFile)) {
							parse.getManifestList(mCourse, courseFile, 0);
							getSyncData();
							showUI();
						} else {
							dialog_loading.dismiss();
							UIs.showToast_bottom(ctx,
									R.string.network_not_available);
						}

					}
				});

	}

	/**
	 * Chooses the first item to play, applies the saved quality, fills the course header,
	 * schedules the layout measurements and then builds the pager.
	 */
	public void showUI() {

		List<Scorm> scormList = dbHelper.getScormList(mCourse.getCourseId());
		Scorm scorm = scormList.get(0);
		// When the first row is a group (type 1) and another row follows, the second row is played
		// first if it has type 2; NEW_LESSON courses also get the extra fifth tab here.
		if (scormList.size() > 1 && scorm.getType() == 1) {

			if (courseware_type == CourseType.NEW_LESSON) {
				mCourseType = 1;
				mTabExtensiveLl.setVisibility(View.VISIBLE);
			}
			if (scormList.get(1).getType() == 2) {
				ongoingScorm = scormList.get(1);
			} else {
				ongoingScorm = scorm;
			}
		} else {
			ongoingScorm = scorm;
		}

		// The quality preference defaults to 2; it only affects the radio buttons when the course
		// offers several qualities (definition 1), and a value outside 1..3 leaves them unchecked.
		int key = sp.getInt("key", 2);
		// 清晰度
		if (mCourse.definition == 1) {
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
		/* 防止视频加载过慢，有时候右下角的提示框不小心一直出现 */
		timer1.schedule(new TimerTask() {
			// 延迟关闭
			@Override
			public void run() {
				if (dialog_loading.isShowing()) {
					dialog_loading.dismiss();
				}
			}
		}, 2000);

		// 考试图标
		if (mCourse.is_test != 0) {
			iv_exam.setVisibility(View.VISIBLE);
		}
		if (courseware_type == CourseType.SINGLEVIDEO
				|| courseware_type == CourseType.NEW_LESSON) {
			ll_top.setVisibility(View.VISIBLE);
		} else {
			ll_top.setVisibility(View.GONE);
		}

		tv.setVisibility(View.VISIBLE);
		llView.setVisibility(View.VISIBLE);

		// The listener runs on every layout pass, so the isFirst flag limits the height
		// computation to the first one.
		ll_tab.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					boolean isFirst = true;

					@Override
					public void onGlobalLayout() {
						if (isFirst) {
							isFirst = false;// 只执行一个方法
							ohterHeight = ll_top.getHeight() + rl_title.getHeight()
									+ tv.getHeight();
							ohterHeight = MyApplication.getHeight()
									- ohterHeight - ll_tab.getHeight();

						}

					}
				});
		if (courseware_type != CourseType.NEW_LESSON) {
			mTabDirectoryTv.setText("目录");
			mTabEvaluateTv.setText("评价");
			mTabNotesTv.setText("笔记");
		}
		MyApplication.setmCourse(mCourse);
		tv_other_course_name.setText(mCourse.course_name);
		// The average score is rounded half up to whole stars, e.g. 3.5 shows 4 and 3.49 shows 3.
		BigDecimal setScale = new BigDecimal(mCourse.comment_score)
				.setScale(0, BigDecimal.ROUND_HALF_UP);
		other_rb.setRating(setScale.intValue());
		tv_other_num.setText("(" + mCourse.comment_count + ")");
		person_other_num.setText(mCourse.elective_count + "人在学");

		// Delayed by 300 ms so llView has been laid out and reports a real height before ll_detail
		// is sized from it.
		llView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPageVpheight = llView.getHeight();
				mPageVpll_tabheight = ll_tab.getHeight();
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, mPageVpheight);
				ll_detail.setLayoutParams(lp);

			}
		}, 300L);

		mScrollView.setOnTouchListener(new TouchListenerImpl());
		init();
		initTabLineWidth();
	}

	/******************** 根据pageVp显示高度，进行重设置 *******************/
	public void showTitle() {
		ll_tab.setVisibility(View.VISIBLE);
	}

	public void hideTitle() {
		ll_tab.setVisibility(View.GONE);
		/** 重新指定高度 */
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mPageVpheight);
		ll_detail.setLayoutParams(lp);

	}

	/**
	 * Posts the course as a sticky event so fragments that register later still receive it, then
	 * builds the pages: intro, directory, evaluate and notes for most courses, or intro, two
	 * directory pages, web and reading pages for NEW_LESSON. The pager opens on page PTO.
	 */
	private void init() {
		EventBusUtil.bus.postSticky(new Payload.CourseScorm(mCourse, null));
		mIntroFg = new IntroFragment();
		mDirectoryFg = new DirectoryFragment(0);
		mFragmentList.add(mIntroFg);
		mFragmentList.add(mDirectoryFg);
		if (courseware_type != CourseType.NEW_LESSON) {
			mEvaluateFg = new EvaluateFragment(mCourse);
			mNotesFg = new NotesFragment();
			mFragmentList.add(mEvaluateFg);
			mFragmentList.add(mNotesFg);
		} else {
			mDirFragment = new DirectoryFragment(1);
			mMiniRead = new MiniReadFragment();
			mWebFragment = new WebFragment();
			mFragmentList.add(mDirFragment);
			mFragmentList.add(mWebFragment);
			mFragmentList.add(mMiniRead);
		}

		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
				mFragmentList);
		mPageVp.setAdapter(mFragmentAdapter);
		resetTextView();
		mTabDirectoryTv.setTextColor(getResources().getColor(R.color.blue1));
		mPageVp.setCurrentItem(PTO);
		itemCurrent = PTO;

		mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positinOffsetPixels) {

				// The indicator's left margin is the current tab's slot plus or minus the drag
				// fraction of one slot, e.g. with width 1080 and four tabs a slot is 270, so
				// currentIndex 1, position 1, offset 0.5 gives 135 + 270 = 405, and currentIndex
				// 1, position 0, offset 0.25 gives -202.5 + 270, cast to 67.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
						.getLayoutParams();

				if (courseware_type != CourseType.NEW_LESSON) {
					// 两个相邻页面的偏移量 - 0~1变化
					if (currentIndex == 0 && position == 0) {
						lp.leftMargin = (int) (positionOffset
								* (sWitdth * 1.0 / 4) + currentIndex
								* (sWitdth / 4));
					} else if (currentIndex == 1 && position == 0) {
						lp.leftMargin = (int) (-(1 - positionOffset)
								* (sWitdth * 1.0 / 4) + currentIndex
								* (sWitdth / 4));
					} else if (currentIndex == 1 && position == 1) {
						lp.leftMargin = (int) (positionOffset
								* (sWitdth * 1.0 / 4) + currentIndex
								* (sWitdth / 4));
					} else if (currentIndex == 2 && position == 1) {
						lp.leftMargin = (int) (-(1 - positionOffset)
								* (sWitdth * 1.0 / 4) + currentIndex
								* (sWitdth / 4));
					} else if (currentIndex == 2 && position == 2) {
						lp.leftMargin = (int) (positionOffset
								* (sWitdth * 1.0 / 4) + currentIndex
								* (sWitdth / 4));
					} else if (currentIndex == 3 && position == 2) {
						lp.leftMargin = (int) (-(1 - positionOffset)
								* (sWitdth * 1.0 / 4) + currentIndex
								* (sWitdth / 4));
					} else if (currentIndex == 3 && position == 3) {
						lp.leftMargin = (int) (positionOffset
								* (sWitdth * 1.0 / 4) + currentIndex
								* (sWitdth / 4));
					}
				} else {
					// 两个相邻页面的偏移量 - 0~1变化
					if (currentIndex == 0 && position == 0) {
						lp.leftMargin = (int) (positionOffset
								* (sWitdth * 1.0 / 5) + currentIndex
								* (sWitdth / 5));
					} else if (currentIndex == 1 && position == 0) {
						lp.leftMargin = (int) (-(1 - positionOffset)
								* (sWitdth * 1.0 / 5) + currentIndex
								* (sWitdth / 5));
					} else if (currentIndex == 1 && position == 1) {
						lp.leftMargin = (int) (positionOffset
								* (sWitdth * 1.0 / 5) + currentIndex
								* (sWitdth / 5));
					} else if (currentIndex == 2 && position == 1) {
						lp.leftMargin = (int) (-(1 - positionOffset)
								* (sWitdth * 1.0 / 5) + currentIndex
								* (sWitdth / 5));
					} else if (currentIndex == 2 && position == 2) {
						lp.leftMargin = (int) (positionOffset
								* (sWitdth * 1.0 / 5) + currentIndex
								* (sWitdth / 5));
					} else if (currentIndex == 3 && position == 2) {
						lp.leftMargin = (int) (-(1 - positionOffset)
								* (sWitdth * 1.0 / 5) + currentIndex
								* (sWitdth / 5));
					} else if (currentIndex == 3 && position == 3) {
						lp.leftMargin = (int) (positionOffset
								* (sWitdth * 1.0 / 5) + currentIndex
								* (sWitdth / 5));
					} else if (currentIndex == 4 && position == 3) {
						lp.leftMargin = (int) (-(1 - positionOffset)
								* (sWitdth * 1.0 / 5) + currentIndex
								* (sWitdth / 5));
					} else if (currentIndex == 4 && position == 4) {
						lp.leftMargin = (int) (positionOffset
								* (sWitdth * 1.0 / 5) + currentIndex
								* (sWitdth / 5));
					}

				}
				// 自适应内容滚动
				mTabLineIv.setLayoutParams(lp);
			}

			@Override
			public void onPageSelected(int position) {

				// On NEW_LESSON courses pages 3 and 4 hide the video area and pause the video;
				// other pages show it again.
				if (courseware_type == CourseType.NEW_LESSON) {
					if (position == 3 || position == 4) {
						ll_top.setVisibility(View.GONE);
						course_other_detail.setVisibility(View.GONE);
						mVideoView.pause();
					} else {
						ll_top.setVisibility(View.VISIBLE);
						course_other_detail.setVisibility(View.VISIBLE);
					}
				} else if (position == 3
						&& ll_top.getVisibility() == View.GONE
						&& courseware_type == CourseType.SINGLEVIDEO) {
					ll_top.setVisibility(View.VISIBLE);
					if (mVideoView.isPlaying()) {
						bg_play.setVisibility(View.GONE);
						bg_video.setVisibility(View.GONE);
					} else {
						bg_play.setVisibility(View.VISIBLE);
						bg_video.setVisibility(View.VISIBLE);
					}
					if (itemCurrent != 2) {
						ll_tab.setVisibility(View.VISIBLE);
					} else {
						handler.post(new Runnable() {

							@Override
							public void run() {
								// Scrolls back to the top only if PTH is still the current item
								// when the posted runnable runs.
								if (itemCurrent==PTH) {
								mScrollView.fullScroll(ScrollView.FOCUS_UP);
								}
							}
						});
					}
				} else {
					// Every other page change closes the soft keyboard that a text input page may
					// have opened.
					imm.hideSoftInputFromWindow(mPageVp.getWindowToken(), 0);
				}

				resetTextView();

				if (courseware_type != CourseType.NEW_LESSON) {
					switch (position) {
					case 0:
						mScrollView.setVisibility(View.GONE);
						mTabIntroTv.setTextColor(getResources().getColor(
								R.color.blue1));
						itemCurrent = PVO;
						ll_tab.setVisibility(View.VISIBLE);
						oneH();
						mScrollView.setVisibility(View.VISIBLE);
						break;
					case 1:
						mScrollView.setVisibility(View.GONE);
						mTabDirectoryTv.setTextColor(getResources().getColor(
								R.color.blue1));
						itemCurrent = PTO;
						ll_tab.setVisibility(View.VISIBLE);
						twoH();
						mScrollView.setVisibility(View.VISIBLE);
						break;
					case 2:
						mTabEvaluateTv.setTextColor(getResources().getColor(
								R.color.blue1));
						itemCurrent = PTH;
						threeH();
						break;
					case 3:
						mTabNotesTv.setTextColor(getResources().getColor(
								R.color.blue1));
						itemCurrent = POF;
						fourH();
						break;
					}
					// Updated last, so the indicator math of the next drag starts from the page
					// just selected.
					currentIndex = position;
				} else {

					switch (position) {
					case 0:
						mScrollView.setVisibility(View.GONE);
						mTabIntroTv.setTextColor(getResources().getColor(
								R.color.blue1));
						itemCurrent = PVO;
						ll_tab.setVisibility(View.VISIBLE);
						oneH();
						mScrollView.setVisibility(View.VISIBLE);
						break;
					case 1:
						mScrollView.setVisibility(View.GONE);
						mTabDirectoryTv.setTextColor(getResources().getColor(
								R.color.blue1));
						itemCurrent = PTO;
						ll_tab.setVisibility(View.VISIBLE);
						twoH();
						mScrollView.setVisibility(View.VISIBLE);
						mDirectoryFg.showDownloadSize();
						break;
					case 2:
						mScrollView.setVisibility(View.GONE);
						mTabEvaluateTv.setTextColor(getResources().getColor(
								R.color.blue1));
						itemCurrent = PTH;
						ll_tab.setVisibility(View.VISIBLE);
						twoH();
						mScrollView.setVisibility(View.VISIBLE);
						mDirFragment.showDownloadSize();
						break;
					case 3:
						mTabNotesTv.setTextColor(getResources().getColor(
								R.color.blue1));
						itemCurrent = POF;
						fourH();
						setVideoStatus();
						break;
					case 4:
						mTabExtensiveIv.setTextColor(getResources().getColor(
								R.color.blue1));
						itemCurrent = POFF;
						fourH();
						setVideoStatus();
						break;

					}
					currentIndex = position;
				}

			}
		});
	}

	/**
	 * Clears the highlight of all five tabs; each selection path then recolors the active one.
	 */
	private void resetTextView() {
		mTabIntroTv.setTextColor(Color.DKGRAY);
		mTabDirectoryTv.setTextColor(Color.DKGRAY);
		mTabEvaluateTv.setTextColor(Color.DKGRAY);
		mTabNotesTv.setTextColor(Color.DKGRAY);
		mTabExtensiveIv.setTextColor(Color.DKGRAY);
	}

	/**
	 * The indicator starts one slot from the left because the pager opens on page PTO (index 1).
	 */
	private void initTabLineWidth() {

		sWitdth = screenWidth;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
				.getLayoutParams();
		if (courseware_type != CourseType.NEW_LESSON) {
			lp.width = sWitdth / 4;
			lp.leftMargin = sWitdth / 4;
		} else {
			lp.width = sWitdth / 5;
			lp.leftMargin = sWitdth / 5;
		}
		mTabLineIv.setLayoutParams(lp);
	}

	private int current_index = 0;// 当前播放集合索引

	@OnClick({ R.id.iv_back, R.id.iv_zoom, R.id.iv_full_back, R.id.iv_play,
			R.id.tv_full_before_speech, R.id.tv_full_speech, R.id.tv_resolution,
			R.id.tv, R.id.iv_allcourse, R.id.ll_resolution, R.id.id_intro_tv,
			R.id.id_directory_tv, R.id.id_evaluate_tv, R.id.id_extensive_tv,
			R.id.id_notes_tv, R.id.iv_exam, R.id.bg_play })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_exam:
			Intent intent = new Intent(this, BaseWebActivity.class);
			intent.putExtra("base_title", "课程考试");
			intent.putExtra("url", HttpUrls.COURSE_EXAM_URL + "?user_course_id=" + mCourse.user_course_id);
			startActivity(intent);

			break;
		case R.id.tv:// 参与该课程
			// Enrollment is read again from the database at click time; unenrolling asks for
			// confirmation and shows the loading dialog, while enrolling sends the request
			// directly.
			boolean userCourseHave2 = dbHelper.isUserCourseHave(Integer
					.parseInt(course_id));
			if (userCourseHave2) {
				new AlertDialog.Builder(ctx)
						.setMessage("是否退选该课程")
						.setCancelable(false)
						.setPositiveButton(
								ctx.getResources()
										.getString(R.string.sure),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog_loading.show();
										netWorkCourse(true);
									}
								})
						.setNegativeButton(
								ctx.getResources().getString(
										R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								}).show();
			} else {
				netWorkCourse(false);
			}

			break;
		case R.id.iv_full_back:
			exitFullScreen();
			break;
		case R.id.tv_full_before_speech:// 上一播放
			beforeSpeech();
			break;
		case R.id.tv_full_speech:// 下一播放
			nextSpeech();
			break;
		case R.id.iv_play:
			if (mVideoView.isPlaying()) {
				videoPause();
			} else {
				// Network type 1 plays at once, type 2 asks for confirmation before playing, and
				// any other value plays without asking.
				if (netWorkUtil.isMPNetwork() == 1) {// wifi 播
					videoStart();
				} else if (netWorkUtil.isMPNetwork() == 2) {// 流量 对话框
					CommonDialog.Builder builder = new CommonDialog.Builder(
							context);
					builder.setTitle(R.string.Customdialog_title);
					builder.setMessage(R.string.Customdialog_play);
					builder.setPositiveButton(R.string.Customdialog_rightPlay,
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									videoStart();
									dialog.dismiss();
								}
							});

					builder.setNegativeButton(R.string.Customdialog_left,
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									iv_play.setImageResource(R.drawable.btn_play_blue);
								}
							});
					builder.create().show();
				} else {
					videoStart();// 无网
				}
			}
			break;
		case R.id.iv_zoom:
			if (!fullscreen) {
				// 全屏初始化标题
				rl_title.setVisibility(View.GONE);
				tv.setVisibility(View.GONE);
				// Switches to landscape, so the video box uses the app height as width and the app
				// width as height.
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				ll_video.setLayoutParams(new LinearLayout.LayoutParams(
						MyApplication.getHeight(), MyApplication.getWidth()));
				iv_zoom.setImageResource(R.drawable.btn_closesrc_blue);
				rl_full_title.setVisibility(View.VISIBLE);
				mediaControler.setVisibility(View.VISIBLE);
				tv_current_time.setVisibility(View.VISIBLE);
				tv_time.setVisibility(View.GONE);
				llView.setVisibility(View.GONE);
				boolean downloadHave = dbHelper.isDownloadHave(ongoingScorm
						.getCourse_sco_id());
				// 分辨率显示
				if (!downloadHave && mCourse.definition != 0) {
					if (!(courseware_type == CourseType.NEW_LESSON && AudioService.mType == 1)) {
						tv_resolution.setVisibility(View.VISIBLE);
					} else {
						tv_resolution.setVisibility(View.GONE);
					}
				} else {
					tv_resolution.setVisibility(View.GONE);
				}

				fullscreen = true;
			} else {
				// 取消全屏
				rl_title.setVisibility(View.VISIBLE);
				tv.setVisibility(View.VISIBLE);
				int mWidth = MyApplication.getHeight();

				rl_full_title.setVisibility(View.GONE);
				ll_resolution.setVisibility(View.GONE);
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				ll_video.setLayoutParams(new LinearLayout.LayoutParams(mWidth,
						mWidth * 9 / 16));
				iv_zoom.setImageResource(R.drawable.btn_fullsrc_blue);
				fullscreen = false;
				tv_current_time.setVisibility(View.GONE);
				tv_time.setVisibility(View.VISIBLE);
				llView.setVisibility(View.VISIBLE);
				tv_resolution.setVisibility(View.GONE);

			}
			break;
		case R.id.bg_play:
			// Called for its effect: it fixes AudioService.mType before getElist filters the
			// directory by play mode.
			getCurrentPlayType();
			boolean fals = dbHelper.isUserCourseHave(Integer
					.parseInt(course_id));
			if (fals) {

				// Enrolled users start with the first child of the first group, or with the group
				// itself when it has no children.
				getElist(mElist);
				if (mElist.size() > 0) {
					List<Scorm> childmScorms = mElist.get(0).getmScorms();
					if (childmScorms.size() > 0) {
						setPlayVideo(childmScorms.get(0));
					} else {
						setPlayVideo(mElist.get(0).getmScorm());
					}

				}
			} else {
				UIs.showToast(ctx, R.string.tv_jion_course, 0);
			}

			break;
		case R.id.iv_allcourse:// 选课对话框
			View view2 = LayoutInflater.from(this).inflate(R.layout.popwindow,
					null);
			// Sizes the popup from the portrait measurements taken in onCreate, e.g. screenHeight
			// 1920 gives a width of 1920 / 5 * 2 = 768 because the division happens first.
			popupWindow = new PopupWindow(view2, screenHeight / 5 * 2,
					screenWidth - mediaControler.getHeight()
							- rl_full_title.getHeight(), false);
			ExpandableListView list = (ExpandableListView) view2
					.findViewById(R.id.pop_list);

			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.PopuAnimation);
			popupWindow.setOnDismissListener(new poponDismissListener());
			popupWindow.showAsDropDown(tv_full_speech);
			// Any touch on the popup content closes it.
			popupWindow.getContentView().setOnTouchListener(
					new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							popupWindow.setFocusable(false);
							popupWindow.dismiss();
							return false;
						}
					});
			List<Directory> elist2 = getElist(null);
			elvAdapter = new PopupListAdapter(this, ctx, mInflater,
					elist2, indexScoID);
			list.setAdapter(elvAdapter);
			int groupCount = list.getCount();
			for (int i = 0; i < groupCount; i++) {
				list.expandGroup(i);
			}
			// Marks the current item in the popup; if several rows match, the last match is
			// selected.
			for (int i = 0; i < elist2.size(); i++) {
				Scorm getmScorm = elist2.get(i).getmScorm();
				if (getmScorm.getCourse_sco_id().equals(indexScoID)) {
					list.setSelectedGroup(i);
				}
				List<Scorm> mChildScorms = elist2.get(i).getmScorms();
				for (int j = 0; j < mChildScorms.size(); j++) {
					if (mChildScorms.get(j).getCourse_sco_id()
							.equals(indexScoID)) {
						list.setSelectedChild(i, j, true);
					}
				}
			}

			list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent,
						View v, int groupPosition, long id) {

					// Returning true consumes group clicks, so the expanded groups stay open.
					return true;
				}

			});

			// While the popup is open, flag stops showMediaControler from scheduling the
			// auto-hide.
			if (popupWindow != null && popupWindow.isShowing()) {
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
		case R.id.id_intro_tv:
			mScrollView.setVisibility(View.GONE);
			itemCurrent = PVO;
			mPageVp.setCurrentItem(PVO);
			oneH();
			mScrollView.setVisibility(View.VISIBLE);
			break;
		case R.id.id_directory_tv:
			mScrollView.setVisibility(View.GONE);
			itemCurrent = PTO;
			mPageVp.setCurrentItem(PTO);
			twoH();
			mScrollView.setVisibility(View.VISIBLE);
			break;
		case R.id.id_evaluate_tv:
			mScrollView.setVisibility(View.GONE);
			itemCurrent = PTH;
			mPageVp.setCurrentItem(PTH);
			twoH();
			mScrollView.setVisibility(View.VISIBLE);
			break;
		case R.id.id_notes_tv:
			itemCurrent = POF;
			mPageVp.setCurrentItem(POF);
			threeH();
			break;
		case R.id.id_extensive_tv:
			itemCurrent = POFF;
			mPageVp.setCurrentItem(POFF);
			fourH();
			break;
		}
	}

	/**
	 * Replaces any earlier progress task with one that ticks every 1000 ms on the timer thread.
	 * Each tick while playing posts NET_CURR_DURATION for the UI, increments and stores the
	 * session time and stores the current position in seconds.
	 */
	private void updateProgress(final Scorm mScorm) {
		if (timer == null) {
			timer = new Timer();
		}
		if (videoProgressTask != null) {
			videoProgressTask.cancel();
		}
		videoProgressTask = new TimerTask() {
			@Override
			public void run() {

				if (mVideoView != null) {
					if (mVideoView.isPlaying()) {
						handler.sendEmptyMessage(NET_CURR_DURATION);
						session_time++;
						dbHelper.updateScoSessionTime(session_time,
								ongoingScorm.getSco_id());
						scromcurrent_time = mVideoView.getCurrentPosition() / 1000;
						dbHelper.updateScormJL(scromcurrent_time,
								DateUtil.getCurrentTime(),
								ongoingScorm.getSco_id());
					}

				}

			}
		};
		timer.scheduleAtFixedRate(videoProgressTask, 0, 1000);
	}

	/**
	 * Does nothing when the video is already playing the item's server URL or its expected local
	 * path. Otherwise it stores the previous item's progress, makes the item current, loads it
	 * from the downloaded file or the server, seeks to its saved position and starts playback.
	 * getScormPlayUrl is called before any comparison, so its effect on AudioService.mType and the
	 * background color happens even when playback is not changed.
	 */
	public void PlayVideo(final Scorm mScorm) {
		getVideoUri();
		if (mVideoView.isPlaying()
				&& (getScormPlayUrl(mScorm).equals(getVideoUri()) || getScormLocalUrl(
						mScorm).equals(getVideoUri()))) {
		} else {
			String url = getScormPlayUrl(mScorm);
			ll_video_cache.setVisibility(View.VISIBLE);
			// An empty indexScoID means nothing has played yet, so there is no previous item whose
			// progress needs saving.
			if (!TextUtils.isEmpty(indexScoID)) {
				if (!mScorm.getCourse_sco_id().equals(
						ongoingScorm.getCourse_sco_id())) {
					dbHelper.updateScormJL(scromcurrent_time,
							DateUtil.getCurrentTime(),
							ongoingScorm.getSco_id());
					dbHelper.updateSingleLearnTimes(ongoingScorm.getSco_id());
				}

			}
			if (videoProgressTask != null) {
				videoProgressTask.cancel();
			}
			// 写入当前选择课件
			ongoingScorm = mScorm;
			indexScoID = mScorm.getCourse_sco_id();
			scoID=indexScoID;
			refreshCatalogue(indexScoID);

			// The saved position is in seconds, e.g. 90 makes seekTo(90000) below.
			ScoCurrentTime = dbHelper.getScormTime(indexScoID);
			dbHelper.updateLearnTimes(mScorm);
			session_time = mScorm.getSession_time();
			bg_play.setVisibility(View.GONE);
			bg_video.setVisibility(View.GONE);
			// 已下载则使用本地路径
			boolean downloadHave = dbHelper.isDownloadHave(mScorm
					.getCourse_sco_id());
			if (downloadHave) {
				DownloadInfo DownloadPath = dbHelper
						.GetDownloadPath(mScorm.getCourse_sco_id());
				if (DownloadPath != null) {
					url = DownloadPath.getFile_path();
				}
			}
			videoURL = url;
			tv_full_title.setText(mScorm.getSco_name());
			mVideoView.setVideoURI(Uri.parse(url));

			mVideoView.seekTo(ScoCurrentTime * 1000);
			mVideoView.start();
			// 防止播放慢的时候，分辨率能够存在
			if (!downloadHave && mCourse.definition != 0 && fullscreen) {
				if (!(courseware_type == CourseType.NEW_LESSON && AudioService.mType == 1)) {
					tv_resolution.setVisibility(View.VISIBLE);
				} else {
					tv_resolution.setVisibility(View.GONE);
				}
			} else {
				tv_resolution.setVisibility(View.GONE);
			}
			// Schedules the controller to hide 5 seconds after playback starts.
			handler.sendEmptyMessage(SingleController);
			iv_play.setImageResource(R.drawable.btn_pause_blue);// 暂停按钮
		}
	}

	/**
	 * Builds the server URL from the course number and the first segment of sco_url. Video files
	 * are chosen by quality: with definition 1, key 1 gives 1_L.mp4, 2 gives 1.mp4, 3 gives
	 * 1_H.mp4; otherwise 1.mp4. For NEW_LESSON courses, ids ending in "_mp3" give 1.mp3 and switch
	 * AudioService.mType to audio (1), other ids switch it to video (0).
	 */
	private String getScormPlayUrl(Scorm mScorm) {
		String url;
		url = "http://www.learning-portal.example/tm/course/" + mCourse.course_no + "/"
				+ mScorm.getSco_url().split("/")[0];
		if (courseware_type == CourseType.NEW_LESSON) {
			 if (!mScorm.getCourse_sco_id().endsWith("_mp3")) {
				int key = sp.getInt("key", 2);
				if (mCourse.definition == 1) {

					if (key == 1) {
						url = url + "/1_L.mp4";
					} else if (key == 2) {
						url = url + "/1.mp4";
					} else if (key == 3) {
						url = url + "/1_H.mp4";
					}
				} else {
					url = url + "/1.mp4";
				}
				AudioService.mType = 0;
				mVideoView.setBackgroundColor(getResources().getColor(
						R.color.none_color));
			} else {
				url = url + "/1.mp3";
				AudioService.mType = 1;
				mVideoView.setBackgroundColor(getResources().getColor(
						R.color.black));
			}
		} else {// 视频播放路径

			int key = sp.getInt("key", 2);
			if (mCourse.definition == 1) {
				if (key == 1) {
					url = url + "/1_L.mp4";
				} else if (key == 2) {
					url = url + "/1.mp4";
				} else if (key == 3) {
					url = url + "/1_H.mp4";
				}
			} else {
				url = url + "/1.mp4";
			}
		}
		return url;
	}

	/**
	 * Builds the path a downloaded copy would have under the user course directory, using the same
	 * quality rule as getScormPlayUrl in video mode and 1.mp3 otherwise; a key outside 1..3 leaves
	 * the file name empty.
	 */
	private String getScormLocalUrl(Scorm scorm) {
		String os = "";
		int currentPlayType = getCurrentPlayType();
		if (currentPlayType ==0) {// 画质
			if (mCourse.definition == 1) {
				int key = sp.getInt("key", 2);
				if (key == 1) {
					os = "1_L.mp4";
				} else if (key == 2) {
					os = "1.mp4";
				} else if (key == 3) {
					os = "1_H.mp4";
				}
			} else {
				os = "1.mp4";
			}
		} else {
			os = "1.mp3";
		}
		
		
		return MyApplication.getUserCourseDir() + "/"
				+ mCourse.course_no + "/"
				+ scorm.getSco_url().split("/")[0] + "/" + os;
	}

	/**
	 * 初始化播放的视频
	 */

	private void initVideoView() {
		// Creates the timer that updateProgress schedules on; initVideoView must run before any
		// playback.
		timer = new Timer();
		sbar.setOnSeekBarChangeListener(this);
		mVideoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showMediaControler();
				return false;
			}
		});
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer arg0) {
				// Hides the buffering indicator once the player is ready and starts the
				// once-per-second progress task.
				ll_video_cache.setVisibility(View.GONE);
				setVideoStatus();
				updateProgress(ongoingScorm);// 进度条

			}
		});
		// 播放完成后播放下一集
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Resets the saved position to 0 so a finished item restarts from the beginning
				// next time, then moves on to the next item.
				scromcurrent_time = 0;
				dbHelper.updateScormJL(scromcurrent_time,
						DateUtil.getCurrentTime(), ongoingScorm.getSco_id());
				nextSpeech();
			}
		});

	}

	/**
	 * Shows the controller and restarts the 5000 ms auto-hide, removing any pending POP so the
	 * delay counts from this touch; while the popup is open no hide is scheduled.
	 */
	private void showMediaControler() {
		mediaControler.setVisibility(View.VISIBLE);
		if (fullscreen) {
			rl_full_title.setVisibility(View.VISIBLE);
		}
		if (handler.hasMessages(POP)) {
			handler.removeMessages(POP);
		}
		if (!flag) {
			handler.sendEmptyMessageDelayed(POP, POntouch);
		}
	}

	/**
	 * Sets the pause icon while the video plays and the play icon otherwise.
	 */
	public void setVideoStatus() {
		if (mVideoView.isPlaying()) {
			if (!iv_play
					.getDrawable()
					.equals(getResources().getDrawable(
							R.drawable.btn_pause_blue))) {
				this.iv_play.setImageResource(R.drawable.btn_pause_blue);
			}
		} else {
			if (!iv_play.getDrawable().equals(
					getResources().getDrawable(R.drawable.btn_play_blue))) {
				this.iv_play.setImageResource(R.drawable.btn_play_blue);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (videoProgressTask != null) {
			videoProgressTask.cancel();
		}
		if (timer != null) {
			timer.cancel();
			timer=null;
		}
		stopService();
		EventBusUtil.bus.removeStickyEvent(Payload.CourseScorm.class);
		AudioService.mType =-1;
		videoPause();
		if (netWorkUtil.isNetworkAvailable()) {
			List<Scorm> courseID = dbHelper.getCourseID();
			if (courseID.size() > 0) {
				new syncLearningRecordTask().execute();
			}
		}
	}

	/**
	 * Stops only a service this activity started; clearing the intent makes repeated calls
	 * harmless.
	 */
	private void stopService() {
		if (mServiceIntent != null) {
			stopService(mServiceIntent);
			mServiceIntent=null;
		}
	}

	/**
	 * Runs the study record upload off the main thread; the result is always null.
	 */
	private class syncLearningRecordTask extends AsyncTask<String, Integer, String> {
		String studyRecord = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			netWorkUtil.syncStudyRecord(dbHelper, uuid, user_id);
			return studyRecord;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
		}
	}

	/**
	 * Unlike refreshCurrentDire, it keeps scanning after a match and notifies the listeners for
	 * every match, checking children only when the group's own id differs.
	 */
	private void refreshCatalogue(String index) {
		List<Directory> elist = getElist(null);

		if (elist.size() > 0) {
			for (int i = 0; i < elist.size(); i++) {
				if (index.equals(elist.get(i).getmScorm().getCourse_sco_id())) {
					refreshDirectory(true, i, -1);
				} else {
					List<Scorm> childmScorms = elist.get(i).getmScorms();
					for (int j = 0; j < childmScorms.size(); j++) {
						if (index.equals(childmScorms.get(j)
								.getCourse_sco_id())) {
							refreshDirectory(true, i, j);
						}
					}
				}
			}
		}
	}

	/**
	 * Closing the popup clears flag and hides the controller at once.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			flag = false;
			handler.sendEmptyMessage(POP);// 恢复控制条的隐藏

		}
	}

	/**
	 * Message codes for the handler below; POntouch is the controller auto-hide delay in
	 * milliseconds.
	 */
	private final static int NET_OVERTIME = 998;
	private final static int TURN_SCREEN = 999;
	private final static int NET_CURR_DURATION = 987;
	private final static int SingleController = 500;
	private final static int POP = 789;
	private final static int POntouch = 5000;

	/**
	 * Page indices 0 to 4 used for itemCurrent and setCurrentItem.
	 */
	private final static int PVO = 0;
	private final static int PTO = 1;
	private final static int PTH = 2;
	private final static int POF = 3;
	private final static int POFF = 4;
	/**
	 * Shared directory list that getElist clears and refills, so holders of this list see the
	 * current contents.
	 */
	private ArrayList<Directory> mElist = new ArrayList<Directory>();
	/**
	 * True while the item popup is shown; it keeps the controller from auto-hiding.
	 */
	private boolean flag = false;

	/**
	 * Runs on the main thread and receives the timer and network messages that must touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TURN_SCREEN:
				isNet();
				break;
			case SingleController:
				// Each SingleController message starts its own one-shot timer that posts POP after
				// 5000 ms.
				Timer singleController = new Timer();
				singleController.schedule(new TimerTask() {
					@Override
					public void run() {
						handler.sendEmptyMessage(POP);
					}
				}, POntouch);// 开启一个定时器，防止控制条等很快消失 5000=5s
				break;
			case NET_OVERTIME:
				// Only server streaming is paused; playback of local files continues.
				if (mVideoView.isPlaying()) {
					if (videoURL.contains("http://www.learning-portal.example/tm/course/")) {
						videoPause();
					}
				}
				break;
			case NET_CURR_DURATION:
				/*
				 * 控制条滑动条
				 */
				updatePlayTimer(mVideoView.getCurrentPosition() / 1000,
						mVideoView.getDuration() / 1000);
				setVideoStatus();
				break;
			// POP hides the controller and full-screen title unless the item popup is open.
			case POP:
				if (popupWindow != null && popupWindow.isShowing()) {
				} else if (mediaControler != null) {
					mediaControler.setVisibility(View.GONE);// 隐藏控制条
					rl_full_title.setVisibility(View.GONE);// 隐藏标题
					
				}
				break;
			}

		}
	};

	/**
	 * Fragments report their content height: types 1 and 5 update oneH, 2 to 4 update twoH, threeH
	 * and fourH. The height of the current page is then applied again, depending on the course
	 * type.
	 */
	public void setHeight(int type, int hg) {
		if (type == 1 || type == 5) {
			oneH = hg;
		} else if (type == 2) {
			twoH = hg;
		} else if (type == 3) {
			threeH = hg;
		} else if (type == 4) {
			fourH = hg;
		}
		if ((itemCurrent == PTH && courseware_type == CourseType.SINGLEVIDEO)) {
			threeH();
		} else if ((itemCurrent == PTO && courseware_type == CourseType.SINGLEVIDEO)) {
			twoH();
		} else if (itemCurrent == PVO
				&& (courseware_type == CourseType.SINGLEVIDEO || courseware_type == CourseType.NEW_LESSON)) {
			if (type == 1) {
				oneH();
			} else {
				oneH();
			}
		} else if (itemCurrent == POF && courseware_type == CourseType.SINGLEVIDEO) {
			fourH();
		} else if ((itemCurrent == PTO || itemCurrent == PTH)
				&& courseware_type == CourseType.NEW_LESSON) {
			twoH();
		}
	}

	/**
	 * ll_detail gets the larger of the viewport height and the reported content height, plus the
	 * tab row, e.g. viewport 800, content 1200, tab 120 gives 1320, and content 600 gives 920.
	 */
	public void oneH() {
		if (courseware_type == CourseType.SINGLEVIDEO || courseware_type == CourseType.NEW_LESSON) {
			if (mPageVpheight < oneH) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, oneH
								+ mPageVpll_tabheight);
				ll_detail.setLayoutParams(lp);
			} else {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, mPageVpheight
								+ mPageVpll_tabheight);
				ll_detail.setLayoutParams(lp);
			}
		}
	}

	/**
	 * Always uses the viewport height; extended courses add ll_top's measured height, others add
	 * the tab row height.
	 */
	public void fourH() {
		if (courseware_type == CourseType.SINGLEVIDEO || courseware_type == CourseType.NEW_LESSON) {
			LinearLayout.LayoutParams lp;
			if (mCourseType == 1) {// 拓展课程
				lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, mPageVpheight
								+ ll_top.getMeasuredHeight());
			} else {
				lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, mPageVpheight
								+ mPageVpll_tabheight);
			}
			ll_detail.setLayoutParams(lp);
		}
	}

	/**
	 * Same sizing as oneH() but with the twoH content height.
	 */
	public void twoH() {
		if (courseware_type == CourseType.SINGLEVIDEO || courseware_type == CourseType.NEW_LESSON) {
			if (mPageVpheight < twoH) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, twoH
								+ mPageVpll_tabheight);
				ll_detail.setLayoutParams(lp);
			} else {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, mPageVpheight
								+ mPageVpll_tabheight);
				ll_detail.setLayoutParams(lp);
			}
		}
	}

	/**
	 * When the tab row is hidden the detail area matches the viewport exactly; otherwise it
	 * follows the fourH() rule.
	 */
	public void threeH() {
		if (courseware_type == CourseType.SINGLEVIDEO || courseware_type == CourseType.NEW_LESSON) {
			if (ll_tab.getVisibility() == View.GONE) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, mPageVpheight);
				ll_detail.setLayoutParams(lp);
			} else {
				LinearLayout.LayoutParams lp;
				if (mCourseType == 1) {// 拓展课程
					lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							mPageVpheight + ll_top.getMeasuredHeight());
				} else {
					lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							mPageVpheight + mPageVpll_tabheight);
				}
				ll_detail.setLayoutParams(lp);
			}
		}
	}

	/**
	 * Watches drags on the outer ScrollView and hides the tab row once the content reaches the
	 * bottom on page PTH of a SINGLEVIDEO course.
	 */
	private class TouchListenerImpl implements View.OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				int scrollY = view.getScrollY();
				int height = view.getHeight();
				int scrollViewMeasuredHeight = mScrollView.getChildAt(0)
						.getMeasuredHeight();
				// Bottom is reached when scroll offset plus view height equals the child's height,
				// e.g. 1200 + 800 = 2000.
				if (scrollY + height == scrollViewMeasuredHeight) {
					if (itemCurrent == PTH && courseware_type == CourseType.SINGLEVIDEO) {
						hideTitle();
					}

				}
				break;
			case MotionEvent.ACTION_DOWN:
				break;

			default:
				break;
			}
			// Returning false lets the ScrollView still scroll normally.
			return false;
		}
	}

	/**
	 * During server streaming, pauses and asks the user. Confirming sets the application mark to
	 * 1, resumes playback and restarts waiting downloads; declining sets the mark to 1, cancels
	 * every active download handler and marks those downloads paused. When no stream is playing,
	 * the download dialog from CustomDialogUtil is shown instead.
	 */
	public void isNet() {
		if (mVideoView.isPlaying()
				&& videoURL.contains("http://www.learning-portal.example/tm/course/")) {
			videoPause();
			CommonDialog.Builder builder = new CommonDialog.Builder(context);
			builder.setTitle(R.string.Customdialog_title);
			builder.setMessage(R.string.Customdialog_play);
			builder.setPositiveButton(R.string.Customdialog_rightPlay,
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							MyApplication.setMark(1);
							videoStart();
							boolean waitDownload = dbHelper
									.isWaitDownload();
							if (waitDownload) {
								downloadManager.onNewDownLoad();
							}
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(R.string.Customdialog_left,
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							MyApplication.setMark(1);
							List<DownloadInfo> list = dbHelper
									.getINTODownloadCourse();
							for (int i = 0; i < list.size(); i++) {
								String course_sco_id = list.get(i)
										.getTarg_id();
								HttpHandler<File> httpHandler = DownloadCourseManager.downloadHandlers
										.get(course_sco_id);
								if (httpHandler != null) {
									httpHandler.cancel();
								}
								dbHelper.updateDownloadCourseStatus(
										course_sco_id, DownloadStatus.PAUSE);
							}
							dialog.dismiss();
						}
					});
			builder.create().show();

		} else {
			CustomDialogUtil
					.PopDownDialog(context, dbHelper, downloadManager);

		}
	}

	/**
	 * Stores the chosen quality as preference "key" (1, 2 or 3) and builds the server URL of the
	 * current item at that quality. The player is only reloaded in fullscreen, where the choice is
	 * offered, and it resumes at the current position rounded down to whole seconds.
	 */
	public void radioGroupCheckedChange() {
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						String url = "";
						scromcurrent_time = mVideoView.getCurrentPosition() / 1000;
						switch (checkedId) {
						case R.id.rb01:
							tv_resolution.setText(rb01.getText().toString());
							ll_resolution.setVisibility(View.GONE);
							editor.putInt("key", 1);
							editor.commit();
							url = "http://www.learning-portal.example/tm/course/"
									+ mCourse.course_no
									+ "/"
									+ ongoingScorm.getSco_url().split("/")[0]
									+ "/1_L.mp4";
							break;
						case R.id.rb02:
							tv_resolution.setText(rb02.getText().toString());
							ll_resolution.setVisibility(View.GONE);
							editor.putInt("key", 2);
							editor.commit();
							url = "http://www.learning-portal.example/tm/course/"
									+ mCourse.course_no
									+ "/"
									+ ongoingScorm.getSco_url().split("/")[0]
									+ "/1.mp4";
							break;
						case R.id.rb03:
							tv_resolution.setText(rb03.getText().toString());
							ll_resolution.setVisibility(View.GONE);
							editor.putInt("key", 3);
							editor.commit();
							url = "http://www.learning-portal.example/tm/course/"
									+ mCourse.course_no
									+ "/"
									+ ongoingScorm.getSco_url().split("/")[0]
									+ "/1_H.mp4";
							break;
						default:
							break;
						}
						if (fullscreen) {

							ll_video_cache.setVisibility(View.VISIBLE);
							mVideoView.setVideoURI(Uri.parse(url));
							mVideoView.seekTo(scromcurrent_time * 1000);
						}

					}
				});
	}

	/**
	 * Finds the current item in the refreshed directory and plays the one after it, returning
	 * after the first match; with no match nothing happens. A matched group moves to the next
	 * group's own item, or stops with the play icon at the last group. A matched child moves to
	 * the next child, to the first child of the next group (or that group itself when it has no
	 * children), or stops after the last child of the last group.
	 */
	public void nextSpeech() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		getElist(mElist);
		if (mElist.size() > 0) {
			for (int i = 0; i < mElist.size(); i++) {
				if (indexScoID.equals(mElist.get(i).getmScorm()
						.getCourse_sco_id())) {

					if (i == mElist.size() - 1) {
						indexScoID = ongoingScorm.getCourse_sco_id();
						iv_play.setImageResource(R.drawable.btn_play_blue);
					} else {
						refreshDirectory(true, i + 1, -1);
						setPlayVideo(mElist.get(i + 1).getmScorm());
					}
					return;

				} else {

					List<Scorm> childmScorms = mElist.get(i).getmScorms();
					for (int j = 0; j < childmScorms.size(); j++) {
						if (indexScoID.equals(childmScorms.get(j)
								.getCourse_sco_id())) {
							if (j != childmScorms.size() - 1) {

								refreshDirectory(true, i, j + 1);
								setPlayVideo(childmScorms.get(j + 1));
							} else {
								if (j == childmScorms.size() - 1
										&& i == mElist.size() - 1) {
									indexScoID = ongoingScorm.getCourse_sco_id();
									iv_play.setImageResource(R.drawable.btn_play_blue);
								} else if (j == childmScorms.size() - 1
										&& i != mElist.size() - 1) {

									List<Scorm> next = mElist.get(i + 1).getmScorms();
									refreshDirectory(true, i + 1, next.isEmpty() ? -1 : 0);
									setPlayVideo(next.isEmpty() ? mElist.get(i + 1).getmScorm() : next.get(0));

								}
							}
							return;
						}
					}
				}
			}
		}
	}

	// 上一播放
	public void beforeSpeech() {

		// Builds its own list of every group row without the play-mode filter that getElist
		// applies.
		ArrayList<Directory> elist = new ArrayList<Directory>();
		List<Scorm> listsco = dbHelper.getScrom(mCourse.getCourseId());
		for (int i = 0; i < listsco.size(); i++) {
			Scorm mScorm = listsco.get(i);
			Directory directory = new Directory();
			if (mScorm.getType() == 1) {
				directory.setmScorm(mScorm);
				List<Scorm> childScrom = dbHelper.getChildScrom(mScorm
						.getCourse_sco_id());
				directory.setmScorms(childScrom);
				elist.add(directory);
			}
		}
		// Moves to the previous item using the same group/child order as nextSpeech, calling
		// PlayVideo directly without the network prompt. At the first child of the first group it
		// only shows the play icon. From a later group's first child it goes to the previous
		// group's last child, or to the group itself when it has none; prev.size() - 1 is then -1,
		// the group position.
		if (elist.size() > 0) {
			for (int i = 0; i < elist.size(); i++) {
				if (indexScoID.equals(elist.get(i).getmScorm()
						.getCourse_sco_id())) {
					if (i != 0) {
						PlayVideo(elist.get(i - 1).getmScorm());
						indexScoID = elist.get(i - 1).getmScorm()
								.getCourse_sco_id();
						refreshDirectory(true, i - 1, -1);
					}
					break;

				} else {
					List<Scorm> childmScorms = elist.get(i).getmScorms();
					for (int j = 0; j < childmScorms.size(); j++) {
						if (indexScoID.equals(childmScorms.get(j)
								.getCourse_sco_id())) {
							if (j != 0) {
								PlayVideo(childmScorms.get(j - 1));
								indexScoID = childmScorms.get(j - 1)
										.getCourse_sco_id();
								refreshDirectory(true, i, j - 1);
								break;
							} else if (j == 0 && i == 0) {
								iv_play.setImageResource(R.drawable.btn_play_blue);
								break;
							} else if (j == 0 && i != 0) {
								List<Scorm> prev = elist.get(i - 1).getmScorms();
								Scorm last = prev.isEmpty() ? elist.get(i - 1).getmScorm() : prev.get(prev.size() - 1);
								PlayVideo(last);
								indexScoID = last.getCourse_sco_id();
								refreshDirectory(true, i - 1, prev.size() - 1);
							}
						}
					}
				}
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;

		// Back leaves fullscreen first and only closes the screen when already in portrait.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 竖屏
			if (fullscreen) {
				exitFullScreen();
			} else {
				CourseDetailOneActivity.this.finish();
			}

		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * Returns to portrait with a 16:9 video box sized from the app height, restores the title and
	 * enrollment button and hides the fullscreen controls.
	 */
	public void exitFullScreen() {
		ll_resolution.setVisibility(View.GONE);
		rl_title.setVisibility(View.VISIBLE);
		tv.setVisibility(View.VISIBLE);
		int mWidth = MyApplication.getHeight();
		rl_full_title.setVisibility(View.GONE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		ll_video.setLayoutParams(new LinearLayout.LayoutParams(mWidth, mWidth
				* 9 / 16));
		iv_zoom.setImageResource(R.drawable.btn_fullsrc_blue);
		fullscreen = false;
		tv_current_time.setVisibility(View.GONE);
		tv_time.setVisibility(View.VISIBLE);
		llView.setVisibility(View.VISIBLE);
		tv_resolution.setVisibility(View.GONE);
	}

	/**
	 * Acts only when the current item is downloaded; the play overlays are shown only while ll_top
	 * is visible (value 0 is View.VISIBLE).
	 */
	public void onVideoPause() {
		boolean downloadHave = dbHelper.isDownloadHave(indexScoID);
		if (courseware_type == CourseType.NEW_LESSON || courseware_type == CourseType.SINGLEVIDEO) {
			if (downloadHave) {
				if (ll_top.getVisibility() == 0) {
					bg_play.setVisibility(View.VISIBLE);
					bg_video.setVisibility(View.VISIBLE);
				} else {
					bg_play.setVisibility(View.GONE);
					bg_video.setVisibility(View.GONE);
				}
				videoPause();
			}
		}
	}

	/**
	 * Remembers the position in milliseconds so videoStart and onRestart can seek back to it.
	 */
	public void videoPause() {
		seekbar_video = mVideoView.getCurrentPosition();
		mVideoView.pause();
		setVideoStatus();
	}

	/**
	 * A null scoID means nothing has been played, so only the icon is updated.
	 */
	public void videoStart() {
		if (scoID == null) {
			setVideoStatus();
			return;
		}
		// When scoID matches the current item, playback resumes if the item is downloaded or any
		// network is available, applying the pending seek once.
		if (scoID.endsWith(indexScoID)) {
			boolean downloadHave2=dbHelper.isDownloadHave(indexScoID);
			if (downloadHave2 || netWorkUtil.isMPNetwork() == 1
					|| netWorkUtil.isMPNetwork() == 2) {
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
			// Otherwise the current item is reset to scoID and nextSpeech moves on from there.
			indexScoID = scoID;
			nextSpeech();
			setVideoStatus();
		}
	}

	/**
	 * Plays the item at once on network type 1 and after confirmation on type 2. With no network a
	 * downloaded item plays directly; for an item that is not downloaded the previous progress is
	 * saved, the item becomes current and nextSpeech is called, which comes back here with the
	 * following item, so undownloaded items are skipped one by one until a downloaded one is found
	 * or the list ends.
	 */
	public void setPlayVideo(final Scorm scorm) {
		if (mElist.size() < 1) {
			getElist(mElist);
		}
		if (netWorkUtil.isMPNetwork() == 1) {// wifi 播
			PlayVideo(scorm);
		} else if (netWorkUtil.isMPNetwork() == 2) {// 流量 对话框
			CommonDialog.Builder builder = new CommonDialog.Builder(context);
			builder.setTitle(R.string.Customdialog_title);
			builder.setMessage(R.string.Customdialog_play);
			builder.setPositiveButton(R.string.Customdialog_rightPlay,
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							PlayVideo(scorm);
							dialog.dismiss();
						}
					});

			builder.setNegativeButton(R.string.Customdialog_left,
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							iv_play.setImageResource(R.drawable.btn_play_blue);
						}
					});
			builder.create().show();
		} else {
			
			boolean downloadHave = dbHelper.isDownloadHave(scorm
					.getCourse_sco_id());
			if (downloadHave) {
				scoID = indexScoID;
				PlayVideo(scorm);
			} else {
				if (!TextUtils.isEmpty(indexScoID)) {
					if (!scorm.getCourse_sco_id().equals(
							ongoingScorm.getCourse_sco_id())) {
						dbHelper.updateScormJL(scromcurrent_time,
								DateUtil.getCurrentTime(),
								ongoingScorm.getSco_id());
						dbHelper.updateSingleLearnTimes(ongoingScorm
								.getSco_id());
					}

				}
				indexScoID=scorm.getCourse_sco_id();
				nextSpeech();
			}
		}
	}

	/**
	 * Uses getRunningTasks(1) and returns true only when the top activity of the front task
	 * belongs to this app's package.
	 */
	public static boolean isForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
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
	 * Reads the URI held by the VideoView through reflection on its mUri field; any failure,
	 * including a null URI, returns an empty string.
	 */
	private String getVideoUri() {
		String result = "";
		Class<? extends VideoView> c = mVideoView.getClass();
		try {
			Field declaredField = c.getDeclaredField("mUri");
			declaredField.setAccessible(true);
			Uri uri = (Uri) declaredField.get(mVideoView); // 这里是类的实例对象，而非类对象
			result = uri.toString();
		} catch (Exception e) {

			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Type 0 registers the main directory listener; any other value registers the second listener.
	 */
	public void OnMainListener(int type, OnMainListener mainListener) {
		if (type == 0) {
			this.mainListener = mainListener;
		} else {
			this.tingkeListener = mainListener;

		}
	}

	/**
	 * Child position -1 means the group itself; netWorkCourse also sends -1 for both positions
	 * after an enrollment change.
	 */
	private void refreshDirectory(boolean isuserhave, int groupPosition,
			int childPosition) {
		mainListener.onMainAction(isuserhave, groupPosition, childPosition);
		if (courseware_type == CourseType.NEW_LESSON) {
			tingkeListener.onMainAction(isuserhave, groupPosition,
					childPosition);
		}
	}

	/**
	 * Fills the given list (cleared first) or a new one with group rows that match the current
	 * play mode: audio keeps ids ending in "_mp3", video keeps the others, each with its children
	 * from the database. If the mode stays -1, no group is added.
	 */
	public List<Directory> getElist(List<Directory> elist) {
		// scorm目录结构的视频课件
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
				if (getCurrentPlayType() == 1
						&& mScorm.getCourse_sco_id().endsWith("_mp3")) {
					directory.setmScorm(mScorm);
					List<Scorm> childScrom = dbHelper.getChildScrom(mScorm
							.getCourse_sco_id());
					directory.setmScorms(childScrom);
					elist.add(directory);
				} else if (getCurrentPlayType() == 0
						&& !mScorm.getCourse_sco_id().endsWith("_mp3")) {
					directory.setmScorm(mScorm);
					List<Scorm> childScrom = dbHelper.getChildScrom(mScorm
							.getCourse_sco_id());
					directory.setmScorms(childScrom);
					elist.add(directory);
				}

			}
		}
		return elist;
	}

	/**
	 * Resolves an undetermined mode (-1) from the current page: PTO selects video (0) and PTH
	 * audio (1); an existing 0 or 1 stays, and -1 on other pages is returned unchanged.
	 */
	public int getCurrentPlayType() {
		if ((AudioService.mType == -1 && itemCurrent == PTO)
				|| AudioService.mType == 0) {
			AudioService.mType = 0;
		} else if ((AudioService.mType == -1 && itemCurrent == PTH)
				|| AudioService.mType == 1) {
			AudioService.mType = 1;
		}
		return AudioService.mType;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// 若改变则更新播放位置
		if (fromUser) {
			// Only user drags seek the player; progress set by the timer also lands here and
			// refreshes the pending seek and labels.
			mVideoView.seekTo(progress * 1000);
		}
		seekbar_video = progress * 1000;
		handler.sendEmptyMessage(NET_CURR_DURATION);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Sends an enroll request, or an unenroll request when isUserHave is true. On status 1,
	 * unenrolling cancels the course's running downloads, lets the download manager start the next
	 * one, deletes the course data and pauses playback, while enrolling replaces any enrollment
	 * row with a new one stamped with the current time. Both update the enrollment count, open
	 * page PTO and notify the directory listeners.
	 */
	public void netWorkCourse(final boolean isUserHave) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("course_id", course_id);
		String url;
		if (!isUserHave) {
			url = "http://www.learning-portal.example/tm/device/course!elective.do";
		} else {
			url = "http://www.learning-portal.example/tm/device/course!unelective.do";
		}
		netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog_loading.dismiss();
						String json = responseInfo.result;
						JSONObject jsonObj = null;
						try {
							jsonObj = new JSONObject(json);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reads the status, message and new enrollment count from the server
						// reply.
						int status = jsonObj.optInt("status");
						String message = jsonObj.optString("message");
						int elective_count = jsonObj
								.optInt("elective_count");
						if (status == 1) {
							if (isUserHave) {

								/**** 查询course_sco_id，让下载管理器停止下载 ***/
								List<Scorm> scormList = dbHelper
										.getScormList(mCourse.getCourseId());
								for (int i = 0; i < scormList.size(); i++) {
									HttpHandler<File> httpHandler = DownloadCourseManager.downloadHandlers
											.get(scormList.get(i)
													.getCourse_sco_id());
									if (httpHandler != null) {
										httpHandler.cancel();
									}
								}
								downloadManager.onNewDownLoad();
								/**** 删除数据库,清空缓存 ***/
								dbHelper.deleteCourse(mCourse.getCourseId(),
										mCourse.course_no);

								dbHelper.unelectiveCourse(
										Integer.parseInt(course_id),
										mCourse.course_no);

								/** 如果是视频，还要进行视频暂停，视频隐藏 */

								if (courseware_type == CourseType.SINGLEVIDEO
										|| courseware_type == CourseType.NEW_LESSON) {
									if (ll_top.getVisibility() == 0) {
										bg_play.setVisibility(View.VISIBLE);
										bg_video.setVisibility(View.VISIBLE);
									} else {
										bg_play.setVisibility(View.GONE);
										bg_video.setVisibility(View.GONE);
									}

									videoPause();
								}
								tv.setText("参加该课程");
								userCourseHave = false;
							} else {
								// 参加该课程
								dbHelper.unelectiveCourse(
										Integer.parseInt(course_id),
										mCourse.course_no);
								User_Course user_Course = new User_Course();
								user_Course.setCourse_id(Integer
										.parseInt(course_id));
								user_Course.setElective_time(DateUtil
										.getCurrentTime());
								try {
									dbHelper.getDbUtils()
											.save(user_Course);
								} catch (DbException e) {
									e.printStackTrace();
								}
								tv.setText("退选该课程");
							}

							dbHelper.updateCourseElectiveCount(
									Integer.parseInt(course_id),
									elective_count);
							person_other_num.setText(elective_count
									+ "人在学");
							mPageVp.setCurrentItem(PTO);
							userCourseHave = !isUserHave;
							refreshDirectory(isUserHave, -1, -1);
							UIs.showToast(ctx, message, 0);
						} else {
							UIs.showToast(ctx, message, 0);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog_loading.dismiss();
						UIs.showToast(ctx, "请检查网络连接！", 0);
					}
				});
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		// Marks the start of a gesture so onScroll can switch on volume mode at its first scroll
		// event.
		firstScroll = true;
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	/**
	 * GESTURE_FLAG stays 1 from the first scroll of a gesture until onTouch sees ACTION_UP.
	 */
	private boolean firstScroll = false;
	private int GESTURE_FLAG = 0;// 1：音量调节
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		int mVol;
		if (firstScroll) {
			GESTURE_FLAG = 1;
		}
		if (GESTURE_FLAG == 1) {
			currentVolume = audiomanager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Only mostly vertical scrolls change the volume by one step per event: an upward
			// scroll of at least STEP_VOLUME dp raises it and a downward one lowers it, within
			// 0..maxVolume. For example, with maxVolume 15, volume 7 and density 3, an upward
			// distance of 10 px beats the 6 px threshold and gives 8.
			if (Math.abs(distanceY) > Math.abs(distanceX)) {
				if (distanceY >= DisplayUtil.dpToPx(STEP_VOLUME)) {
					if (currentVolume < maxVolume) {
						currentVolume++;
						audiomanager
								.adjustStreamVolume(
										AudioManager.STREAM_MUSIC,
										AudioManager.ADJUST_RAISE,
										AudioManager.FLAG_SHOW_UI);
					}
				} else if (distanceY <= -DisplayUtil.dpToPx(
						STEP_VOLUME)) {
					if (currentVolume > 0) {
						currentVolume--;
						audiomanager
								.adjustStreamVolume(
										AudioManager.STREAM_MUSIC,
										AudioManager.ADJUST_LOWER,
										AudioManager.FLAG_SHOW_UI);

					}
				}
				mVol = (currentVolume * 100) / maxVolume;
				audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC,
						currentVolume, 0);
			}
		}
		firstScroll = false;
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		switch (arg1.getAction()) {

		case MotionEvent.ACTION_UP:
			GESTURE_FLAG = 0;// 手指离开屏幕后，重置调节音量的标志
			break;

		default:
			break;
		}

		return gestureDetector.onTouchEvent(arg1);

	}

	/**
	 * Callback for the directory pages to highlight the given group and child position.
	 */
	public interface OnMainListener {
		void onMainAction(boolean isuserhave, int groupPosition,
				int childPosition);
	}

}
