/*
 * Creates and replaces the SQLite schema of the download module. task_info holds one row per
 * download task, thread_info one per byte range of a task, task_finish_info one per finished
 * download, and down_listener_info stores text against a URL.
 */
package com.bradevik.syj.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(final Context context) {
		// Schema version 1; a higher number makes SQLiteOpenHelper call onUpgrade on the next
		// open.
		super(context, "syj.db", null, 1);
	}
	
	@Override
	public final void onCreate(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE task_info(_id INTEGER PRIMARY KEY AUTOINCREMENT, base_url CHAR, real_url CHAR, file_path CHAR, onThreadProgress INTEGER, file_length INTEGER, icon_url CHAR, app_name CHAR, is_stop CHAR) ");
        db.execSQL("CREATE TABLE thread_info(_id INTEGER PRIMARY KEY AUTOINCREMENT, base_url CHAR, real_url CHAR, file_path CHAR, start INTEGER, end INTEGER, id CHAR, isstop INTEGER)");
        db.execSQL("CREATE TABLE task_finish_info(_id INTEGER PRIMARY KEY AUTOINCREMENT, base_url CHAR, real_url CHAR, file_path CHAR, icon_url CHAR,app_name CHAR,finish_time CHAR,app_type CHAT,package_name CHAT,version_code INTEGER)");
        db.execSQL("CREATE TABLE down_listener_info(_id INTEGER PRIMARY KEY AUTOINCREMENT, down_listener_url CHAR, down_listener_object TEXT)");
	}
	
	@Override
	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS task_info");
		db.execSQL("DROP TABLE IF EXISTS thread_info");
        db.execSQL("DROP TABLE IF EXISTS task_finish_info");
        db.execSQL("DROP TABLE IF EXISTS down_listener_info");
        // Every table is dropped and rebuilt, so an upgrade loses all saved progress and history.
        onCreate(db);
	}
}
