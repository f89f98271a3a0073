/*
 * Teacher summary with name, title, avatar and course and period totals; it does not extend
 * JsonBaseBean.
 */
package com.callerix.cloudclassroom.bean;

public class JsonTeacher {
    public String teacher_name;
    public String duty_title_short;
    public String avatar;
    public int total_course;
    public int total_period;
    public String teacher_type;
    public int id;
}
