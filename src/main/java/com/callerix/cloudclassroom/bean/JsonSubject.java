package com.callerix.cloudclassroom.bean;

import java.io.Serializable;
import java.util.List;

public class JsonSubject extends JsonBaseBean {
	public List<SubjectBean> courseCategory;
	
	/**
	 * Serializable inner class. The counts and total_period arrive as strings, status as an int.
	 */
	public class SubjectBean implements Serializable {
		public int id;
		public String name;
		public String total_period;
		public String course_count;
		public String logo;
		public String logo1;
		public String logo2;
		public String type;
		public int status;
		public String message;
		public String create_time;
	}
}
