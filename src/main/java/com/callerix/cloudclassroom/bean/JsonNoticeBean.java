/*
 * Notice list whose Data entries are also rows of the notice table; @NoAutoIncrement keeps each
 * notice id as received, and is_read is stored with the row.
 */
package com.callerix.cloudclassroom.bean;

import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.util.List;

public class JsonNoticeBean extends JsonBaseBean {
    public List<Data> info;

    @Table(name = "notice")
    public static class Data {
        @NoAutoIncrement
        public int id;
        public int is_read;
        public String title;
        public String content;
        public String create_time;
    }

}
