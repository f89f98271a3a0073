/*
 * Classmate list; each Data entry holds one user's profile and contact fields, with id and
 * user_group as ints.
 */
package com.callerix.cloudclassroom.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 介绍:同学
 */
public class JsonClassmateBean extends JsonBaseBean {
    public List<Data> users;

    public class Data implements Serializable {
        public String department;
        public String sex;
        public String duty;
        public String folk;
        public String avatar;
        public int id;
        public String user_name;
        public String mobile;
        public String email;
        public String idcard;
        public int user_group;
    }
}
