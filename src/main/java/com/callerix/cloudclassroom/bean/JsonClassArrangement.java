/*
 * Timetable grouped by date: each TimerBean holds a course_date, a sort value and the detail
 * entries scheduled on that date.
 */
package com.callerix.cloudclassroom.bean;

import java.util.List;

public class JsonClassArrangement extends JsonBaseBean {
    public List<TimerBean> course;

    public class TimerBean {
        public String course_date;
        public int sort;
        public List<Data> detail;
    }

    /**
     * Declared beside TimerBean rather than inside it, yet it is the element type of
     * TimerBean.detail; sign_status uses 0 for not signed and 1 for signed.
     */
    public class Data {
        public int id;
        // 课程表唯一编号
        public String class_course_uuid;
        // 课程批次ID
        public String training_class_id;
        // 课程名称
        public String name;
        // 课程开始时间
        public String begin_time;
        // 课程结束时间
        public String end_time;
        // 签到开始时间
        public String sign_begin_time;
        // 签退结束时间
        public String sign_end_time;
        // 签到课时
        public String period_or_credit;
        //  签到状态  0为未签到 1为已经签到
        public int sign_status;

    }
}
