/*
 * Keeps one thread_info row per byte range of a download, found by its id and grouped by base_url,
 * which holds the task's name. insert records a range, update saves its moved start offset and
 * stop flag, the two queries rebuild DownloadRange objects from rows, and the deletes drop one
 * range or every range of a task. Each method holds this instance's monitor and opens and closes
 * its own writable connection.
 */
package com.bradevik.syj.download.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bradevik.syj.download.callback.BaseDownloadHelper;
import com.bradevik.syj.download.model.DownloadFileInfo;
import com.bradevik.syj.download.model.DownloadRange;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ThreadInfoDao extends BaseDownloadHelper {
    
    public ThreadInfoDao(final Context context) {
        super(context);
    }
    
    public final void insert(final DownloadFileInfo data) {
        synchronized (this) {
            // Throws ClassCastException unless a DownloadRange is passed.
            final DownloadRange info = (DownloadRange) data;
            final SQLiteDatabase db = database.getWritableDatabase();
            // start and end take startOffset and endOffset. As updates move startOffset forward,
            // start marks where the range resumes.
            db.execSQL(
                    "INSERT INTO thread_info(base_url, real_url, file_path, start, end, id, isstop) VALUES (?,?,?,?,?,?,?)",
                    new Object[]{info.name, info.url,
                            info.file.getAbsolutePath(), info.startOffset,
                            info.endOffset, info.id, info.isStop});
            db.close();
        }
    }
    
    public final void deleteById(final String id) {
        synchronized (this) {
            final SQLiteDatabase db = database.getWritableDatabase();
            // id has no unique constraint, so every row with this id is removed.
            db.execSQL("DELETE FROM thread_info WHERE id=?", new String[]{id});
            db.close();
        }
    }
    
    public final void update(final DownloadFileInfo data) {
        synchronized (this) {
            final DownloadRange info = (DownloadRange) data;
            final SQLiteDatabase db = database.getWritableDatabase();
            // Calling setTransactionSuccessful before endTransaction commits the update; without
            // it, endTransaction rolls the update back.
            db.beginTransaction();
            db.execSQL(
                    "UPDATE thread_info SET start =? , isstop =? WHERE base_url=? AND id=?",
                    new Object[]{info.startOffset, info.isStop,
                            info.name, info.id});
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }
    
    public final void deleteByUrl(final String url) {
        synchronized (this) {
            final SQLiteDatabase db = database.getWritableDatabase();
            db.execSQL("DELETE FROM thread_info WHERE base_url=?",
                    new String[]{url});
            db.close();
        }
    }
    
    public final DownloadFileInfo queryById(final String id) {
        synchronized (this) {
            DownloadRange info = null;
            final SQLiteDatabase db = database.getWritableDatabase();
            final Cursor c = db
                    .rawQuery(
                            "SELECT base_url, real_url, file_path, start, end, isstop FROM thread_info WHERE id=?",
                            new String[]{id});
            // Only the first row with this id is read; none gives null.
            if (c.moveToFirst()) {
                info = new DownloadRange(new File(c.getString(2)),
                        c.getString(0), c.getString(1), c.getInt(3),
                        c.getInt(4), id, 0);
                
                info.isStop = c.getInt(5);
            }
            c.close();
            db.close();
            return info;
        }
    }
    
    /**
     * Returns a raw List whose elements are DownloadRange objects.
     */
    public final List queryListByUrl(final String url) {
        synchronized (this) {
            final List<DownloadFileInfo> infos = new ArrayList<DownloadFileInfo>();
            final SQLiteDatabase db = database.getWritableDatabase();
            final Cursor c = db
                    .rawQuery(
                            "SELECT base_url, real_url, file_path, start, end, id, isstop FROM thread_info WHERE base_url=?",
                            new String[]{url});
            // Visits every row for the url; none gives an empty list rather than null.
            while (c.moveToNext()) {
                final DownloadRange info = new DownloadRange(new File(c.getString(2)),
                        c.getString(0), c.getString(1), c.getInt(3),
                        c.getInt(4), c.getString(5), 0);
                info.isStop = c.getInt(6);
                infos.add(info);
            }
            c.close();
            db.close();
            return infos;
        }
    }
    
}
