/*
 * Integer codes for course kinds; the values run from 1 to 7 but skip 4, so no constant equals 4.
 */
package com.callerix.cloudclassroom_jilin;

public class CourseType {

	public static final int SINGLEVIDEO = 1;
	public static final int PDFCOURSE = 2;
	public static final int STUDYCOURSE = 3;
	public static final int WEBCOURSE = 5;
	public static final int SINGLEANDSPLIT = 6;
	public static final int NEW_LESSON = 7;
}
