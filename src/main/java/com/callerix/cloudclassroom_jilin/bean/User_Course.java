package com.callerix.cloudclassroom_jilin.bean;

/**
 * 已选课程: a course the user takes part in (user_course.do's user_course items, or one joined on
 * the detail screen). Stored in its own table; its row for a course marks the course as joined.
 */
public class User_Course {
	private int id;
	private int course_id;
	private String elective_time;

	public int getCourse_id() {
		return course_id;
	}

	public void setCourse_id(int course_id) {
		this.course_id = course_id;
	}

	public void setElective_time(String elective_time) {
		this.elective_time = elective_time;
	}
}
