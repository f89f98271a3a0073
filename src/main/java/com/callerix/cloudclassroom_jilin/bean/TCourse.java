package com.callerix.cloudclassroom_jilin.bean;

import com.callerix.cloudclassroom.bean.JsonClassArrangement.Data;

import java.util.ArrayList;

public class TCourse {

	/**
	 * Reads 0 when never set.
	 */
	private int sort;// 排序
	private String course_date;// 时间
	/**
	 * Holds both a list and a single Data. Nothing here keeps the two consistent or ensures
	 * only one is set.
	 */
	private ArrayList<Data> mCoursesList;// 课程列表
	private Data mCourse;// 单节课程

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

	public Data getmCourse() {
		return mCourse;
	}

	public void setmCourse(Data mCourse) {
		this.mCourse = mCourse;
	}

	public ArrayList<Data> getmCoursesList() {
		return mCoursesList;
	}

	public void setmCoursesList(ArrayList<Data> mCoursesList) {
		this.mCoursesList = mCoursesList;
	}

}
