/*
 * List of SubjectBean entries with counts, logo paths, type, status and message.
 */
package com.callerix.cloudclassroom.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class JsonSubject extends JsonBaseBean {
	// The other version's answers name this list "subject".
	@SerializedName(value = "courseCategory", alternate = "subject")
	public List<SubjectBean> courseCategory;
	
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
