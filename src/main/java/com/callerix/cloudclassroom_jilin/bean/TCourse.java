package com.callerix.cloudclassroom_jilin.bean;

import java.util.ArrayList;

public class TCourse {

	/**
	 * Reads 0 when never set.
	 */
	private int sort;// 排序
	private String course_date;// 时间
	/**
	 * Holds both a list and a single Course1. Nothing here keeps the two consistent or ensures
	 * only one is set.
	 */
	private ArrayList<Course1> mCoursesList;// 课程列表
	private Course1 mCourse;// 单节课程

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getCourse_date() {
		return course_date;
	}

	public void setCourse_date(String course_date) {
		this.course_date = course_date;
	}

	public Course1 getmCourse() {
		return mCourse;
	}

	public void setmCourse(Course1 mCourse) {
		this.mCourse = mCourse;
	}

	public ArrayList<Course1> getmCoursesList() {
		return mCoursesList;
	}

	public void setmCoursesList(ArrayList<Course1> mCoursesList) {
		this.mCoursesList = mCoursesList;
	}

}
