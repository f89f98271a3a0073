// Stand-in for xUtils 2.6.x com.lidroid.xutils.db.table.Table (library not served by any registry):
// the table metadata DbUtils reads from an entity class (table name, key, columns), cached per database name and class.
package com.lidroid.xutils.db.table;

import android.database.Cursor;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Table {

    private static final HashMap<String, Table> tableMap = new HashMap<String, Table>();

    private final String tableName;
    private final String execAfterTableCreated;
    private final ColumnInfo id;
    private final boolean autoIncrement;
    private final List<ColumnInfo> columns;

    private Table(Class<?> entityType) throws DbException {
        this.tableName = getTableName(entityType);
        com.lidroid.xutils.db.annotation.Table table = entityType.getAnnotation(com.lidroid.xutils.db.annotation.Table.class);
        this.execAfterTableCreated = table == null ? "" : table.execAfterTableCreated();
        Field idField = findIdField(entityType);
        if (idField == null) {
            throw new DbException("no id field (@Id, id or _id) in " + entityType.getName());
        }
        idField.setAccessible(true);
        this.id = new ColumnInfo(idField);
        Class<?> idType = idField.getType();
        this.autoIncrement = idField.getAnnotation(NoAutoIncrement.class) == null
                && (idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class);
        List<ColumnInfo> list = new ArrayList<ColumnInfo>();
        Set<String> names = new HashSet<String>();
        names.add(id.name);
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (field.equals(idField) || field.isSynthetic() || Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                        || field.getAnnotation(Transient.class) != null || dbTypeOf(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                ColumnInfo column = new ColumnInfo(field);
                if (names.add(column.name)) {
                    list.add(column);
                }
            }
        }
        this.columns = Collections.unmodifiableList(list);
    }

    /** Cached metadata of the entity class for this database. */
    public static synchronized Table get(DbUtils db, Class<?> entityType) throws DbException {
        String key = key(db, entityType);
        Table table = tableMap.get(key);
        if (table == null) {
            table = new Table(entityType);
            tableMap.put(key, table);
        }
        return table;
    }

    /** Forgets the cached metadata of the entity class for this database. */
    public static synchronized void remove(DbUtils db, Class<?> entityType) {
        tableMap.remove(key(db, entityType));
    }

    private static String key(DbUtils db, Class<?> entityType) {
        return db.getDaoConfig().getDbName() + "#" + entityType.getName();
    }

    /** @Table(name) of the class, else its class name with '.' as '_'. */
    public static String getTableName(Class<?> entityType) {
        com.lidroid.xutils.db.annotation.Table table = entityType.getAnnotation(com.lidroid.xutils.db.annotation.Table.class);
        if (table == null || table.name().trim().length() == 0) {
            return entityType.getName().replace('.', '_');
        }
        return table.name();
    }

    public String getTableName() {
        return tableName;
    }

    public String getExecAfterTableCreated() {
        return execAfterTableCreated;
    }

    public ColumnInfo getId() {
        return id;
    }

    /** True for an int/long key without @NoAutoIncrement: SQLite assigns it when it is 0. */
    public boolean isAutoIncrement() {
        return autoIncrement;
    }

    /** All stored columns except the key. */
    public List<ColumnInfo> getColumns() {
        return columns;
    }

    private static Field findIdField(Class<?> entityType) {
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            Field[] fields = c.getDeclaredFields();
            for (Field field : fields) {
                if (field.getAnnotation(Id.class) != null) {
                    return field;
                }
            }
            for (Field field : fields) {
                if (!Modifier.isStatic(field.getModifiers()) && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
                    return field;
                }
            }
        }
        return null;
    }

    /** SQLite type of a storable field type, or null when the type is not stored. */
    static String dbTypeOf(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == char.class || type == Character.class
                || type == Date.class || type == java.sql.Date.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class) {
            return "TEXT";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    /** One stored field: column name from @Column(column) / @Id(column) or the field name. */
    public static class ColumnInfo {
        private final String name;
        private final Field field;
        private final String dbType;
        private final String defaultValue;

        ColumnInfo(Field field) {
            this.field = field;
            Column column = field.getAnnotation(Column.class);
            Id id = field.getAnnotation(Id.class);
            if (column != null && column.column().trim().length() > 0) {
                this.name = column.column();
            } else if (id != null && id.column().trim().length() > 0) {
                this.name = id.column();
            } else {
                this.name = field.getName();
            }
            this.defaultValue = column == null ? "" : column.defaultValue();
            String type = dbTypeOf(field.getType());
            this.dbType = type == null ? "TEXT" : type;
        }

        public String getName() {
            return name;
        }

        public String getDbType() {
            return dbType;
        }

        public String getDefaultValue() {
            return defaultValue;
        }

        /** The field's value as stored: booleans as 1/0, dates and chars as numbers. */
        public Object getValue(Object entity) throws DbException {
            // Reads the field itself; xUtils calls the field's getter instead when the entity
            // class has one.
            Object value;
            try {
                value = field.get(entity);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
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

        /** Sets a key SQLite assigned (int or long field). */
        public void setRowId(Object entity, long rowId) throws DbException {
            try {
                Class<?> type = field.getType();
                if (type == int.class || type == Integer.class) {
                    field.set(entity, (int) rowId);
                } else if (type == long.class || type == Long.class) {
                    field.set(entity, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        /** Sets the field from the cursor's current row; a NULL leaves primitives untouched. */
        public void readFrom(Cursor cursor, int index, Object entity) throws DbException {
            Class<?> type = field.getType();
            try {
                // On a NULL column this stub sets an object field to null and never uses the
                // @Column defaultValue; xUtils sets the field to that default when one is given,
                // and otherwise leaves the field as it was, objects included.
                if (cursor.isNull(index)) {
                    if (!type.isPrimitive()) {
                        field.set(entity, null);
                    }
                    return;
                }
                Object value;
                if (type == int.class || type == Integer.class) {
                    value = cursor.getInt(index);
                } else if (type == long.class || type == Long.class) {
                    value = cursor.getLong(index);
                } else if (type == short.class || type == Short.class) {
                    value = cursor.getShort(index);
                } else if (type == byte.class || type == Byte.class) {
                    value = (byte) cursor.getInt(index);
                } else if (type == char.class || type == Character.class) {
                    value = (char) cursor.getInt(index);
                } else if (type == boolean.class || type == Boolean.class) {
                    value = cursor.getInt(index) == 1;
                } else if (type == float.class || type == Float.class) {
                    value = cursor.getFloat(index);
                } else if (type == double.class || type == Double.class) {
                    value = cursor.getDouble(index);
                } else if (type == String.class) {
                    value = cursor.getString(index);
                } else if (type == java.sql.Date.class) {
                    value = new java.sql.Date(cursor.getLong(index));
                } else if (type == Date.class) {
                    value = new Date(cursor.getLong(index));
                } else if (type == byte[].class) {
                    value = cursor.getBlob(index);
                } else {
                    return;
                }
                // Sets the field itself, where xUtils calls the field's setter when the entity
                // class has one.
                field.set(entity, value);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }
    }
}
