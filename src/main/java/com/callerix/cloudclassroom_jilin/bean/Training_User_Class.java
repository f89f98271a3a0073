/*
 * Describes one class the user has signed up for: an int id, a string uuid, name, time,
 * registration time and place, a student count, and two integer statuses. Values are copied in and
 * out with no checks, and Training_Class holds a list of these.
 */
package com.callerix.cloudclassroom_jilin.bean;

/**
 * 
 * 
 * 已报名班级活动json中的user_class数组
 */
public class Training_User_Class {
	/**
	 * Both status ints default to 0 when never set, so the code here cannot tell an absent status
	 * from a status of 0.
	 */
	private int estimate_status; // 评估
	private int research_status; // 研修
	private int class_id;
	private String class_uuid;
	private String class_name;
	/**
	 * class_time and register_time are plain strings, so nothing here parses them, and comparing
	 * two of them compares text, not points in time.
	 */
	private String class_time;
	private String register_time;
	/**
	 * student_num also reads 0 until set, the same as a class that really has no students.
	 */
	private int student_num;
	private String training_place;

	public int getClass_id() {
		return class_id;
	}

	public void setClass_id(int class_id) {
		this.class_id = class_id;
	}

	public String getClass_uuid() {
		return class_uuid;
	}

	public void setClass_uuid(String class_uuid) {
		this.class_uuid = class_uuid;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public String getClass_time() {
		return class_time;
	}

	public void setClass_time(String class_time) {
		this.class_time = class_time;
	}

	public String getRegister_time() {
		return register_time;
	}

	public void setRegister_time(String register_time) {
		this.register_time = register_time;
	}

	public int getStudent_num() {
		return student_num;
	}

	public void setStudent_num(int student_num) {
		this.student_num = student_num;
	}

	public String getTraining_place() {
		return training_place;
	}

	public void setTraining_place(String training_place) {
		this.training_place = training_place;
	}


	public int getResearch_status() {
		return research_status;
	}

	public void setResearch_status(int research_status) {
		this.research_status = research_status;
	}

	public int getEstimate_status() {
		return estimate_status;
	}

	public void setEstimate_status(int estimate_status) {
		this.estimate_status = estimate_status;
	}

}
