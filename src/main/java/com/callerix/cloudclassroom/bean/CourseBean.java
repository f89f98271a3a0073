/*
 * Course record that serves two roles: a row of the user_course table through xUtils annotations,
 * and a Serializable object. getLogo chooses logo1 on a phone device and logo2 otherwise, then
 * makes the path absolute through UrlUtil. getLogo2 returns logo2 exactly as stored.
 */
package com.callerix.cloudclassroom.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.UrlUtil;

import java.io.Serializable;
import java.util.ArrayList;

@Table(name = "user_course")
public class CourseBean implements Serializable {
    @Id
    public int _id;
    /**
     * Private with an explicit column name; code outside the class reaches it only through
     * getCourseId and setCourseId.
     */
    @Column(column = "course_id")
    private int course_id;
    public String course_no;
    public int class_id;
    public int user_course_id;
    public String course_name;
    private String logo1;
    private String logo2;
    public String category;
    public int course_type;
    public String scorm_data;
    public String period;
    public double comment_score;
    public int comment_count;
    public int elective_count;
    public int status;
    public String produce_date;
    public String lecturer;
    public String duration;
    public int definition;
    public float progress;
    public int is_test;
    public String complete_date;
    public String complete_year;
    public int assign_id;
    public String assign_name;
    public String lecturer_introduction;
    public String credit;
    public String lecturer_avatar;
    public String general_introduction;
    public int courseware_type;


    @Transient
    public ArrayList<ScormBean> scormBeanList;
    // Read by the other version's course lists only: the upload date and a row's check mark.
    @Transient
    public String create_time;
    @Transient
    public boolean flag;
    public String last_study_time;

    public int getCourseId() {
        return course_id;
    }

    public void setCourseId(int courseId) {
        this.course_id = courseId;
    }

    /**
     * The stored logo2 path as the server sent it.
     */
    public String getLogo2() {
        return logo2;
    }

    /**
     * Example: on a phone device this resolves logo1, on any other device logo2; getLogo2 skips
     * the absolute-URL step entirely.
     */
    public String getLogo() {
        return UrlUtil.toAbsoluteUrl(MyApplication.isPhoneDevice() ? logo1 : logo2);
    }

}
