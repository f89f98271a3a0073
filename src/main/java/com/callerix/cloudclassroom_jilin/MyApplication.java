/*
 * Process-wide application object that, at startup, stores itself and its context in static
 * fields, installs the crash-screen handler, chooses a storage root and caches display metrics.
 * Static helpers then build a directory tree under that root and create folders on demand. Static
 * maps and handlers hold state shared across screens. The path helpers and getWidth/getHeight read
 * fields set in onCreate, so they work only after the system has created the application.
 */
package com.callerix.cloudclassroom_jilin;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;

import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.bean.ScormBean;
import com.callerix.cloudclassroom.view.RoundProgressBar;
import com.callerix.cloudclassroom_jilin.receiver.ConnectionChangeReceiver;
import com.lidroid.xutils.http.HttpHandler;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {

	public static CourseBean mCourse;
	public static TabHost onlyTabHost = null;
	
	public static boolean IsGPRS = false;
	
	public static int mark = 0;
	
	public static String user_id;
	
	/**
	 * Single static slot; setStudyhandler replaces any earlier handler, and getStudyhandler
	 * returns null until one is set.
	 */
	private static Handler studyhandler = null;
	
	public static Handler getStudyhandler() {
		return studyhandler;
	}

	public static void setStudyhandler(Handler studyhandler) {
		MyApplication.studyhandler = studyhandler;
	}

	public static int getMark() {
		return mark;
	}

	public static void setMark(int mark) {
		MyApplication.mark = mark;
	}

	public static boolean isIsGPRS() {
		return IsGPRS;
	}
	
	public static void setIsGPRS(boolean isGPRS) {
		IsGPRS = isGPRS;
	}

	public static CourseBean getmCourse() {
		return mCourse;
	}

	public static void setmCourse(CourseBean mCourse) {
		MyApplication.mCourse = mCourse;
	}

	/**
	 * Instance fields, not static; setGroup and setChild swap the reference, so callers still
	 * holding the old list or map keep the old data.
	 */
	private List<ScormBean> group = new ArrayList<ScormBean>();
	private HashMap<String , List<ScormBean>> child = new HashMap<String, List<ScormBean>>();

	private ConnectionChangeReceiver myReceiver;

	/**
	 * Returns the same LayoutParams object each time, so a change one caller makes is seen by all
	 * others.
	 */
	public WindowManager.LayoutParams getWindowParams() {return windowParams;}
	private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

	public static final String DIRNAME = "CloudClassRoom";
	public static Context context;

	public static MyApplication instance;
	public static DisplayMetrics metrics;
	public static File rootFile;

	@Override
	public void onCreate() {
		super.onCreate();

		// Set first so that getInstance, called in the fallback branch below, returns this object.
		instance = this;
		
		context = getApplicationContext();
		CustomActivityOnCrash.install(getApplicationContext());
		
		
		File sdRoot ;
		// External storage is used only when it is mounted and its root exists; otherwise the
		// app's internal files directory becomes the base, and either way rootFile is
		// "<base>/CloudClassRoom", created if absent.
		boolean isSDCardExist = Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
		boolean isRootDirExist = android.os.Environment.getExternalStorageDirectory().exists();
		if (isSDCardExist && isRootDirExist) {
			sdRoot = getExternalFilesDir(null);
			rootFile = new File(sdRoot, DIRNAME);
			if (!rootFile.exists()) {
				rootFile.mkdirs();
			}
		} else {
			sdRoot = getInstance().getFilesDir();
			rootFile = new File(sdRoot, DIRNAME);
			if (!rootFile.exists()) {
				rootFile.mkdirs();
			}
		}
		// Cached once here; getWidth and getHeight read this object.
		metrics = this.getResources().getDisplayMetrics();
		
	}
	
	private void unregisterReceiver(){   
        this.unregisterReceiver(myReceiver);   
	}
	
	
	public static MyApplication getInstance() {
		if (instance == null)
			instance = new MyApplication();
		return instance;
	}
	public static String getJsonDir() {
		File mJson = new File(rootFile, "Json");
		if (!mJson.exists()) {
			mJson.mkdirs();
		}
		return mJson.getAbsolutePath();
	}
	
	/**
	 * The folder name is read from the "config" preferences on every call and falls back to "no"
	 * when no user_id is stored, so a change of user takes effect on the next call.
	 */
	public static String getUserDir() {
		SharedPreferences sp = context.getSharedPreferences("config", MODE_PRIVATE);
		File mJson = new File(rootFile, sp.getString("user_id","no"));
		if (!mJson.exists()) {
			mJson.mkdirs();
		}
		return mJson.getAbsolutePath();
	}
	
	public static String getUserJsonDir() {
		File mJson = new File(getUserDir(), "Json");
		if (!mJson.exists()) {
			mJson.mkdirs();
		}
		return mJson.getAbsolutePath();
	}
	public static String getUserCourseDir(){
		File mCourse = new File(getUserDir(),"COURSE");
		if(!mCourse.exists()){
			mCourse.mkdirs();
		}
		return mCourse.getAbsolutePath();
	}
	
	public static String getCourseDir(String course_id){
		File mCourseId = new File(getUserCourseDir(),course_id);
		if(!mCourseId.exists()){
			mCourseId.mkdirs();
		}
		return mCourseId.getAbsolutePath();
	}
	
	public static String getCoursePathDir(String course_id,String path){
		File mPath = new File(getCourseDir(course_id),path);
		if(!mPath.exists()){
			mPath.mkdirs();
		}
		return mPath.getAbsolutePath();
	}
	
	/**
	 * For user "42", course "c1" and path "v" this gives
	 * "<base>/CloudClassRoom/42/COURSE/c1/v/data.zip"; the folders up to "v" are created, but
	 * data.zip itself is not.
	 */
	public static String getDataSavePath(String course_id,String path){
		File pdfPath = new File(getCoursePathDir(course_id,path),"data.zip");
		return pdfPath.getAbsolutePath();
	}
	public static String getResourceDir() {
		File mResource = new File(getUserDir(), "resource");
		if (!mResource.exists()) {
			mResource.mkdirs();
		}
		return mResource.getAbsolutePath();
	}

	public static String getImgDir() {
		File mImg = new File(getUserDir(), "img");
		if (!mImg.exists()) {
			mImg.mkdirs();
		}
		return mImg.getAbsolutePath();
	}
	
	public static Context getAppContext() {
		return context;
	}
	
	public static int getWidth(){
		return metrics.widthPixels;
	}
	
	public static int getHeight(){
		return metrics.heightPixels;
	}

	public List<ScormBean> getGroup() {
		return group;
	}

	public void setGroup(List<ScormBean> group) {
		this.group = group;
	}

	public HashMap<String, List<ScormBean>> getChild() {
		return child;
	}

	public void setChild(HashMap<String, List<ScormBean>> child) {
		this.child = child;
	}

	/**
	 * Plain static HashMaps keyed by a string id, each linking the id to a progress bar, image
	 * view or download handler; the "_r" set is kept apart from the set below.
	 */
	public static Map<String, RoundProgressBar> pbMaps_r = new HashMap<String, RoundProgressBar>();
	public static Map<String, ImageView> ivMaps_r = new HashMap<String, ImageView>();
	public static Map<String, HttpHandler<File>> downloadHandlers_r = new HashMap<String, HttpHandler<File>>();

	
	public static Map<String, RoundProgressBar> pbMaps = new HashMap<String, RoundProgressBar>();
	public static Map<String, ImageView> ivMaps = new HashMap<String, ImageView>();
	public static Map<String, HttpHandler<File>> downloadHandlers = new HashMap<String, HttpHandler<File>>();
	
	/**
	 * Two slots, both null until setHandler fills them.
	 */
	private static Handler[] handler = new Handler[2];

	// ids ending in "_mp3" use the second handler, all others the first
	public static Handler getHandler(String sco_course_id) {
		// A null id throws NullPointerException here; for example "c1_mp3" selects handler[1] and
		// "c1" selects handler[0].
		if (sco_course_id.endsWith("_mp3")) {
			return handler[1];
		} else {
			return handler[0];
		}
	}

	/**
	 * The index must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public void setHandler(Handler handler, int index) {
		MyApplication.handler[index] = handler;
	}
}
