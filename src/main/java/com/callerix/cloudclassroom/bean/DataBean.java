/*
 * Builder for rows of loose values: build starts an empty list, each addItemBean call wraps its
 * arguments as one ItemBean and returns the same builder for chaining, and create hands back that
 * live list.
 */
package com.callerix.cloudclassroom.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 数据类
 */
public class DataBean {

    private ArrayList<ItemBean> objects;

    private DataBean() {
        objects = new ArrayList<>();
    }

    public static DataBean build() {
        return new DataBean();
    }

    public DataBean addItemBean(Object... valueA) {
        objects.add(new ItemBean(valueA));
        return this;
    }

    public List<ItemBean> create() {
        return objects;
    }

    public class ItemBean {
        public Object[] valueA;

        private ItemBean(Object... valueA) {
            this.valueA = valueA;
        }
    }
}
