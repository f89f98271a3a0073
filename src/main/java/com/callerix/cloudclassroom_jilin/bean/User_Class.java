package com.callerix.cloudclassroom_jilin.bean;

/**
 * 培训班: one class of user_class.do / teacher_class.do (array user_class) or clazz.do (array
 * clazz). singn_verify is the user's sign-up state (0 may sign up, 1 pending, 2 passed, 3 not
 * passed); class_exam is non-zero when the class has an exam.
 */
public class User_Class {
	private int id;
	private String class_name;
	private String training_type;
	private String start;
	private String end;
	private String introduction;
	private int singn_verify;
	private int class_exam;

	public int getId() {
		return id;
	}

	public String getClass_name() {
		return class_name;
	}

	public String getTraining_type() {
		return training_type;
	}

	public String getStart() {
		return start;
	}

	public String getEnd() {
		return end;
	}

	public String getIntroduction() {
		return introduction;
	}

	public int getSingn_verify() {
		return singn_verify;
	}

	public int getClass_exam() {
		return class_exam;
	}
}
