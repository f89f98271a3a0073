/*
 * Shows one course's directory as an expandable list of chapters and their child items, plus a
 * download bar with downloaded size, free space, a delete action and a download-all/pause-all
 * toggle. Chapters are read from dbHelper and split by mType into "_mp3" items (1) or the rest
 * (0). Download state comes from dbHelper.check_Download_Status and
 * DownloadCourseManager.downloadHandlers. The host CourseDetailOneActivity supplies the course and
 * calls back through OnMainListener, and message 100 on the registered handler refreshes a row and
 * the size text.
 */
package com.callerix.cloudclassroom_jilin.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.util.FileUtils;
import com.callerix.cloudclassroom_jilin.CourseType;
import com.callerix.cloudclassroom_jilin.DownloadStatus;
import com.callerix.cloudclassroom_jilin.MyApplication;
import com.callerix.cloudclassroom_jilin.R;
import com.callerix.cloudclassroom_jilin.adapter.ELVCourseAdapter;
import com.callerix.cloudclassroom_jilin.bean.Directory;
import com.callerix.cloudclassroom_jilin.bean.Scorm;
import com.callerix.cloudclassroom_jilin.download.DownloadCourseManager;
import com.callerix.cloudclassroom_jilin.tools.UIs;
import com.callerix.cloudclassroom_jilin.ui.CourseDetailOneActivity;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DirectoryFragment extends BaseFragment{
	private LinearLayout rl_downLoadCourse;
	private TextView tv_delete,tv_downloaded,tv_downAll;
	private static long current_time = 0;
	private ExpandableListView elvList;
	private ELVCourseAdapter elvAdapter;
	/**
	 * The same list object is handed to ELVCourseAdapter; getElist(elist) clears and refills it in
	 * place, so the adapter sees the new rows after notifyDataSetChanged.
	 */
	private List<Directory> elist = new ArrayList<Directory>();
	private String course_no;
	private LinearLayout ll_scroll;
	public CourseBean mCourse;
	private int courseware_type;
	private LayoutInflater mInflater;
	private CourseDetailOneActivity parentActivity;
	private ScrollView mScrollView;
	private int mType;
	/**
	 * The framework recreates the fragment through this constructor; mType comes back from the
	 * arguments in onCreate.
	 */
	public DirectoryFragment(){
	}
	/**
	 * Stores the type in the arguments rather than only in a field, so a recreated fragment gets
	 * it back in onCreate.
	 */
	public DirectoryFragment(int type){
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mType = getArguments().getInt("type");
		current_time = 0;
		ctx = getActivity();
		// The host must be a CourseDetailOneActivity; any other activity makes this cast throw
		// ClassCastException.
		parentActivity = (CourseDetailOneActivity) getActivity();
		mCourse = parentActivity.mCourse;
		course_no = parentActivity.course_no;
		courseware_type = parentActivity.courseware_type;
		// The listener is registered under mType. Callbacks that arrive before initListData has
		// built elvAdapter are dropped by the null check below.
		parentActivity.OnMainListener(mType,new CourseDetailOneActivity.OnMainListener() {
			@Override
			public void onMainAction(boolean type,int groupPosition,int childPosition) {
				if(elvAdapter!=null){
					// -1 means a full refresh: redraw rows and sizes, then set the download bar.
					// With type false and a non-web course the bar shows a 0MB total; with type
					// true, or for a web course, it is hidden.
					if(groupPosition==-1){
						elvAdapter.notifyDataSetChanged();
						showDownloadSize();
						if(!type&&courseware_type!=CourseType.WEBCOURSE){
							rl_downLoadCourse.setVisibility(View.VISIBLE);
							tv_downloaded.setText("本课程已下载"+0+"MB,可用空间"+avail);
						}else if(type){
							rl_downLoadCourse.setVisibility(View.GONE);
						}else {
							rl_downLoadCourse.setVisibility(View.GONE);
						}
						calculateH();
					}else if(groupPosition == -2){
						elvAdapter.notifyDataSetChanged();
						calculateH();
					}else{
						// Any other group position is passed with its child position to the
						// adapter.
						elvAdapter.onsetPosition(groupPosition, childPosition);
					}
				}
			}
		});
		app = (MyApplication) ctx.getApplication();
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_directory, null);
		// Registers this fragment's handler with the application under mType, so messages with
		// what 100 reach handleMessage below.
		app.setHandler(handler, mType);
		// Replaces the course taken from the host in onCreate with the one held by MyApplication.
		mCourse = MyApplication.getmCourse();
		elvList = (ExpandableListView) view.findViewById(R.id.elv_list);
		rl_downLoadCourse = (LinearLayout) view.findViewById(R.id.rl_downLoadCourse);
		tv_delete = (TextView) view.findViewById(R.id.tv_delete);
		tv_downloaded = (TextView) view.findViewById(R.id.tv_downloaded);
		mScrollView = (ScrollView) view.findViewById(R.id.sco_dir);
		ll_scroll = (LinearLayout) view.findViewById(R.id.ll_scroll);
		tv_downAll = (TextView) view.findViewById(R.id.tv_downAll);
		// showDownloadSize runs first and builds its own chapter list synchronously; initListData
		// fills elist later on a worker thread.
		showDownloadSize();
		initListData();
		// Returning true consumes every group click, so groups cannot collapse; initListData
		// expands them all.
		elvList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		elvList.setOnTouchListener(new TouchListenerImpl());
		elvList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// istop is true only while the first visible position is 0, i.e. the list is at
				// its top row.
				if (firstVisibleItem >= 1) {
					istop = false;
				}else {
					istop = true;
				}
			}
		});
		// Returns false for every event, so the scroll view keeps its normal scrolling.
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				int lastY = 0;
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						int downY = (int) event.getY();
						break;
					case MotionEvent.ACTION_MOVE:
						int y = (int) event.getY();
						int scrollY = view.getScrollY();
						if(scrollY == 0 && ((y-lastY>10))&& courseware_type == CourseType.SINGLEVIDEO){
						}
						break;
					default:
						break;
				}
				return false;
			}
		});
		return view;
	}
	
	/**
	 * Asks the host to show its title when the list is dragged while at scroll 0 in a single-video
	 * course. It returns false, so the list still scrolls.
	 */
	private class TouchListenerImpl implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			int lastY = 0;
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					int downY = (int) event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					int y = (int) event.getY();
					int scrollY = view.getScrollY();
					// lastY is 0 here, so the test reduces to y > 10. For example, a move at y =
					// 45 gives 45 - 0 = 45 > 10, and showTitle is called.
					if(scrollY == 0 && ((y-lastY>10))&& courseware_type == CourseType.SINGLEVIDEO){
						parentActivity.showTitle();
					}
					break;
				default:
					break;
			}
			return false;
		}

	}

	/**
	 * Database reads run off the main thread. The adapter and list view are touched only inside
	 * the runnable posted to handler, which runs on the thread that created the fragment.
	 */
	private void initListData() {
		new Thread(new Runnable(){
			@Override
			public void run() {
				getElist(elist);
				// The 300 ms delay runs after getElist has returned on the worker thread, so elist
				// is fully built when the adapter is made from it.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						elvAdapter = new ELVCourseAdapter(parentActivity,ctx, DirectoryFragment.this, mInflater, elist,course_no);
						elvList.setAdapter(elvAdapter);
						// Right after setAdapter the groups start collapsed, so getCount counts
						// one row per group, and each of them is expanded.
						int groupCount = elvList.getCount();
						for (int i=0; i<groupCount; i++) {
							elvList.expandGroup(i);
						}
						calculateH();
						// The loading dialog closes only once the list is shown and expanded.
						dialog_loading.dismiss();
					}
				}, 300);
			}
		}).start();
	}

	boolean istop = true;
	private long folderSize;
	private String avail;
	private long availSize;
	// 获取可用空间 及课程目录下的总大小
	public void getFreeSpace() {
			File path = Environment.getExternalStorageDirectory(); 
			StatFs statfs = new StatFs(path.getPath());
			long blocSize = statfs.getBlockSize(); 
			long availaBlock = statfs.getAvailableBlocks();
			// Free bytes are available blocks times block size. For example, 1,000,000 blocks ×
			// 4096 bytes = 4,096,000,000 bytes, which Formatter turns into text for avail.
			availSize = availaBlock * blocSize; 
			String file = Formatter.formatFileSize(context, availSize);
			avail = file;
			// 课程中现有文件总大小
			String mPath = MyApplication.getCourseDir(mCourse.course_no);
			// folderSize is the total size of the course directory on disk. showDownloadSize shows
			// it through FileUtils.formatSize.
			folderSize = FileUtils.getFolderSize(new File(mPath));
	}
	
	/**
	 * Only what == 100 is handled. msg.obj must be non-null because toString is called on it.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				if(elvAdapter!=null){
					elvAdapter.notifyDataSetChanged(msg.obj.toString(),elvList);
					showDownloadSize();
				}
				break;
			}
		};
	};
	/**
	 * Refreshes the free space and folder size, then shows the bar only for a course the user has
	 * and that is not a web course. The delete action is enabled only when dbHelper reports the
	 * course as downloaded.
	 */
	public void showDownloadSize(){
		getFreeSpace();
		boolean isCourseBuyed = dbHelper.isUserCourseHave(mCourse.getCourseId());
		if(isCourseBuyed&&courseware_type!=CourseType.WEBCOURSE){
			visibilityControl();
			tv_downAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The toggle's current label picks the action: the download_all text starts
					// downloads; any other label pauses them.
					if(tv_downAll.getText().equals(getResources().getString(R.string.download_all))){
						onDownLoadAll();
					}else{
						onPauseAll();
					}
				}
			});
			rl_downLoadCourse.setVisibility(View.VISIBLE);
			boolean isDownload = dbHelper.getDownLoad(mCourse.getCourseId());
			if(isDownload){
				tv_downloaded.setText("本课程已下载"+FileUtils.formatSize(folderSize)+",可用空间"+avail);
				int color = 0;
				// getResources throws on a fragment that is not attached, so the colour stays 0
				// (fully transparent) in that case.
				if(isAdded()){
					 color = getResources().getColor(R.color.blue1);
				}
				tv_delete.setTextColor(color);
				tv_delete.setClickable(true);
				tv_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
						builder.setMessage("是否确定删除？")
						.setCancelable(false)
						.setPositiveButton(ctx.getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Playback is paused and running handlers are cancelled before
								// rows and files are removed, so no running download is still
								// writing into the folder being deleted. The next queued download
								// starts only after, so it is never one of this course's.
								parentActivity.onVideoPause();
								List<Scorm> scormList = dbHelper.getScormList(mCourse.getCourseId());
								for(int i=0,len=scormList.size();i<len;i++){
									HttpHandler<File> handler = DownloadCourseManager.downloadHandlers.get(scormList.get(i).getCourse_sco_id());
									if(handler!=null){
										handler.cancel();
									}
								}
								// Database rows go first, then the course folder, then the queue
								// moves on.
								dbHelper.deleteCourse(mCourse.getCourseId(),mCourse.course_no);
								FileUtils.deleteFile(new File(MyApplication.getCourseDir(mCourse.course_no)));
								downloadManager.onNewDownLoad();
								// avail is the value read when this bar was last refreshed; it is
								// not measured again after the files are deleted.
								tv_downloaded.setText("本课程已下载"+0+"MB,可用空间"+avail);
								if(elvAdapter!=null)
									elvAdapter.notifyDataSetChanged();
							}
						}).setNegativeButton(ctx.getResources().getString(R.string.cancel),  new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
						builder.show();
					}
				});
			}else{
				tv_downloaded.setText("本课程已下载"+0+"MB,可用空间"+avail);
				tv_delete.setTextColor(Color.GRAY);
				tv_delete.setClickable(false);
			}
		}else{
			rl_downLoadCourse.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The 300 ms delay lets the layout settle before ll_scroll's height is passed to the host.
	 */
	public void calculateH(){
		ll_scroll.postDelayed(new Runnable() {
			@Override
			public void run() {
				parentActivity.setHeight(2,ll_scroll.getHeight());
				
			}
		}, 300);
	}
	
	/**
	 * Sets the toggle by scanning chapters in order on a freshly built list. In a chapter with
	 * children, a resumable child (status -1, PAUSE or WAIT_PAUSE) shows "download all" and stops
	 * the scan. Otherwise an active child shows "pause" and stops the scan.
	 */
	public void visibilityControl(){
		List<Directory> objlist = getElist(null);
		tv_downAll.setVisibility(View.GONE);
		if(objlist.size()>0){
			forj:for(int i=0,len=objlist.size();i<len;i++){
				Directory obj = objlist.get(i);
				List<Scorm> scormList = obj.getmScorms();
				
				if(scormList!=null&&scormList.size()>0){
					for(int j=0,js=scormList.size();j<js;j++){
						String course_sco_id = scormList.get(j).getCourse_sco_id();
						int status = dbHelper.check_Download_Status(course_sco_id);
						// This loop checks every child for a resumable status before any active
						// status is checked, so resumable takes priority within a chapter.
						if(status==-1 || status==DownloadStatus.PAUSE || status==DownloadStatus.WAIT_PAUSE){
							tv_downAll.setVisibility(View.VISIBLE);
							tv_downAll.setText(R.string.download_all);
							break forj;
						}
					}
					for(int j=0,js=scormList.size();j<js;j++){
						String course_sco_id = scormList.get(j).getCourse_sco_id();
						int status = dbHelper.check_Download_Status(course_sco_id);
						if(status == DownloadStatus.NO_DOWNLOAD || status == DownloadStatus.WAIT || status == DownloadStatus.INIT || status == DownloadStatus.DOWNLOADING || status == DownloadStatus.PAUSE_WAIT){
							tv_downAll.setVisibility(View.VISIBLE);
							tv_downAll.setText(R.string.btn_pause_download);
							break forj;
						}else if(i==objlist.size()-1&&j==scormList.size()-1){
							tv_downAll.setVisibility(View.GONE);
						}
					}
				}else{
					// A chapter with no children is judged by its own item. A resumable status
					// stops the scan, but an active one sets "pause" and goes on. For example,
					// chapter A DOWNLOADING then chapter B PAUSE ends with "download all".
					String course_sco_id = obj.getmScorm().getCourse_sco_id();
					int status = dbHelper.check_Download_Status(course_sco_id);
					if(status==-1 || status==DownloadStatus.PAUSE || status==DownloadStatus.WAIT_PAUSE){
						tv_downAll.setVisibility(View.VISIBLE);
						tv_downAll.setText(R.string.download_all);
						break forj;
					}else if(status == DownloadStatus.NO_DOWNLOAD || status == DownloadStatus.WAIT || status == DownloadStatus.INIT || status == DownloadStatus.DOWNLOADING || status == DownloadStatus.PAUSE_WAIT){
						tv_downAll.setVisibility(View.VISIBLE);
						tv_downAll.setText(R.string.btn_pause_download);
					}
				}
			}
		}
		// Web courses never show the toggle, whatever the scan found.
		if(courseware_type == CourseType.WEBCOURSE){
			tv_downAll.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Without a network it only shows a toast and changes nothing. Otherwise it queues every item
	 * whose status is -1, PAUSE or WAIT_PAUSE and leaves items in any other status alone.
	 */
	public void onDownLoadAll(){
		if(netWorkUtil.isNetworkAvailable()){
			// The label turns to "pause" before the loop, so a second tap on the toggle pauses
			// instead.
			tv_downAll.setVisibility(View.VISIBLE);
			tv_downAll.setText(R.string.btn_pause_download);
			List<Directory> objlist = getElist(null);
			if(objlist.size()>0){
				for(int i=0,len=objlist.size();i<len;i++){
					Directory obj = objlist.get(i);
					List<Scorm> scormList = obj.getmScorms();
					String course_sco_id = null;
					int status;
					// When a chapter has children only they are queued; the chapter's own item is
					// queued only when it has none.
					if(scormList!=null&&scormList.size()>0){
						for(int j=0,js=scormList.size();j<js;j++){
							course_sco_id = scormList.get(j).getCourse_sco_id();
							status = dbHelper.check_Download_Status(course_sco_id);
							if(status==-1 || status==DownloadStatus.PAUSE || status==DownloadStatus.WAIT_PAUSE){
								downloadManager.downloadCourse(course_sco_id);
							}
						}
					}else{
						course_sco_id = obj.getmScorm().getCourse_sco_id();
						status = dbHelper.check_Download_Status(course_sco_id);
						if(status==-1 || status==DownloadStatus.PAUSE || status==DownloadStatus.WAIT_PAUSE){
							downloadManager.downloadCourse(course_sco_id);
						}
					}
				}
			}
			if(elvAdapter!=null)
				elvAdapter.notifyDataSetChanged();
		}else{
			UIs.showToast(ctx, R.string.network_not_available, Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Stops every item of this course's list. Each item's running handler is cancelled, and its
	 * status is moved to one that onDownLoadAll treats as resumable.
	 */
	protected void onPauseAll() {
		tv_downAll.setVisibility(View.VISIBLE);
		tv_downAll.setText(R.string.download_all);
		// Refills the list the adapter holds; the notifyDataSetChanged at the end makes the
		// adapter pick up the new contents.
		getElist(elist);
		if(elist.size()>0){
			for (int i = 0; i < elist.size(); i++) {
				Directory obj = elist.get(i);
				List<Scorm> scormList = obj.getmScorms();
				if (scormList!=null&&scormList.size()>0) {
					for (int j = 0, js = scormList.size(); j < js; j++) {
						Scorm childS = scormList.get(j);
						String course_sco_id = childS.getCourse_sco_id();
						int status = dbHelper.check_Download_Status(course_sco_id);
						// The running transfer is cancelled before the status is rewritten.
						com.lidroid.xutils.http.HttpHandler<File> downloadHandler = DownloadCourseManager.downloadHandlers.get(course_sco_id);
						if(downloadHandler!=null)
							downloadHandler.cancel();
						// WAIT and INIT become WAIT_PAUSE; DOWNLOADING and PAUSE_WAIT become
						// PAUSE. Other statuses are left as they are.
						switch (status) {
						case DownloadStatus.WAIT:
						case DownloadStatus.INIT:
							dbHelper.updateDownloadCourseStatus(course_sco_id, DownloadStatus.WAIT_PAUSE);
							break;
						case DownloadStatus.DOWNLOADING:
						case DownloadStatus.PAUSE_WAIT:
							dbHelper.updateDownloadCourseStatus(course_sco_id, DownloadStatus.PAUSE);
							break;
						}
					}
				} else {
					String course_sco_id = elist.get(i).getmScorm().getCourse_sco_id();
					int status = dbHelper.check_Download_Status(course_sco_id);
					com.lidroid.xutils.http.HttpHandler<File> downloadHandler = DownloadCourseManager.downloadHandlers.get(course_sco_id);
					if(downloadHandler!=null)
						downloadHandler.cancel();
					switch (status) {
					case DownloadStatus.WAIT:
					case DownloadStatus.INIT:
						dbHelper.updateDownloadCourseStatus(course_sco_id, DownloadStatus.WAIT_PAUSE);
						break;
					case DownloadStatus.DOWNLOADING:
					case DownloadStatus.PAUSE_WAIT:
						dbHelper.updateDownloadCourseStatus(course_sco_id, DownloadStatus.PAUSE);
						break;
					}
				}
			}
			// Once every item of this course is paused, so the next in the queue is another course's
			downloadManager.onNewDownLoad();//开始下载队列里的下一课程
		}
		if(elvAdapter!=null)
			elvAdapter.notifyDataSetChanged();
	}

	/**
	 * Turns the course's top-level items into Directory rows, each holding its item and the
	 * children from getChildScrom. Only type 1 items are kept; mType 1 keeps ids ending in "_mp3",
	 * mType 0 keeps the rest, and any other mType keeps none.
	 */
	public List<Directory> getElist(List<Directory> mElist) {
		List<Scorm> sclist = dbHelper.getScrom(mCourse.getCourseId());
		// With null a new list is returned; otherwise the given list is cleared and refilled, and
		// the same object is returned.
		if(mElist==null){
			mElist = new ArrayList<Directory>();
		}else{
			mElist.clear();
		}
		for (int i = 0, len = sclist.size(); i < len; i++) {
			Scorm scorm = sclist.get(i);
			Directory directory = new Directory();
			// For example, type 1 items "a_mp3" and "b" with mType 1 give one row, for "a_mp3";
			// with mType 0 they give one row, for "b".
			if (scorm.getType() == 1) {
				if(mType == 1 && scorm.getCourse_sco_id().endsWith("_mp3")){
					directory.setmScorm(scorm);
					List<Scorm> children = dbHelper.getChildScrom(scorm.getCourse_sco_id());
					directory.setmScorms(children);
					mElist.add(directory);
				}else if(mType == 0 && !scorm.getCourse_sco_id().endsWith("_mp3")){
					directory.setmScorm(scorm);
					List<Scorm> children = dbHelper.getChildScrom(scorm.getCourse_sco_id());
					directory.setmScorms(children);
					mElist.add(directory);
				}
			}
		}
		return mElist;
	}

}
