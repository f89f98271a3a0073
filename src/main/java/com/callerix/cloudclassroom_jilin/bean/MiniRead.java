package com.callerix.cloudclassroom_jilin.bean;

import java.io.Serializable;

/**
 * 微阅读: one item of a course's microreading.xml. type 1 is a top item, 2 one below it, whose
 * parent holds the top item's sco_id. sco_url is the reading's address as the file gives it.
 */
public class MiniRead implements Serializable {
	private int id;
	private int course_id;
	private String sco_id;
	private String sco_name;
	private String sco_url;
	private int type;
	private String parent;

	public void setCourse_id(int course_id) {
		this.course_id = course_id;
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

	public void setParent(String parent) {
		this.parent = parent;
	}
}
