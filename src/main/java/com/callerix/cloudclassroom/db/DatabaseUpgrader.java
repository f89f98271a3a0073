/*
 * Moves an xUtils database to a new version by copying rows into a fresh file rather than altering
 * tables. Only classes listed through addTable are copied, and that list is created inside
 * upgrade, so addTable must not run before upgrade does. On every path upgrade ends by opening the
 * real file at the new version and passing it to the callback.
 */
package com.callerix.cloudclassroom.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.table.Table;
import com.callerix.cloudclassroom.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseUpgrader {
	/**
	 * Reset to a new empty list by each upgrade call, so only classes added since then are copied.
	 */
	private static List<Class<?>> tableClasses;

	public static com.lidroid.xutils.DbUtils upgrade( com.lidroid.xutils.DbUtils.DaoConfig daoConfig, UpgradeCallback upgradeCallback ) throws com.lidroid.xutils.exception.DbException {
		String dbName = daoConfig.getDbName();
		int newVersion = daoConfig.getDbVersion();
		Context context = daoConfig.getContext();
		String database_path = daoConfig.getDbDir();

		com.lidroid.xutils.DbUtils oldDb, newDb;

		tableClasses = Collections.synchronizedList( new ArrayList<Class<?>>() );

		// Example: version 5 and name app.db give temp_5_app.db in the same directory.
		String tempDatabaseName = "temp_" + newVersion + "_" + dbName;

		// Opened only to read the stored version; openOrCreateDatabase makes an empty file if none
		// exists, and that file's version reads as 0.
		SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase( new File( database_path, dbName ), null );
		int oldVersion = sqLiteDatabase.getVersion();
		sqLiteDatabase.close();
		Logger.logError( "当前数据库版本：" + oldVersion );

		// Version 0 means a new file with nothing to copy, and equal versions need no copy; any
		// other difference, including a lower configured version, triggers the copy.
		if ( oldVersion != newVersion && oldVersion != 0 ) {
			Logger.logError( "发现数据库更新：OldVersion：" + oldVersion + " -- NewVersion：" + newVersion );

			oldDb = com.lidroid.xutils.DbUtils.create( context, database_path, dbName, oldVersion, null );
			newDb = com.lidroid.xutils.DbUtils.create( context, database_path, tempDatabaseName, newVersion, null );

			// The callback sees the temp database before copyTables writes to it.
			upgradeCallback.onDatabaseCreated( newDb );

			boolean copyFailed = !copyTables( oldDb, newDb );

			oldDb.close();
			newDb.close();

			File dbFile = new File( database_path, dbName );
			File tempDBFile = new File( database_path, tempDatabaseName );

			// A table that could not be read is still only in the old file, so that file is kept aside.
			if ( copyFailed ) {
				dbFile.renameTo( new File( database_path, "failed_" + oldVersion + "_" + dbName ) );
			}

			// If the old file was renamed aside, no main file remains here, and only a journal
			// file is removed.
			deleteDatabaseFiles( dbFile );

			// The temp file takes the real name, so the create below opens the copied data.
			tempDBFile.renameTo( dbFile );

			deleteDatabaseFiles( tempDBFile );
		}

		// The callback runs again here; addTable's contains check keeps a repeated registration
		// from doubling the list.
		newDb = com.lidroid.xutils.DbUtils.create( context, database_path, dbName, newVersion, null );
		upgradeCallback.onDatabaseCreated( newDb );
		return newDb;
	}

	/**
	 * Also removes the journal file SQLite keeps beside a database, for example app.db-journal.
	 */
	static void deleteDatabaseFiles( File dbFile ) {
		dbFile.delete();
		File journalFile = new File( dbFile.getAbsolutePath() + "-journal" );
		journalFile.delete();
	}

	/**
	 * A class whose read throws is logged and skipped, and the rest are still copied; false is
	 * then returned. A null or empty result writes nothing.
	 */
	static boolean copyTables( com.lidroid.xutils.DbUtils oldDb, com.lidroid.xutils.DbUtils newDb ) {
		boolean copied = true;
		for ( int i = 0; i < tableClasses.size(); i++ ) {
			Class<?> clazz = tableClasses.get( i );
			Logger.logDebug( "======================================================" );
			try {
				Logger.logDebug( "准备更新表: " + clazz.getName() );
				List bean = oldDb.findAll( clazz );
				if ( bean != null && bean.size() >= 1 ) {
					newDb.saveOrUpdateAll( bean );
					Logger.logDebug( "更新表: " + clazz.getName() + " " + bean.size() + "条 成功" );
				}
			} catch ( com.lidroid.xutils.exception.DbException e1 ) {
				e1.printStackTrace();
				copied = false;
				Logger.logDebug( "更新表: " + clazz.getName() + " 失败" );
			}
		}
		return copied;
	}

	public static void addTable( com.lidroid.xutils.DbUtils db, Class<?> clazz ) throws com.lidroid.xutils.exception.DbException {
		db.createTableIfNotExist( clazz );
		// Duplicates are ignored, so each class is listed once however often this is called.
		if ( !tableClasses.contains( clazz ) )
			tableClasses.add( clazz );
	}

	/**
	 * Takes each class out of the list as it is passed to Table.remove, so the list ends empty.
	 */
	public static void clearTables( com.lidroid.xutils.DbUtils db ) {
		if ( tableClasses != null ) {
			while ( tableClasses.size() > 0 ) {
				Table.remove( db, tableClasses.remove( 0 ) );
			}
		}
	}

	public interface UpgradeCallback {

		void onDatabaseCreated( com.lidroid.xutils.DbUtils db ) throws com.lidroid.xutils.exception.DbException;

	}


}
