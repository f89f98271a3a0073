package com.callerix.cloudclassroom_jilin.bean;

import java.util.List;

/**
 * 学习同步: one course's study records in a StudySync.
 */
public class CourseSco {
	private String course_id;
	private List<Scorm_data> scorm_data;

	public CourseSco(String course_id, List<Scorm_data> scorm_data) {
		this.course_id = course_id;
		this.scorm_data = scorm_data;
	}
}
