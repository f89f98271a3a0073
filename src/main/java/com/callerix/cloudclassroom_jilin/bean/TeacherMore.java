/*
 * Holds the parsed reply's status code beside the teacher list, both read through getters.
 */
package com.callerix.cloudclassroom_jilin.bean;

import java.util.List;

/**
 * teacher.do: all teachers.
 */
public class TeacherMore {
	private int status;
	private List<Teacher> teacher;

	public int getStatus() {
		return status;
	}

	public List<Teacher> getTeacher() {
		return teacher;
	}
}
