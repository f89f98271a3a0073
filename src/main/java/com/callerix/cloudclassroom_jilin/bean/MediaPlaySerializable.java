package com.callerix.cloudclassroom_jilin.bean;

import com.callerix.cloudclassroom.bean.CourseBean;

import java.io.Serializable;
import java.util.List;

/**
 * What a player hands to AudioService to play on in the background: the course, its directory
 * and the item playing.
 */
public class MediaPlaySerializable implements Serializable {
	public CourseBean mCourser;
	public List<Directory> mElist;
	public Scorm mCurrentScorm;

	public MediaPlaySerializable(CourseBean mCourser, List<Directory> mElist, Scorm mCurrentScorm) {
		this.mCourser = mCourser;
		this.mElist = mElist;
		this.mCurrentScorm = mCurrentScorm;
	}
}
