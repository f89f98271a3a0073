/*
 * Chat message stored in the im table; @NoAutoIncrement makes id keep the value it is given, not
 * one the database assigns.
 */
package com.callerix.cloudclassroom.bean;

import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "im")
public class ImBean {
    public String user_id;
    public String avatar;
    public String realname;
    public String create_time;
    public String content;
    @NoAutoIncrement
    public int id;
}
