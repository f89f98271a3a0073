/*
 * Learning page data: the course currently being studied, further course groups by category, an
 * avatar and a language string map.
 */
package com.callerix.cloudclassroom.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.HashMap;
import java.util.List;

public class JsonLearnContentBean extends JsonBaseBean {
	public CourseBean			learnCourse;//在学课程
	public List<CourseData>		courses;//各类其他课程列表

	public String						avatar;
	public HashMap<String, String>	language;

	/**
	 * Extending SectionEntity lets one adapter list mix header rows, built with isHeader and
	 * header text, and content rows; the one-argument constructor passes category_name as the
	 * item.
	 */
	public static class CourseData extends SectionEntity<String> {
		public String			category_name;
		public List<CourseBean>	course;
		public String			moreLink;
        public CourseData(boolean isHeader, String header) {
            super(isHeader, header);
        }
        public CourseData(String category_name) {
            super(category_name);
        }
	}

}
