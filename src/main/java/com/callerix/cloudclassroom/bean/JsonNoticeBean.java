package com.callerix.cloudclassroom.bean;

import com.a.a.a.a.f;
import com.a.a.a.a.h;

import java.util.List;

public class JsonNoticeBean extends JsonBaseBean {
    public List<Data> info;

    /**
     * A static nested type mapped to table notice, so the same class is both parsed and stored.
     */
    @h(a = "notice")
    public static class Data {
        @f
        public int id;
        public int is_read;
        public String title;
        public String content;
        public String create_time;
    }

}
