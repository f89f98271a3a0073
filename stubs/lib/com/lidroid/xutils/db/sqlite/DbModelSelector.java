// Stand-in for xUtils 2.6.x com.lidroid.xutils.db.sqlite.DbModelSelector (library not served by any registry):
// SELECT <group column> FROM <table> [WHERE ...] GROUP BY <column> [ORDER BY ...], run by DbUtils.findDbModelAll.
package com.lidroid.xutils.db.sqlite;

import java.util.List;

public class DbModelSelector {

    private final Selector selector;
    private final String groupByColumnName;

    DbModelSelector(Selector selector, String groupByColumnName) {
        this.selector = selector;
        this.groupByColumnName = groupByColumnName;
    }

    public DbModelSelector orderBy(String columnName, boolean desc) {
        selector.orderBy(columnName, desc);
        return this;
    }

    public Class<?> getEntityType() {
        return selector.getEntityType();
    }

    /** The values for the "?" in {@link #toString()}. */
    public List<Object> getBindArgs() {
        return selector.getBindArgs();
    }

    /** The SELECT statement, values as "?". */
    @Override
    public String toString() {
        String column = "\"" + groupByColumnName + "\"";
        return "SELECT " + column + " FROM \"" + selector.getTableName() + "\"" + selector.whereSql()
                + " GROUP BY " + column + selector.orderBySql();
    }
}
