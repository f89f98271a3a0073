/*
 * Course list response that may carry its courses under either course or user_course, plus pulpit
 * status and time strings.
 */
package com.callerix.cloudclassroom.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 介绍:获取课程网络数据实体类
 */
public class JsonCourseBean extends JsonBaseBean {
	private List<CourseBean>	course;
	private List<CourseBean>	user_course;
	public  String				pulpit_status;
	public  String				pulpit_message;
	public  String				start_time;
	public  String				end_time;
	
	/**
	 * Prefers course over user_course and never returns null: with both absent it returns a new
	 * empty list.
	 */
	public List<CourseBean> getCourseArr() {
		if ( course != null )
			return course;
		if ( user_course != null )
			return user_course;
		return new ArrayList<>();
	}
	
	/**
	 * Replaces only a list that is already non-null; when both are null the argument is dropped,
	 * and the next getCourseArr returns an empty list.
	 */
	public void setCourseArr( List<CourseBean> course ) {
		if ( this.course != null )
			this.course = course;
		if ( user_course != null )
			this.user_course = course;
	}
}
