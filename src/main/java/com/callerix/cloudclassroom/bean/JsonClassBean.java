/*
 * Classes the user belongs to; each entry carries schedule, registration, status and place fields.
 * The inner DataBean is unrelated to the builder class of the same name in this package, so
 * imports must pick the intended one.
 */
package com.callerix.cloudclassroom.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 介绍:我的班级
 */
public class JsonClassBean extends JsonBaseBean {
    public List<DataBean> clazz;

    public class DataBean implements Serializable {
        public int id;
        public String name;
        //项目id
        public int project;
        /**
         * 1-->全脱产, 2-->半脱产
         */
        public int training_type;
        /**
         * 1-->线下, 2-->线上, 3-->混合
         */
        public int training_method;
        /**
         * 班级状态： 1-->未开班, 2-->开班中, 3-->结业, 4-->归档
         */
        public int status;
        public int registered_num;
        // 最大报名人数
        public int limit_student_num;
        /**
         * All dates and times are kept as the raw strings received; nothing here parses them.
         */
        public String register_start_time;
        public String register_end_time;
        public String begin_time;
        public String end_time;
        // 学分
        public String credit;
        public int sign_verify;
        public int is_open_register;
        public String project_name;
        public String training_place;
    }
}
