/*
 * Carries the same five fields as Scorm_data through plain accessors: one sco_id, its last learn
 * time and three integer counters. SyncDataClass gathers these in its scorm_data list, and neither
 * class extends the other, so values move between them only field by field.
 */
package com.callerix.cloudclassroom_jilin.bean;

/**
 *
 * 对应scorm_data
 */

public class SyncData {
    private String sco_id;
    private String last_learn_time;
    /**
     * These ints default to 0 when never set, so a missing value and a real zero look the same to
     * any reader.
     */
    private int learn_times;
    private int session_time;
    private int lesson_location;

    public String getSco_id() {
        return sco_id;
    }
    public void setSco_id(String sco_id) {
        this.sco_id = sco_id;
    }
    public String getLast_learn_time() {
        return last_learn_time;
    }
    public void setLast_learn_time(String last_learn_time) {
        this.last_learn_time = last_learn_time;
    }
    public int getLearn_times() {
        return learn_times;
    }
    public void setLearn_times(int learn_times) {
        this.learn_times = learn_times;
    }
    public int getSession_time() {
        return session_time;
    }
    public void setSession_time(int session_time) {
        this.session_time = session_time;
    }
    public int getLesson_location() {
        return lesson_location;
    }
    public void setLesson_location(int lesson_location) {
        this.lesson_location = lesson_location;
    }
}
