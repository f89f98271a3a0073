package com.callerix.cloudclassroom.bean;

import com.a.a.a.a.f;
import com.a.a.a.a.h;

@h(a = "im")
public class ImBean {
    public String user_id;
    public String avatar;
    public String realname;
    public String create_time;
    public String content;
    @f
    public int id;
}
