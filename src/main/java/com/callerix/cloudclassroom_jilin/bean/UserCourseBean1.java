package com.callerix.cloudclassroom_jilin.bean;

import java.util.List;

/**
 * user_course.do read as the user's course rows (the same answer read as courses is a
 * JsonCourseBean).
 */
public class UserCourseBean1 {
	private List<User_Course> user_course;

	public List<User_Course> getUser_course() {
		return user_course;
	}
}
