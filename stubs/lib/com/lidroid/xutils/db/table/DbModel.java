// Stand-in for xUtils 2.6.x com.lidroid.xutils.db.table.DbModel (library not served by any registry):
// one row of a DbModelSelector query, column name -> value as text.
package com.lidroid.xutils.db.table;

import java.util.HashMap;

public class DbModel {

    private final HashMap<String, String> dataMap = new HashMap<String, String>();

    public String getString(String columnName) {
        return dataMap.get(columnName);
    }

    public void add(String columnName, String valueStr) {
        dataMap.put(columnName, valueStr);
    }
}
