/*
 * Adds id, user_course_id and course_id to the progress fields of ScormSync, under the scorm_study
 * table name.
 */
package com.callerix.cloudclassroom.bean;

import com.lidroid.xutils.db.annotation.Table;

@Table(name = "scorm_study")
public class ScormStudy extends ScormSync {
	public int                          id;
	public int user_course_id;
	public int course_id;
}
