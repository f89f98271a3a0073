package com.callerix.cloudclassroom_jilin.tools;

import android.content.Context;

import com.google.gson.Gson;
import com.callerix.cloudclassroom.util.DesUtil;
import com.callerix.cloudclassroom.util.NetworkRequest;
import com.callerix.cloudclassroom_jilin.HttpUrls;
import com.callerix.cloudclassroom_jilin.bean.CourseSco;
import com.callerix.cloudclassroom_jilin.bean.Scorm;
import com.callerix.cloudclassroom_jilin.bean.Scorm_data;
import com.callerix.cloudclassroom_jilin.bean.StudySync;
import com.callerix.cloudclassroom_jilin.bean.StudySyncBean;
import com.callerix.cloudclassroom_jilin.db.MyDbHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The network state (through the main program's NetworkRequest), the one HttpUtils of the app,
 * and the two requests made on a background thread: the study-record sync and the version check.
 */
public class NetWorkUtil {
	private static NetWorkUtil instance;
	private final HttpUtils http = new HttpUtils();

	public static synchronized NetWorkUtil getInstance(Context ctx) {
		if (instance == null) {
			instance = new NetWorkUtil();
		}
		return instance;
	}

	public boolean isNetworkAvailable() {
		return NetworkRequest.isNetworkAvailable();
	}

	/**
	 * 1 wifi, 2 mobile data, 0 none.
	 */
	public int isMPNetwork() {
		return NetworkRequest.getNetworkType();
	}

	public HttpUtils getHttp() {
		return http;
	}

	/**
	 * Sends the study records not yet sent to study_sync.do (JSON of a StudySyncBean in "data":
	 * per course the items' records under the server's sco ids, with the server's time and its
	 * MD5 with the user's uuid as digest). When the server takes them (status 1), the counters of
	 * those courses start again from 0. Blocks; call it off the main thread.
	 */
	public void syncStudyRecord(MyDbHelper db, String uuid, String user_id) {
		Map<Integer, Map<String, Scorm_data>> courses = new LinkedHashMap<Integer, Map<String, Scorm_data>>();
		for (Scorm scorm : db.getUnsentRecords()) {
			Map<String, Scorm_data> records = courses.get(scorm.getCourse_id());
			if (records == null) {
				records = new LinkedHashMap<String, Scorm_data>();
				courses.put(scorm.getCourse_id(), records);
			}
			// The audio and video forms of a lesson share one record.
			String sco_id = scorm.getSco_id().substring((scorm.getCourse_id() + "_").length());
			Scorm_data data = new Scorm_data();
			data.setSco_id(sco_id);
			data.setLast_learn_time(scorm.getLast_learn_time());
			data.setLearn_times(scorm.getLearn_times());
			data.setSession_time(scorm.getSession_time());
			data.setLesson_location(scorm.getLesson_location());
			records.put(sco_id, data);
		}
		if (courses.isEmpty()) {
			return;
		}
		try {
			String datatime = http.sendSync(HttpRequest.HttpMethod.GET, HttpUrls.DATETIME_URL, null).readString();
			List<CourseSco> course = new ArrayList<CourseSco>();
			for (Map.Entry<Integer, Map<String, Scorm_data>> entry : courses.entrySet()) {
				course.add(new CourseSco(String.valueOf(entry.getKey()), new ArrayList<Scorm_data>(entry.getValue().values())));
			}
			StudySync sync = new StudySync();
			sync.setUser_id(user_id);
			sync.setDatatime(datatime);
			sync.setDigest(DesUtil.Md5Util.md5(datatime + uuid));
			sync.setCourse(course);
			StudySyncBean bean = new StudySyncBean();
			bean.setStatus(1);
			bean.setStudy_sync(sync);
			RequestParams params = new RequestParams();
			params.addBodyParameter("user_id", user_id);
			params.addBodyParameter("data", new Gson().toJson(bean));
			String result = http.sendSync(HttpRequest.HttpMethod.POST, HttpUrls.STUDY_SYNC_URL, params).readString();
			if (new JSONObject(result).optInt("status") == 1) {
				for (int course_id : courses.keySet()) {
					db.resetStudyRecords(course_id);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * version_check.do's answer for this version: "1" or "1:<message>" when there is a newer one.
	 * Blocks; call it off the main thread.
	 */
	public String checkUpdateVersion(String version) throws Exception {
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", version);
		return http.sendSync(HttpRequest.HttpMethod.POST, HttpUrls.VERSION_CHECK_URL, params).readString();
	}
}
