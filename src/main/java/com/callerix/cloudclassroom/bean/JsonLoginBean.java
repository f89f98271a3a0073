/*
 * Login response with the user's profile, system_uuid and is_class_teacher.
 */
package com.callerix.cloudclassroom.bean;

public class JsonLoginBean extends JsonBaseBean {
    public UserBean user;
    public String system_uuid;
    // 是否是培训班老师 0-->否  1-->是
    public int is_class_teacher;

    /**
     * UserBean extends JsonBaseBean itself, so it also has every field that base class declares.
     */
    public static class UserBean extends JsonBaseBean {
        public int id;
        public String uuid;
        public String realname;
        public String avatar;
        public String org_name;
        public String org_logo;
        public String clientid;
    }
}
