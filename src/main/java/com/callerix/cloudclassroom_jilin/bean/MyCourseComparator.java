package com.callerix.cloudclassroom_jilin.bean;

import java.util.Comparator;

/**
 * Orders timetable days by their sort number, days with the same number by date.
 */
public class MyCourseComparator implements Comparator<TCourse> {
	@Override
	public int compare(TCourse lhs, TCourse rhs) {
		if (lhs.getSort() != rhs.getSort()) {
			return lhs.getSort() < rhs.getSort() ? -1 : 1;
		}
		String l = lhs.getCourse_date() == null ? "" : lhs.getCourse_date();
		return l.compareTo(rhs.getCourse_date() == null ? "" : rhs.getCourse_date());
	}
}
