/*
 * Resolves the folder where the app keeps its files under the public DCIM directory, and creates
 * the nested folder on external storage when it is missing. getStoragePath returns the path given
 * to setStoragePath if there is one; otherwise it falls back to createStorageFolders.
 */
package com.sdk.main;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class Utils {
    public String storagePath = null;
    private String tag;
    private Context mContext;

    public Utils(final String tag, final Context context) {
        this.tag = tag;
        mContext = context;
    }

    public String getStoragePath() {
        // The created path is returned but not stored, so each call made while storagePath is null
        // checks the folders again.
        if (storagePath == null) {
            return createStorageFolders();
        } else {
            return storagePath;
        }
    }

    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }

    public String createStorageFolders() {
        File file = null;
        // Goes on to create folders unless the full nested path already exists as a directory.
        if (!(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/SME SPOT SHOT/SME").exists()) || !(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/SME SPOT SHOT/SME").isDirectory())) {
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "SME SPOT SHOT");
            // When only the outer folder exists, just the inner one is created. The mkdirs results
            // are not checked, so the path is returned either way.
            if (file.exists()) {
                file = new File(file, "SME");
                if (!file.exists()) {
                    file.mkdirs();
                }
                Log.i(tag, "Storage Folder: " + file.getAbsolutePath());

                return file.getAbsolutePath();
            } else {
                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/SME SPOT SHOT/SME");
                file.mkdirs();
                Log.i(tag, "Storage Folder: " + file.getAbsolutePath());

                return file.getAbsolutePath();
            }
        } else {
            // When the folder is already in place, this returns the shared constant rather than
            // the path built above.
            return Constants.STORAGE_DIRECTORY;
        }
    }
}
