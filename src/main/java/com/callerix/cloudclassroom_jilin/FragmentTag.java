/*
 * String tags whose values are the same as their own constant names.
 */
package com.callerix.cloudclassroom_jilin;

public class FragmentTag {
	public static final String LOADINGTAG = "LOADINGTAG";
	public static final String ERRTAG = "ERRTAG";
}
