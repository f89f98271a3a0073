/*
 * Form data: a list of project choices as dict_key and dict_value pairs, and one detail record
 * with project, credit, place, dates, remark, target group and a myFile string list.
 */
package com.callerix.cloudclassroom.bean;

import java.util.List;

public class JsonShenbaoInfo extends JsonBaseBean {
    public List<Project> training_other_project;
    public Data detail;

    public static class Project {
        public String dict_value;
        public String dict_key;
    }

    public static class Data {
        public String training_other_id;
        public String project;
        public String project_name;
        public String credit;
        public String place;
        public String begin_date;
        public String end_date;
        public String remark;
        public String training_object;
        public List<String> myFile;
    }
}
