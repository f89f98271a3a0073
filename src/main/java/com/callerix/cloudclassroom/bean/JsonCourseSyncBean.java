/*
 * Progress values per course, each Data entry tying a progress number to course_id and
 * user_course_id.
 */
package com.callerix.cloudclassroom.bean;

import java.util.List;

public class JsonCourseSyncBean extends JsonBaseBean {
    public List<Data> course;

    public class Data {
        public float progress;
        public int user_course_id;
        public int course_id;
    }
}
