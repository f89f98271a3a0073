// Stand-in for xUtils 2.6.x com.lidroid.xutils.DbUtils (library not served by any registry): an entity store on
// android.database.sqlite. The file is dbDir/dbName (created as needed); tables and columns come from the entity
// classes (see db.table.Table); every value is passed to SQLite as a bind argument.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.db.table.Table;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DbUtils {

    private final DaoConfig daoConfig;
    private final SQLiteDatabase database;
    private boolean allowTransaction = false;

    private DbUtils(DaoConfig config) {
        this.daoConfig = config;
        this.database = openDatabase(config);
    }

    /**
     * Opens (or creates) dbDir/dbName. When the file's version differs from dbVersion and is not 0, the listener
     * is called, or without a listener all tables are dropped; then the file gets dbVersion.
     */
    public static DbUtils create(Context context, String dbDir, String dbName, int dbVersion, DbUpgradeListener dbUpgradeListener) {
        DaoConfig config = new DaoConfig(context);
        config.setDbDir(dbDir);
        config.setDbName(dbName);
        config.setDbVersion(dbVersion);
        config.dbUpgradeListener = dbUpgradeListener;
        // Each call opens its own new connection to the file, while xUtils keeps one DbUtils per
        // database name and hands the same instance back on later create calls.
        DbUtils db = new DbUtils(config);
        int oldVersion = db.database.getVersion();
        int newVersion = config.getDbVersion();
        if (oldVersion != newVersion) {
            if (oldVersion != 0) {
                if (dbUpgradeListener != null) {
                    dbUpgradeListener.onUpgrade(db, oldVersion, newVersion);
                } else {
                    try {
                        db.dropDb();
                    } catch (DbException e) {
                        Log.e("DbUtils", e.getMessage(), e);
                    }
                }
            }
            db.database.setVersion(newVersion);
        }
        return db;
    }

    private static SQLiteDatabase openDatabase(DaoConfig config) {
        String dbDir = config.getDbDir();
        if (dbDir != null && dbDir.trim().length() > 0) {
            File dir = new File(dbDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return SQLiteDatabase.openOrCreateDatabase(new File(dbDir, config.getDbName()), null);
        }
        return config.getContext().openOrCreateDatabase(config.getDbName(), Context.MODE_PRIVATE, null);
    }

    /** With true, every write call runs in one SQLite transaction. */
    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public DaoConfig getDaoConfig() {
        return daoConfig;
    }

    /**
     * Only this instance's connection is closed; there is no shared instance to take out of a
     * cache, as xUtils does when its DbUtils is closed.
     */
    public void close() {
        database.close();
    }

    /** Inserts the entity (creating its table if needed); an auto-increment key is set back into it. */
    public void save(Object entity) throws DbException {
        insertAll(Collections.singletonList(entity), false);
    }

    /** Replaces the row with the entity's key, or inserts it when an auto-increment key is still 0. */
    public void saveOrUpdate(Object entity) throws DbException {
        insertAll(Collections.singletonList(entity), true);
    }

    public void saveAll(List<?> entities) throws DbException {
        insertAll(entities, false);
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        insertAll(entities, true);
    }

    /** Inserts (or, with replace, replaces by key) the entities in one transaction, creating their table if needed. */
    private void insertAll(List<?> entities, boolean replace) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        try {
            beginTransaction();
            createTableIfNotExist(entities.get(0).getClass());
            for (Object entity : entities) {
                insert(entity, replace);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        if (!tableIsExist(entityType)) {
            return;
        }
        if (idValue == null) {
            throw new DbException("this entity[" + entityType + "]'s id value is null");
        }
        Table table = Table.get(this, entityType);
        List<Object> args = new ArrayList<Object>();
        args.add(idValue);
        try {
            beginTransaction();
            executeUpdate("DELETE FROM \"" + table.getTableName() + "\" WHERE \"" + table.getId().getName() + "\" = ?", args);
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        if (!tableIsExist(entityType)) {
            return;
        }
        String sql = "DELETE FROM \"" + Table.getTableName(entityType) + "\"";
        List<Object> args = new ArrayList<Object>();
        if (whereBuilder != null && whereBuilder.toString().length() > 0) {
            sql += " WHERE " + whereBuilder;
            args.addAll(whereBuilder.getBindArgs());
        }
        try {
            beginTransaction();
            executeUpdate(sql, args);
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    /** First matching row, or null (also when the table does not exist). */
    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        if (!tableIsExist(selector.getEntityType())) {
            return null;
        }
        List<Object> rows = queryEntities(selector.getEntityType(), selector + " LIMIT 1", selector.getBindArgs());
        return rows.isEmpty() ? null : (T) rows.get(0);
    }

    public <T> T findFirst(Class<T> entityType, WhereBuilder whereBuilder) throws DbException {
        return findFirst(Selector.from(entityType).where(whereBuilder));
    }

    /** All matching rows, or null when the table does not exist. */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        if (!tableIsExist(selector.getEntityType())) {
            return null;
        }
        return (List<T>) queryEntities(selector.getEntityType(), selector.toString(), selector.getBindArgs());
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    public <T> List<T> findAll(Class<T> entityType, WhereBuilder whereBuilder) throws DbException {
        return findAll(Selector.from(entityType).where(whereBuilder));
    }

    /** One DbModel per group (column name -> text); empty when the table does not exist. */
    public List<DbModel> findDbModelAll(DbModelSelector selector) throws DbException {
        List<DbModel> models = new ArrayList<DbModel>();
        if (!tableIsExist(selector.getEntityType())) {
            return models;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selector.toString(), toStringArgs(selector.getBindArgs()));
            while (cursor.moveToNext()) {
                DbModel model = new DbModel();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    model.add(cursor.getColumnName(i), cursor.getString(i));
                }
                models.add(model);
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return models;
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        if (tableIsExist(entityType)) {
            return;
        }
        Table table = Table.get(this, entityType);
        Table.ColumnInfo id = table.getId();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.getTableName()).append("\" ( \"")
                .append(id.getName()).append("\" ");
        if (table.isAutoIncrement()) {
            sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
        } else {
            sql.append(id.getDbType()).append(" PRIMARY KEY");
        }
        for (Table.ColumnInfo column : table.getColumns()) {
            sql.append(", \"").append(column.getName()).append("\" ").append(column.getDbType());
            String defaultValue = column.getDefaultValue();
            if (defaultValue != null && defaultValue.length() > 0) {
                sql.append(" DEFAULT '").append(defaultValue.replace("'", "''")).append('\'');
            }
        }
        sql.append(" )");
        execNonQuery(sql.toString());
        String execAfterTableCreated = table.getExecAfterTableCreated();
        if (execAfterTableCreated != null && execAfterTableCreated.trim().length() > 0) {
            execNonQuery(execAfterTableCreated);
        }
    }

    public void dropTable(Class<?> entityType) throws DbException {
        if (!tableIsExist(entityType)) {
            return;
        }
        execNonQuery("DROP TABLE \"" + Table.getTableName(entityType) + "\"");
        Table.remove(this, entityType);
    }

    public void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private void dropDb() throws DbException {
        List<String> names = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name <> ?", new String[]{"table", "sqlite_sequence"});
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        for (String name : names) {
            execNonQuery("DROP TABLE \"" + name.replace("\"", "\"\"") + "\"");
        }
    }

    private boolean tableIsExist(Class<?> entityType) throws DbException {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
                    new String[]{"table", Table.getTableName(entityType)});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** INSERT (or REPLACE) of all columns; an auto-increment key that is 0/null is left to SQLite and set back. */
    private void insert(Object entity, boolean replace) throws DbException {
        Table table = Table.get(this, entity.getClass());
        Table.ColumnInfo id = table.getId();
        Object idValue = id.getValue(entity);
        boolean assignId = table.isAutoIncrement() && (idValue == null || ((Number) idValue).longValue() == 0);
        List<String> names = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>();
        if (!assignId) {
            names.add(id.getName());
            values.add(idValue);
        }
        for (Table.ColumnInfo column : table.getColumns()) {
            names.add(column.getName());
            values.add(column.getValue(entity));
        }
        StringBuilder sql = new StringBuilder(replace ? "REPLACE INTO \"" : "INSERT INTO \"").append(table.getTableName()).append('"');
        if (names.isEmpty()) {
            sql.append(" DEFAULT VALUES");
        } else {
            StringBuilder marks = new StringBuilder();
            sql.append(" (");
            for (int i = 0; i < names.size(); i++) {
                sql.append(i == 0 ? "\"" : ", \"").append(names.get(i)).append('"');
                marks.append(i == 0 ? "?" : ", ?");
            }
            sql.append(") VALUES (").append(marks).append(')');
        }
        SQLiteStatement statement = null;
        try {
            statement = database.compileStatement(sql.toString());
            bindArgs(statement, values);
            long rowId = statement.executeInsert();
            if (assignId && rowId != -1) {
                id.setRowId(entity, rowId);
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    private void executeUpdate(String sql, List<Object> args) throws DbException {
        SQLiteStatement statement = null;
        try {
            statement = database.compileStatement(sql);
            bindArgs(statement, args);
            statement.executeUpdateDelete();
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    private List<Object> queryEntities(Class<?> entityType, String sql, List<Object> args) throws DbException {
        Table table = Table.get(this, entityType);
        List<Object> result = new ArrayList<Object>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, toStringArgs(args));
            while (cursor.moveToNext()) {
                Object entity = newInstance(entityType);
                int index = cursor.getColumnIndex(table.getId().getName());
                if (index >= 0) {
                    table.getId().readFrom(cursor, index, entity);
                }
                for (Table.ColumnInfo column : table.getColumns()) {
                    index = cursor.getColumnIndex(column.getName());
                    if (index >= 0) {
                        column.readFrom(cursor, index, entity);
                    }
                }
                result.add(entity);
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private static Object newInstance(Class<?> entityType) throws DbException {
        try {
            Constructor<?> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new DbException("cannot create " + entityType.getName(), e);
        }
    }

    private static void bindArgs(SQLiteProgram program, List<Object> args) {
        for (int i = 0; i < args.size(); i++) {
            Object value = args.get(i);
            int index = i + 1;
            if (value == null) {
                program.bindNull(index);
            } else if (value instanceof byte[]) {
                program.bindBlob(index, (byte[]) value);
            } else if (value instanceof Float || value instanceof Double) {
                program.bindDouble(index, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                program.bindLong(index, ((Number) value).longValue());
            } else {
                program.bindString(index, value.toString());
            }
        }
    }

    /** rawQuery takes text arguments; SQLite's column affinity turns them back into numbers where compared with numeric columns. */
    private static String[] toStringArgs(List<Object> args) {
        String[] result = new String[args.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = String.valueOf(args.get(i));
        }
        return result;
    }

    /**
     * With allowTransaction false nothing at all is taken here, so writes from several threads are
     * not serialised, whereas xUtils locks its own write lock in that case and frees it in
     * endTransaction.
     */
    private void beginTransaction() {
        if (allowTransaction) {
            database.beginTransaction();
        }
    }

    private void setTransactionSuccessful() {
        if (allowTransaction) {
            database.setTransactionSuccessful();
        }
    }

    private void endTransaction() {
        if (allowTransaction) {
            database.endTransaction();
        }
    }

    /** Where and how the database is opened. */
    public static class DaoConfig {
        private Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private String dbDir;
        DbUpgradeListener dbUpgradeListener;

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext();
        }

        public Context getContext() {
            return context;
        }

        public String getDbName() {
            return dbName;
        }

        public void setDbName(String dbName) {
            if (dbName != null && dbName.trim().length() > 0) {
                this.dbName = dbName;
            }
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public String getDbDir() {
            return dbDir;
        }

        public void setDbDir(String dbDir) {
            this.dbDir = dbDir;
        }
    }

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }
}
