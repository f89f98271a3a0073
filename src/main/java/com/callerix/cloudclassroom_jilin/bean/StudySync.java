/*
 * Groups a user_id, a datatime string and a digest with a list of CourseSco entries, and
 * StudySyncBean wraps it with a status. All accessors store and return values directly.
 */
package com.callerix.cloudclassroom_jilin.bean;

import java.util.List;

/**
 * 学习同步数据
 *
 */

public class StudySync{
    private String datatime;
    private String digest;
    private String user_id;
    /**
     * getCourse returns the same list object that setCourse stored, so changes made through either
     * reference show in both, and it is null until set.
     */
    private List<CourseSco> course;
    public String getDatatime() {
        return datatime;
    }
    public void setDatatime(String datatime) {
        this.datatime = datatime;
    }
    public String getDigest() {
        return digest;
    }
    public void setDigest(String digest) {
        this.digest = digest;
    }
    public String getUser_id() {
        return user_id;
    }
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
    public List<CourseSco> getCourse() {
        return course;
    }
    public void setCourse(List<CourseSco> course) {
        this.course = course;
    }
}
