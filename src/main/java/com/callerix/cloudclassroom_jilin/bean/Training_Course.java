package com.callerix.cloudclassroom_jilin.bean;

/**
 * One course of an off-job training class. The status fields are the user's: sign_status (signed
 * in), estimate_status (course evaluated), period_or_credit_status (hours or credit granted).
 */
public class Training_Course {
	private int course_id;
	private String course_name;
	private String course_time;
	private String period_or_credit;
	private int sign_status;
	private int estimate_status;
	private int period_or_credit_status;

	public int getCourse_id() {
		return course_id;
	}

	public String getCourse_name() {
		return course_name;
	}

	public String getCourse_time() {
		return course_time;
	}

	public String getPeriod_or_credit() {
		return period_or_credit;
	}

	public int getSign_status() {
		return sign_status;
	}

	public int getEstimate_status() {
		return estimate_status;
	}

	public int getPeriod_or_credit_status() {
		return period_or_credit_status;
	}
}
