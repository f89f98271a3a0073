/*
 * Category list; each entry in category_group carries id, name, style and type, all as strings.
 */
package com.callerix.cloudclassroom.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 介绍:分类列表JSON实体类
 */
public class JsonCategoryBean extends JsonBaseBean implements Serializable {
    public List<CategoryBean> category_group;


    public class CategoryBean {
        /**
         * type is a String, so comparisons against TYPE_CLASS need equals, not ==.
         */
        public static final String TYPE_CLASS = "9999";
        public String create_time;
        public String id;
        public String name;
        public String style;
        public String type;
    }
}
