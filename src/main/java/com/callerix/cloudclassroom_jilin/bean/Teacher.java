/*
 * Describes one teacher with an int id, four strings (type, name, short duty title, avatar) and
 * two int totals, each reachable only through its own getter and setter. Values are stored exactly
 * as given, with no validation or trimming.
 */
package com.callerix.cloudclassroom_jilin.bean;

/**
 *教师
 */

public class Teacher {
    /**
     * id and the two totals default to 0, so a Teacher that was never filled in reports id 0 and
     * zero courses and periods rather than failing.
     */
    private int id;
    private String teacher_type;
    private String teacher_name;
    private String duty_title_short;
    /**
     * avatar is kept as a raw string, and nothing here checks its form or whether it is empty.
     */
    private String avatar;
    private int total_course;
    private int total_period;
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getTeacher_name() {
        return teacher_name;
    }
    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }
    public String getDuty_title_short() {
        return duty_title_short;
    }
    public void setDuty_title_short(String duty_title_short) {
        this.duty_title_short = duty_title_short;
    }
    public String getAvatar() {
        return avatar;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public int getTotal_course() {
        return total_course;
    }
    public void setTotal_course(int total_course) {
        this.total_course = total_course;
    }
    public int getTotal_period() {
        return total_period;
    }
    public void setTotal_period(int total_period) {
        this.total_period = total_period;
    }
    public String getTeacher_type() {
        return teacher_type;
    }
    public void setTeacher_type(String teacher_type) {
        this.teacher_type = teacher_type;
    }
}
