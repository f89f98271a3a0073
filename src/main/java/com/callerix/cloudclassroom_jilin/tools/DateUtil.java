package com.callerix.cloudclassroom_jilin.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	/**
	 * Now as yyyy-MM-dd HH:mm:ss, the form the study records keep.
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * Today as yyyy-MM-dd.
	 */
	public static String getdate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * The course filter's years: this year and the two before, newest first.
	 */
	public static String[] Arr_YearsDate() {
		return years(3);
	}

	/**
	 * The study record's years: this year and the three before, newest first.
	 */
	public static String[] Arr_YearsDate2() {
		return years(4);
	}

	private static String[] years(int count) {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		String[] years = new String[count];
		for (int i = 0; i < count; i++) {
			years[i] = String.valueOf(year - i);
		}
		return years;
	}
}
