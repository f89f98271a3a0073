package com.callerix.cloudclassroom_jilin.bean;

import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 课件: one item of a course's imsmanifest.xml, stored in table scorm with the study record of
 * that item. type 1 is an item directly under the organization (a chapter), 2 one below it (a
 * section), whose parent holds the chapter's course_sco_id. course_sco_id is course id + "_" +
 * item identifier (an audio item's identifier ends in "_mp3"); sco_id is course id + "_" + the
 * resource it plays (the server's sco id), so the audio and video forms of one lesson share it.
 */
@Table(name = "scorm")
public class Scorm implements Serializable {
	private int id;
	private int course_id;
	private String course_sco_id;
	private String sco_id;
	private String sco_name;
	private String sco_url;
	private int type;
	private String parent;
	private int session_time;
	private int learn_times;
	private int lesson_location;
	private String last_learn_time;

	public int getCourse_id() {
		return course_id;
	}

	public void setCourse_id(int course_id) {
		this.course_id = course_id;
	}

	public String getCourse_sco_id() {
		return course_sco_id;
	}

	public void setCourse_sco_id(String course_sco_id) {
		this.course_sco_id = course_sco_id;
	}

	public String getSco_id() {
		return sco_id;
	}

	public void setSco_id(String sco_id) {
		this.sco_id = sco_id;
	}

	public String getSco_name() {
		return sco_name;
	}

	public void setSco_name(String sco_name) {
		this.sco_name = sco_name;
	}

	public String getSco_url() {
		return sco_url;
	}

	public void setSco_url(String sco_url) {
		this.sco_url = sco_url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public int getSession_time() {
		return session_time;
	}

	public int getLearn_times() {
		return learn_times;
	}

	public int getLesson_location() {
		return lesson_location;
	}

	public String getLast_learn_time() {
		return last_learn_time;
	}
}
