package com.callerix.cloudclassroom_jilin.db;

import android.content.Context;

import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.bean.JsonNoticeBean;
import com.callerix.cloudclassroom.bean.JsonResourceBean;
import com.callerix.cloudclassroom.download.DownloadInfo;
import com.callerix.cloudclassroom_jilin.DownloadStatus;
import com.callerix.cloudclassroom_jilin.MyApplication;
import com.callerix.cloudclassroom_jilin.bean.MiniRead;
import com.callerix.cloudclassroom_jilin.bean.Scorm;
import com.callerix.cloudclassroom_jilin.bean.User_Course;
import com.callerix.cloudclassroom_jilin.download.DownloadCourseManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's database (course.db in the user's folder): courses (CourseBean, table user_course),
 * the courses taken part in (User_Course), manifest items with their study records (Scorm, table
 * scorm), micro-reading items, downloads (DownloadInfo, table download_info: one row per item,
 * keyed by its course_sco_id, group_id the course id), teaching resources and notices. Values go
 * in as bound arguments. A failed query gives the empty answer (empty list, null, false, -1).
 */
public class MyDbHelper {
	private static MyDbHelper instance;
	private final DbUtils dbUtils;
	private final String dir;

	private MyDbHelper(Context ctx, String dir) {
		this.dir = dir;
		dbUtils = DbUtils.create(ctx.getApplicationContext(), dir, "course.db", 1, null);
		try {
			// Made up front, so that the raw updates below always find their table.
			for (Class<?> type : new Class<?>[] { CourseBean.class, User_Course.class, Scorm.class, MiniRead.class,
					DownloadInfo.class, JsonResourceBean.Data.class, JsonNoticeBean.Data.class }) {
				dbUtils.createTableIfNotExist(type);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The database of the user now logged in (a new one after the user changes).
	 */
	public static synchronized MyDbHelper getInstance(Context ctx) {
		String dir = MyApplication.getUserDir();
		if (instance == null || !instance.dir.equals(dir)) {
			instance = new MyDbHelper(ctx, dir);
		}
		return instance;
	}

	public DbUtils getDbUtils() {
		return dbUtils;
	}

	private void exec(String sql, Object... args) {
		try {
			dbUtils.getDatabase().execSQL(sql, args);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	private <T> List<T> findAll(Selector selector) {
		try {
			List<T> list = dbUtils.findAll(selector);
			if (list != null) {
				return list;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return new ArrayList<T>();
	}

	private <T> T findFirst(Class<T> type, WhereBuilder where) {
		try {
			return dbUtils.findFirst(type, where);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	private void delete(Class<?> type, WhereBuilder where) {
		try {
			dbUtils.delete(type, where);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/****************************** 课程 ******************************/

	public CourseBean findCourseById(int course_id) {
		return findFirst(CourseBean.class, WhereBuilder.b("course_id", "=", course_id));
	}

	public void deleteCourseById(int course_id) {
		delete(CourseBean.class, WhereBuilder.b("course_id", "=", course_id));
	}

	public void updateCourseElectiveCount(int course_id, int elective_count) {
		exec("update user_course set elective_count=? where course_id=?", elective_count, course_id);
	}

	/**
	 * The course's progress in percent, one decimal, at most 100: the progress the server last
	 * reported plus the study time not yet sent, against the course's period (minutes). The audio
	 * and video forms of a lesson share a record and are counted once.
	 */
	public double getprogressBar(int course_id, CourseBean course) {
		Map<String, Integer> sessions = new HashMap<String, Integer>();
		for (Scorm scorm : getScormList(course_id)) {
			sessions.put(scorm.getSco_id(), scorm.getSession_time());
		}
		int sessionTime = 0;
		for (int time : sessions.values()) {
			sessionTime += time;
		}
		double progress = course.progress * 100;
		try {
			progress += sessionTime / (Double.valueOf(course.period) * 60) * 100;
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		double rounded = new BigDecimal(progress).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		return rounded > 100 ? 100 : rounded;
	}

	/****************************** 已选课程 ******************************/

	public boolean isUserCourseHave(int course_id) {
		return findFirst(User_Course.class, WhereBuilder.b("course_id", "=", course_id)) != null;
	}

	public void deleteUserCourse() {
		delete(User_Course.class, null);
	}

	/**
	 * Removes the course's User_Course row (course_no is not needed for it).
	 */
	public void unelectiveCourse(int course_id, String course_no) {
		delete(User_Course.class, WhereBuilder.b("course_id", "=", course_id));
	}

	/****************************** 课件 ******************************/

	/**
	 * Stores a manifest item; an item stored before keeps its study record.
	 */
	public void saveScorm(Scorm scorm) {
		if (findFirst(Scorm.class, WhereBuilder.b("course_sco_id", "=", scorm.getCourse_sco_id())) == null) {
			try {
				dbUtils.save(scorm);
			} catch (DbException e) {
				e.printStackTrace();
			}
		} else {
			exec("update scorm set course_id=?, sco_id=?, sco_name=?, sco_url=?, type=?, parent=? where course_sco_id=?",
					scorm.getCourse_id(), scorm.getSco_id(), scorm.getSco_name(), scorm.getSco_url(), scorm.getType(),
					scorm.getParent(), scorm.getCourse_sco_id());
		}
	}

	/**
	 * All items of the course in manifest order.
	 */
	public List<Scorm> getScormList(int course_id) {
		return findAll(Selector.from(Scorm.class).where("course_id", "=", course_id).orderBy("id", false));
	}

	/**
	 * The course's chapters (type 1) in manifest order.
	 */
	public List<Scorm> getScrom(int course_id) {
		return findAll(Selector.from(Scorm.class).where("course_id", "=", course_id).and("type", "=", 1)
				.orderBy("id", false));
	}

	/**
	 * The sections of the chapter with this course_sco_id.
	 */
	public List<Scorm> getChildScrom(String course_sco_id) {
		return findAll(Selector.from(Scorm.class).where("parent", "=", course_sco_id).orderBy("id", false));
	}

	/**
	 * Where the item was left (seconds), 0 when never played.
	 */
	public int getScormTime(String course_sco_id) {
		Scorm scorm = findFirst(Scorm.class, WhereBuilder.b("course_sco_id", "=", course_sco_id));
		return scorm == null ? 0 : scorm.getLesson_location();
	}

	/**
	 * Records where the lesson was left (seconds) and when.
	 */
	public void updateScormJL(int lesson_location, String last_learn_time, String sco_id) {
		exec("update scorm set lesson_location=?, last_learn_time=? where sco_id=?", lesson_location, last_learn_time, sco_id);
	}

	public void updateScoSessionTime(int session_time, String sco_id) {
		exec("update scorm set session_time=? where sco_id=?", session_time, sco_id);
	}

	/**
	 * Counts one more opening of the item's lesson.
	 */
	public void updateLearnTimes(Scorm scorm) {
		exec("update scorm set learn_times=learn_times+1 where sco_id=?", scorm.getSco_id());
	}

	/**
	 * On leaving a lesson: it counts as opened at least once, also when a sync has zeroed the
	 * count while it played.
	 */
	public void updateSingleLearnTimes(String sco_id) {
		exec("update scorm set learn_times=1 where sco_id=? and learn_times=0", sco_id);
	}

	/**
	 * One item of each course that has study records not yet sent.
	 */
	public List<Scorm> getCourseID() {
		Map<Integer, Scorm> courses = new LinkedHashMap<Integer, Scorm>();
		for (Scorm scorm : getUnsentRecords()) {
			if (!courses.containsKey(scorm.getCourse_id())) {
				courses.put(scorm.getCourse_id(), scorm);
			}
		}
		return new ArrayList<Scorm>(courses.values());
	}

	/**
	 * The items with study time or openings not yet sent.
	 */
	public List<Scorm> getUnsentRecords() {
		return findAll(Selector.from(Scorm.class).where(WhereBuilder.b("session_time", ">", 0).or("learn_times", ">", 0))
				.orderBy("id", false));
	}

	/**
	 * After a sync: the course's counters start again from 0.
	 */
	public void resetStudyRecords(int course_id) {
		exec("update scorm set session_time=0, learn_times=0 where course_id=?", course_id);
	}

	/****************************** 微阅读 ******************************/

	public List<MiniRead> getMiniRead(int course_id) {
		return findAll(Selector.from(MiniRead.class).where("course_id", "=", course_id).orderBy("id", false));
	}

	/**
	 * The items below the item with this sco_id.
	 */
	public List<MiniRead> getChildMnRead(String sco_id) {
		return findAll(Selector.from(MiniRead.class).where("parent", "=", sco_id).orderBy("id", false));
	}

	/****************************** 下载 ******************************/

	public DownloadInfo GetDownloadPath(String course_sco_id) {
		return findFirst(DownloadInfo.class, WhereBuilder.b("targ_id_deputy", "=", course_sco_id));
	}

	/**
	 * The item's download status (DownloadStatus), -1 when it has no download.
	 */
	public int check_Download_Status(String course_sco_id) {
		DownloadInfo info = GetDownloadPath(course_sco_id);
		return info == null ? -1 : info.getStatus();
	}

	public boolean isDownloadHave(String course_sco_id) {
		return check_Download_Status(course_sco_id) == DownloadStatus.DOWNLOAD_COMPLETE;
	}

	/**
	 * Whether the course has a finished download.
	 */
	public boolean getDownLoad(int course_id) {
		return findFirst(DownloadInfo.class, WhereBuilder.b("group_id", "=", String.valueOf(course_id))
				.and("status", "=", DownloadStatus.DOWNLOAD_COMPLETE)) != null;
	}

	/**
	 * The downloads in the queue: waiting or running, in the order they were queued.
	 */
	public List<DownloadInfo> getINTODownloadCourse() {
		return findAll(Selector.from(DownloadInfo.class).where("status", "in", new int[] { DownloadStatus.WAIT,
				DownloadStatus.INIT, DownloadStatus.DOWNLOADING, DownloadStatus.PAUSE_WAIT }));
	}

	public boolean isDownLoading() {
		return findFirst(DownloadInfo.class, WhereBuilder.b("status", "in",
				new int[] { DownloadStatus.INIT, DownloadStatus.DOWNLOADING })) != null;
	}

	public boolean isWaitDownload() {
		return findFirst(DownloadInfo.class, WhereBuilder.b("status", "in",
				new int[] { DownloadStatus.WAIT, DownloadStatus.PAUSE_WAIT })) != null;
	}

	public void updateDownloadCourseStatus(String course_sco_id, int status) {
		exec("update download_info set status=? where targ_id_deputy=?", status, course_sco_id);
	}

	public void updateDownloadProgress(String course_sco_id, int status, long current, long total) {
		int progress = total > 0 ? (int) (current * 100 / total) : 0;
		exec("update download_info set status=?, progress=?, cur_size=?, max_size=? where targ_id_deputy=?", status,
				progress, current, total, course_sco_id);
	}

	/**
	 * Stops the queue (the caller cancels the running transfers): waiting ones become WAIT_PAUSE,
	 * running ones PAUSE.
	 */
	public void PauseDownload() {
		exec("update download_info set status=? where status in (?,?)", DownloadStatus.WAIT_PAUSE, DownloadStatus.WAIT,
				DownloadStatus.INIT);
		exec("update download_info set status=? where status in (?,?)", DownloadStatus.PAUSE, DownloadStatus.DOWNLOADING,
				DownloadStatus.PAUSE_WAIT);
	}

	/**
	 * Forgets the item's download (its file stays, so a new download resumes it).
	 */
	public void deleteCourseItem(String course_sco_id) {
		delete(DownloadInfo.class, WhereBuilder.b("targ_id_deputy", "=", course_sco_id));
	}

	/**
	 * Removes the course's downloads with their files (course_no is not needed for it).
	 */
	public void deleteCourse(int course_id, String course_no) {
		deleteDownloads(WhereBuilder.b("group_id", "=", String.valueOf(course_id)));
	}

	/**
	 * Keeps the downloads of the given courses (the user's courses) and removes the others.
	 */
	public void updateDownloadCourse(List<User_Course> user_course) {
		List<String> ids = new ArrayList<String>();
		for (User_Course course : user_course) {
			ids.add(String.valueOf(course.getCourse_id()));
		}
		deleteDownloads(WhereBuilder.b("group_id", "not in", ids));
	}

	private void deleteDownloads(WhereBuilder where) {
		for (DownloadInfo info : this.<DownloadInfo> findAll(Selector.from(DownloadInfo.class).where(where))) {
			HttpHandler<File> handler = DownloadCourseManager.downloadHandlers.remove(info.targ_id_deputy);
			if (handler != null) {
				handler.cancel();
			}
			if (info.getFile_path() != null) {
				new File(info.getFile_path()).delete();
			}
		}
		delete(DownloadInfo.class, where);
	}

	/****************************** 教学资源 ******************************/

	/**
	 * The class's resources; offline, only those whose file is in the resource folder (under the
	 * last part of its address).
	 */
	public List<JsonResourceBean.Data> getResource(String relation_id, boolean isonLine) {
		List<JsonResourceBean.Data> list = findAll(Selector.from(JsonResourceBean.Data.class).where("relation_id", "=", relation_id));
		if (isonLine) {
			return list;
		}
		List<JsonResourceBean.Data> offline = new ArrayList<JsonResourceBean.Data>();
		for (JsonResourceBean.Data data : list) {
			String url = data.resource_url == null ? "" : data.resource_url;
			if (new File(MyApplication.getResourceDir(), url.substring(url.lastIndexOf('/') + 1)).isFile()) {
				offline.add(data);
			}
		}
		return offline;
	}
}
