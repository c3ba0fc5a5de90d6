/*
 * Keeps one resumable download task per base_url in task_info: insert records it, update saves its
 * progress and stop state, query rebuilds a DownloadWorker and deleteByUrl drops it. Every method
 * holds this instance's monitor and opens and closes its own writable connection, so calls on one
 * instance run one at a time.
 */
package com.bradevik.syj.download.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bradevik.syj.download.callback.BaseDownloadHelper;
import com.bradevik.syj.download.model.DownloadFileInfo;
import com.bradevik.syj.download.model.DownloadWorker;

import java.io.File;

public final class TaskInfoDao extends BaseDownloadHelper {

    public TaskInfoDao(final Context context) {
        super(context);
    }

    public final void insert(final DownloadFileInfo data) {
        synchronized (this) {
            // Throws ClassCastException unless a DownloadWorker is passed.
            final DownloadWorker info = (DownloadWorker) data;
            final SQLiteDatabase db = database.getWritableDatabase();
            String sql = "INSERT INTO task_info(base_url, real_url, file_path, onThreadProgress, file_length, icon_url, app_name) values (?,?,?,?,?,?,?)";
            // startPos is stored in onThreadProgress and endPos in file_length; is_stop stays
            // unset until update writes it.
            db.execSQL(sql,
                    new Object[]{info.name, info.url,
                            info.file.getAbsolutePath(), info.startPos,
                            info.endPos, info.iconUrl, info.appName});
            db.close();
        }
    }

    public final void deleteByUrl(final String url) {
        synchronized (this) {
            final SQLiteDatabase db = database.getWritableDatabase();
            String sql = "DELETE FROM task_info WHERE base_url=?";
            // Removes every row with this base_url, so a later query for it returns null.
            db.execSQL(sql, new String[]{url});
            db.close();
        }
    }

    public final synchronized DownloadFileInfo query(final String url) {
        DownloadWorker info = null;
        final SQLiteDatabase db = database.getWritableDatabase();
        String sql = "SELECT base_url, real_url, file_path, onThreadProgress, file_length, icon_url, app_name, is_stop FROM task_info WHERE base_url=?";
        final Cursor c = db.rawQuery(sql, new String[]{url});
        // Only the first row for the url is used; with none, null is returned.
        if (c.moveToFirst()) {
            // The saved start position and end length are restored into startPos and endPos, and
            // is_stop into isStop.
            info = new DownloadWorker(new File(c.getString(2)),
                    c.getString(0), c.getString(1), c.getInt(3),
                    c.getInt(4), c.getString(5),
                    c.getString(6), c.getInt(7), null);
        }
        c.close();
        db.close();
        return info;
    }

    public final void update(final DownloadFileInfo data) {
        synchronized (this) {
            final DownloadWorker info = (DownloadWorker) data;
            final SQLiteDatabase db = database.getWritableDatabase();
            // Only progress and stop state change, while the path, length and app fields keep
            // their inserted values.
            String sql = "UPDATE task_info SET onThreadProgress=? , is_stop=? WHERE base_url=?";
            // Bind order follows the placeholders: startPos, isStop, then name for the WHERE
            // clause.
            Object[] bindArgs = new Object[]{info.startPos,
                    info.isStop, info.name};
            db.execSQL(sql, bindArgs);
            db.close();
        }
    }
}
