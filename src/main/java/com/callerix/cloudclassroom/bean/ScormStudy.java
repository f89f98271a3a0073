package com.callerix.cloudclassroom.bean;

import com.a.a.a.a.h;

/**
 * Stored in table scorm_study. It adds id and course keys to the fields from ScormSync.
 */
@h(a = "scorm_study")
public class ScormStudy extends ScormSync {
	public int                          id;
	public int user_course_id;
	public int course_id;
}
