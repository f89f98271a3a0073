/*
 * Progress of one sco_id: session time, status, learn count, last learn time and page location.
 */
package com.callerix.cloudclassroom.bean;

public class ScormSync {
	public String sco_id;
	public int    session_time;
	public int scorm_status;
    public int learn_times;
	public String last_learn_time;
	//页码
	public int lesson_location;
}
