/*
 * Filter groups, each with a key, a display name and its own list of key/value options; the outer
 * list and each group's inner list are both named filtrate.
 */
package com.callerix.cloudclassroom.bean;

import java.util.List;

public class JsonCategoryFilterBean extends JsonBaseBean {
    public List<FiltersItem> filtrate;

    public class FiltersItem {
        public String filtrate_key;//分类ID（比如profession）
        public String filtrate_name;//分类名称（比如职业）
        public List<Data> filtrate;

        public class Data {
            public String key;//标签ID（100）
            public String value;//标签名（管理者）
        }
    }
}
