/*
 * Class details as an ordered list of key/value text pairs.
 */
package com.callerix.cloudclassroom.bean;

import java.util.List;

public class JsonClassDetai extends JsonBaseBean {
    public List<Item> clazz;

    public class Item {
        public String key;
        public String value;
    }
}
