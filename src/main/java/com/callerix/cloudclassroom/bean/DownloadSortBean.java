/*
 * Row of the download_sort table pairing a course number with a long sort value.
 */
package com.callerix.cloudclassroom.bean;

import com.lidroid.xutils.db.annotation.Table;

@Table(name = "download_sort")
public class DownloadSortBean {
	public int id;
	/**
	 * 排序
	 */
	public long sort;
	/**
	 * 课程编号
	 */
	public String course_no;
	
	public DownloadSortBean() {
		
	}
	
	public DownloadSortBean(long sort, String course_no) {
		this.sort = sort;
		this.course_no = course_no;
	}
}
