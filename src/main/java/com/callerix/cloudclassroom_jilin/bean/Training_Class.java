/*
 * Pairs an integer status with a list of Training_User_Class entries. The accessors are spelled
 * getUser_Class and setUser_Class, which differ in case from the user_class field, so any tool
 * that derives names from getters sees a different name than the field.
 */
package com.callerix.cloudclassroom_jilin.bean;

import java.util.ArrayList;

/**
 *
 *
 * 培训信息，返回班级列表
 */

public class Training_Class {
	private ArrayList<Training_User_Class> user_class;
	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public ArrayList<Training_User_Class> getUser_Class() {
		return user_class;
	}

	public void setUser_Class(
			ArrayList<Training_User_Class> user_class) {
		this.user_class = user_class;
	}

}
