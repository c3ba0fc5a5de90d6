/*
 * Base for helpers that each open their own DatabaseHelper from the given Context when
 * constructed.
 */
package com.bradevik.syj.download.callback;

import android.content.Context;

import com.bradevik.syj.download.db.DatabaseHelper;

public abstract class BaseDownloadHelper {
    protected DatabaseHelper database;

    public BaseDownloadHelper(Context context) {
        database=new DatabaseHelper(context);
    }
}
