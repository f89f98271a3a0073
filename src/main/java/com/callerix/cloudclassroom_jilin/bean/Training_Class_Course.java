package com.callerix.cloudclassroom_jilin.bean;

import java.util.ArrayList;

/**
 * clazz_course_list.action: the courses of one off-job training class.
 */
public class Training_Class_Course {
	private int status;
	private ArrayList<Training_Course> course;

	public int getStatus() {
		return status;
	}

	public ArrayList<Training_Course> getCourse() {
		return course;
	}
}
