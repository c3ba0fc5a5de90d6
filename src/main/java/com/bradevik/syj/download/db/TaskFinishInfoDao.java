package com.bradevik.syj.download.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bradevik.syj.download.callback.BaseDownloadHelper;
import com.bradevik.syj.download.model.DownloadFileInfo;
import com.bradevik.syj.download.model.DownloadTaskInfo;

import java.io.File;

/**
 * Stores finished downloads. The columns are filled from fields with different names, so insert
 * and query must keep the same mapping.
 */
public final class TaskFinishInfoDao extends BaseDownloadHelper {

	public TaskFinishInfoDao(final Context context) {
		super(context);
	}

	public final void insert(final DownloadFileInfo data) {
        final DownloadTaskInfo info = (DownloadTaskInfo) data;
        final SQLiteDatabase db = database.getWritableDatabase();
        String sql = "INSERT INTO task_finish_info(base_url, real_url, file_path, icon_url, app_name, finish_time, app_type, package_name, version_code) values (?,?,?,?,?,?,?,?,?)";
        // appId goes to icon_url, channel to app_name, totalSize to finish_time, versionCode to
        // app_type, md5 to package_name and retryCount to version_code.
        db.execSQL(sql, new Object[]{info.name, info.url,
                info.file.getAbsolutePath(), info.appId, info.channel,
                info.totalSize, info.versionCode, info.md5, info.retryCount});
        db.close();
	}
	
	public final void deleteByUrl(final String url) {
        final SQLiteDatabase db = database.getWritableDatabase();
        String sql = "DELETE FROM task_finish_info WHERE base_url=?";
        db.execSQL(sql, new String[]{url});
        db.close();
	}
	
	public final DownloadFileInfo query(final String url) {
        DownloadTaskInfo info = null;
        final SQLiteDatabase db = database.getWritableDatabase();
        final Cursor c = db.rawQuery(
                "SELECT base_url, real_url, file_path, icon_url, app_name, finish_time, app_type, package_name, version_code FROM task_finish_info WHERE base_url=?",
                new String[]{url});
        if (c.moveToFirst()) {
            // Builds the object from icon_url, app_name and app_type, with finish_time as the
            // long. This order must match the field mapping in insert.
            info = new DownloadTaskInfo(new File(c.getString(2)),
                    c.getString(0), c.getString(1), c.getString(3),
                    c.getString(4), c.getString(6), c.getLong(5));
            info.md5 = c.getString(7);
            info.retryCount = c.getInt(8);
        }
        c.close();
        db.close();
        return info;
	}
}
