// Stand-in for xUtils 2.6.x com.lidroid.xutils.db.sqlite.Selector (library not served by any registry):
// SELECT * FROM <entity table> [WHERE ...] [ORDER BY ...], run by DbUtils.findFirst/findAll.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.Table;

import java.util.ArrayList;
import java.util.List;

public class Selector {

    private final Class<?> entityType;
    private final String tableName;
    private WhereBuilder whereBuilder;
    private final List<String> orderBy = new ArrayList<String>();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
        this.tableName = Table.getTableName(entityType);
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(WhereBuilder whereBuilder) {
        this.whereBuilder = whereBuilder;
        return this;
    }

    public Selector where(String columnName, String op, Object value) {
        this.whereBuilder = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        if (whereBuilder == null) {
            return where(columnName, op, value);
        }
        whereBuilder.and(columnName, op, value);
        return this;
    }

    public Selector and(WhereBuilder where) {
        if (whereBuilder == null) {
            return where(where);
        }
        whereBuilder.appendExpr("AND", where);
        return this;
    }

    public DbModelSelector groupBy(String columnName) {
        return new DbModelSelector(this, columnName);
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBy.add("\"" + columnName + "\"" + (desc ? " DESC" : ""));
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The values for the "?" in {@link #toString()}. */
    public List<Object> getBindArgs() {
        // Returns a fresh empty list when no WHERE clause is set. The real xUtils 2 Selector has
        // no such call, because it writes the values straight into the SQL text that toString
        // returns.
        return whereBuilder == null ? new ArrayList<Object>() : whereBuilder.getBindArgs();
    }

    String getTableName() {
        return tableName;
    }

    String whereSql() {
        return whereBuilder != null && whereBuilder.toString().length() > 0 ? " WHERE " + whereBuilder : "";
    }

    String orderBySql() {
        if (orderBy.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder(" ORDER BY ");
        for (int i = 0; i < orderBy.size(); i++) {
            sb.append(i == 0 ? "" : ",").append(orderBy.get(i));
        }
        return sb.toString();
    }

    /** The SELECT statement, values as "?". */
    @Override
    public String toString() {
        return "SELECT * FROM \"" + tableName + "\"" + whereSql() + orderBySql();
    }
}
