/*
 * Saves, deletes and loads finished downloads in task_finish_info, matching rows on base_url,
 * which holds the task's name while real_url holds its url. Each method opens the writable
 * database from the inherited database helper and closes it before returning.
 */
package com.bradevik.syj.download.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bradevik.syj.download.callback.BaseDownloadHelper;
import com.bradevik.syj.download.model.DownloadFileInfo;
import com.bradevik.syj.download.model.DownloadTaskInfo;

import java.io.File;

/**
 * Stores finished downloads, one row per task name.
 */
public final class TaskFinishInfoDao extends BaseDownloadHelper {

	public TaskFinishInfoDao(final Context context) {
		super(context);
	}

	public final void insert(final DownloadFileInfo data) {
        // Throws ClassCastException unless the caller passes a DownloadTaskInfo.
        final DownloadTaskInfo info = (DownloadTaskInfo) data;
        final SQLiteDatabase db = database.getWritableDatabase();
        String sql = "INSERT INTO task_finish_info(base_url, real_url, file_path, icon_url, app_name, finish_time, app_type, package_name, version_code) values (?,?,?,?,?,?,?,?,?)";
        // Values follow the column list above in order, and the file is stored as its absolute
        // path.
        db.execSQL(sql, new Object[]{info.name, info.url,
                info.file.getAbsolutePath(), info.iconUrl, info.appName,
                info.finishTime, info.appType, info.packageName, info.versionCode});
        db.close();
	}
	
	public final void deleteByUrl(final String url) {
        final SQLiteDatabase db = database.getWritableDatabase();
        String sql = "DELETE FROM task_finish_info WHERE base_url=?";
        // Deletes every row with this base_url, including duplicates left by repeated inserts.
        db.execSQL(sql, new String[]{url});
        db.close();
	}
	
	public final DownloadFileInfo query(final String url) {
        DownloadTaskInfo info = null;
        final SQLiteDatabase db = database.getWritableDatabase();
        final Cursor c = db.rawQuery(
                "SELECT base_url, real_url, file_path, icon_url, app_name, finish_time, app_type, package_name, version_code FROM task_finish_info WHERE base_url=?",
                new String[]{url});
        // Only the first matching row is read; with no match the method returns null.
        if (c.moveToFirst()) {
            // Indexes follow the SELECT list, and app_type (6) is passed before finish_time (5),
            // which is read as a long.
            info = new DownloadTaskInfo(new File(c.getString(2)),
                    c.getString(0), c.getString(1), c.getString(3),
                    c.getString(4), c.getString(6), c.getLong(5));
            info.packageName = c.getString(7);
            info.versionCode = c.getInt(8);
        }
        c.close();
        db.close();
        return info;
	}
}
