/*
 * Lets other apps read downloaded packages through content: URIs. uriFor builds each URI with the
 * app's package name plus ".download" as authority and the file's absolute path as path. openFile
 * serves a path only when it resolves inside the download folder, and always read-only. getType
 * gives every URI the Android package archive type, and query, insert, delete and update change
 * nothing.
 */
package com.bradevik.syj.download.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Hands a downloaded package to the installer as a content: URI, since from Android 7 on a
 * file: URI may not leave the app. It serves the download folder's files only, read-only.
 */
public final class ApkProvider extends ContentProvider {

    static Uri uriFor(Context context, File file) {
        return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".download")
                .path(file.getAbsolutePath()).build();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(uri.getPath());
        try {
            // Canonical paths resolve ".." and symbolic links first, so /dl/../x is judged as /x.
            // The trailing separator keeps a sibling such as /dl2/x from passing for the folder
            // /dl.
            String folder = new File(DownloadDirectory.getDownloadDir()).getCanonicalPath() + File.separator;
            if (!file.getCanonicalPath().startsWith(folder)) {
                throw new FileNotFoundException(uri.getPath());
            }
        } catch (IOException e) {
            // A path that cannot be resolved is refused in the same way as a path outside the
            // folder.
            throw new FileNotFoundException(uri.getPath());
        }
        // The mode argument is never read, so the descriptor is read-only whatever the caller asks
        // for.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "application/vnd.android.package-archive";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
