/*
 * Study interest options as key/value pairs with an int select marker; it does not extend
 * JsonBaseBean.
 */
package com.callerix.cloudclassroom.bean;

import java.util.List;

public class JsonStudyType {
    public List<Item> study_interest;

    public class Item {
        public String key;
        public String value;
        public int select;
    }
}
