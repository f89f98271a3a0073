package com.callerix.cloudclassroom_jilin.tools;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.bean.JsonClassArrangement;
import com.callerix.cloudclassroom.bean.JsonNoticeBean;
import com.callerix.cloudclassroom.bean.JsonResourceBean;
import com.callerix.cloudclassroom.util.FileUtils;
import com.callerix.cloudclassroom_jilin.bean.MiniRead;
import com.callerix.cloudclassroom_jilin.bean.Scorm;
import com.callerix.cloudclassroom_jilin.bean.TCourse;
import com.callerix.cloudclassroom_jilin.bean.User_Class;
import com.callerix.cloudclassroom_jilin.db.MyDbHelper;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the answers and files saved from the server: JSON with Gson/org.json, the course
 * manifests with DOM. What a screen lists from the database is stored here.
 */
public class Parse {
	private final MyDbHelper dbHelper;

	public Parse(Context ctx) {
		dbHelper = MyDbHelper.getInstance(ctx);
	}

	/**
	 * The file's text, or null when it can't be read.
	 */
	public String ReadTxtFile(String path) {
		return FileUtils.readString(path);
	}

	/**
	 * The elements with this tag name in the XML file, in document order; null when the file
	 * can't be parsed.
	 */
	public NodeList xParser(String path, String tag) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path))
					.getElementsByTagName(tag);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Stores the items of a course manifest: kind 0 is imsmanifest.xml, into the course's
	 * items (an item stored before keeps its study record); kind 1 is microreading.xml, whose
	 * items replace the course's micro-reading items. An item right under an organization is of
	 * type 1, one under an item of type 2; its address is the href of the resource it names.
	 */
	public void getManifestList(CourseBean course, String file, int kind) {
		NodeList resources = xParser(file, "resource");
		NodeList items = xParser(file, "item");
		if (resources == null || items == null) {
			return;
		}
		Map<String, String> hrefs = new HashMap<String, String>();
		for (int i = 0; i < resources.getLength(); i++) {
			Element resource = (Element) resources.item(i);
			hrefs.put(resource.getAttribute("identifier"), resource.getAttribute("href"));
		}
		int course_id = course.getCourseId();
		String prefix = course_id + "_";
		List<MiniRead> miniReads = new ArrayList<MiniRead>();
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			Node parent = item.getParentNode();
			boolean top = !"item".equals(parent.getNodeName());
			String ref = item.getAttribute("identifierref");
			String href = hrefs.get(ref);
			String name = item.getElementsByTagName("title").getLength() > 0
					? item.getElementsByTagName("title").item(0).getTextContent().trim() : "";
			if (kind == 0) {
				Scorm scorm = new Scorm();
				scorm.setCourse_id(course_id);
				scorm.setCourse_sco_id(prefix + item.getAttribute("identifier"));
				scorm.setSco_id(prefix + (TextUtils.isEmpty(ref) ? item.getAttribute("identifier") : ref));
				scorm.setSco_name(name);
				scorm.setSco_url(href == null ? "" : href);
				scorm.setType(top ? 1 : 2);
				scorm.setParent(top ? null : prefix + ((Element) parent).getAttribute("identifier"));
				dbHelper.saveScorm(scorm);
			} else {
				MiniRead miniRead = new MiniRead();
				miniRead.setCourse_id(course_id);
				miniRead.setSco_id(prefix + item.getAttribute("identifier"));
				miniRead.setSco_name(name);
				miniRead.setSco_url(href == null ? "" : href);
				miniRead.setType(top ? 1 : 2);
				miniRead.setParent(top ? null : prefix + ((Element) parent).getAttribute("identifier"));
				miniReads.add(miniRead);
			}
		}
		if (kind == 1) {
			try {
				dbHelper.getDbUtils().delete(MiniRead.class, WhereBuilder.b("course_id", "=", course_id));
				dbHelper.getDbUtils().saveAll(miniReads);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The classes of a saved answer: key 1 reads user_class.do / teacher_class.do (array
	 * user_class), 2 clazz.do (array clazz). Empty when the file holds none.
	 */
	public ArrayList<User_Class> getStudyClass(String path, int key) {
		try {
			JSONArray array = new JSONObject(ReadTxtFile(path)).optJSONArray(key == 1 ? "user_class" : "clazz");
			if (array != null) {
				return new Gson().fromJson(array.toString(), new TypeToken<ArrayList<User_Class>>() {
				}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<User_Class>();
	}

	/**
	 * The days of a saved clazz!schedule.do answer, each with its sessions; null when there are
	 * none.
	 */
	public List<TCourse> getMapCourse(String path) {
		try {
			JsonClassArrangement bean = new Gson().fromJson(ReadTxtFile(path), JsonClassArrangement.class);
			if (bean == null || bean.status != 1 || bean.course == null || bean.course.isEmpty()) {
				return null;
			}
			List<TCourse> days = new ArrayList<TCourse>();
			for (JsonClassArrangement.TimerBean timer : bean.course) {
				TCourse day = new TCourse();
				day.setSort(timer.sort);
				day.setCourse_date(timer.course_date);
				day.setmCoursesList(timer.detail == null ? new ArrayList<JsonClassArrangement.Data>()
						: new ArrayList<JsonClassArrangement.Data>(timer.detail));
				days.add(day);
			}
			return days;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The uuids (class_uuid) of a saved notice!register.do answer: the push tags to hold.
	 */
	public List<String> getNoticeRegister(String path) {
		List<String> list = new ArrayList<String>();
		try {
			JSONArray array = new JSONObject(ReadTxtFile(path)).optJSONArray("class_uuid");
			for (int i = 0; array != null && i < array.length(); i++) {
				list.add(array.getString(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Stores the resources of a saved resource.do answer as the class's (uuid) resources.
	 */
	public void getResource(String path, String uuid, MyDbHelper db) {
		try {
			JsonResourceBean bean = new Gson().fromJson(ReadTxtFile(path), JsonResourceBean.class);
			if (bean != null && bean.status == 1 && bean.resourcelist != null) {
				for (JsonResourceBean.Data data : bean.resourcelist) {
					data.relation_id = uuid;
				}
				db.getDbUtils().delete(JsonResourceBean.Data.class, WhereBuilder.b("relation_id", "=", uuid));
				db.getDbUtils().saveOrUpdateAll(bean.resourcelist);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the notices of a saved notice.do answer.
	 */
	public void parseNotice(String path, MyDbHelper db) {
		try {
			JsonNoticeBean bean = new Gson().fromJson(ReadTxtFile(path), JsonNoticeBean.class);
			if (bean != null && bean.status == 1 && bean.info != null) {
				db.getDbUtils().saveOrUpdateAll(bean.info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
