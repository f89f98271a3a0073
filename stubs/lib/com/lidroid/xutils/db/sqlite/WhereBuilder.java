// Stand-in for xUtils 2.6.x com.lidroid.xutils.db.sqlite.WhereBuilder (library not served by any registry):
// builds a WHERE clause from (column, operator, value) conditions; values go out as bind args ("?"), never into the SQL text.
package com.lidroid.xutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> bindArgs = new ArrayList<Object>();

    private WhereBuilder() {
    }

    /**
     * First condition, e.g. b("course_id", "=", 3). Operators: =, !=, <>, >, >=, <, <=, like, not like,
     * in / not in (value: array or Iterable), between / not between (value: two items); a null value
     * with = or <> gives IS NULL / IS NOT NULL.
     */
    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder builder = new WhereBuilder();
        builder.appendCondition(null, columnName, op, value);
        return builder;
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        appendCondition(sql.length() == 0 ? null : "AND", columnName, op, value);
        return this;
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        appendCondition(sql.length() == 0 ? null : "OR", columnName, op, value);
        return this;
    }

    /** Appends "conj (other)" with the other builder's bind args (used by Selector.and(WhereBuilder)). */
    void appendExpr(String conj, WhereBuilder other) {
        if (other == null || other.sql.length() == 0) {
            return;
        }
        if (sql.length() > 0) {
            sql.append(' ').append(conj).append(' ');
        }
        sql.append('(').append(other.sql).append(')');
        bindArgs.addAll(other.bindArgs);
    }

    /** The clause with "?" in place of every value. */
    @Override
    public String toString() {
        return sql.toString();
    }

    /** The values for the "?" in {@link #toString()}, in order, already turned into column values. */
    public List<Object> getBindArgs() {
        return Collections.unmodifiableList(bindArgs);
    }

    private void appendCondition(String conj, String columnName, String op, Object value) {
        if (conj != null) {
            sql.append(' ').append(conj).append(' ');
        }
        sql.append('"').append(columnName).append('"');
        String operator = op.trim().toUpperCase(Locale.US);
        if ("!=".equals(operator)) {
            operator = "<>";
        }
        if (value == null) {
            if ("=".equals(operator)) {
                sql.append(" IS NULL");
            } else if ("<>".equals(operator)) {
                sql.append(" IS NOT NULL");
            } else {
                sql.append(' ').append(operator).append(" NULL");
            }
            return;
        }
        if ("IN".equals(operator) || "NOT IN".equals(operator)) {
            List<Object> items = toItems(value);
            sql.append(' ').append(operator).append(" (");
            for (int i = 0; i < items.size(); i++) {
                sql.append(i == 0 ? "?" : ",?");
                bindArgs.add(toColumnValue(items.get(i)));
            }
            sql.append(')');
        } else if ("BETWEEN".equals(operator) || "NOT BETWEEN".equals(operator)) {
            List<Object> items = toItems(value);
            if (items.size() != 2) {
                throw new IllegalArgumentException("value must have two items for " + operator);
            }
            sql.append(' ').append(operator).append(" ? AND ?");
            bindArgs.add(toColumnValue(items.get(0)));
            bindArgs.add(toColumnValue(items.get(1)));
        } else {
            sql.append(' ').append(operator).append(" ?");
            bindArgs.add(toColumnValue(value));
        }
    }

    private static List<Object> toItems(Object value) {
        List<Object> items = new ArrayList<Object>();
        if (value instanceof Iterable) {
            for (Object item : (Iterable<?>) value) {
                items.add(item);
            }
        } else if (value.getClass().isArray()) {
            int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                items.add(Array.get(value, i));
            }
        } else {
            throw new IllegalArgumentException("value must be an array or an Iterable");
        }
        return items;
    }

    /** The value as stored: booleans as 1/0, dates and chars as numbers, everything else unchanged. */
    private static Object toColumnValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Character) {
            return (long) ((Character) value).charValue();
        }
        return value;
    }
}
