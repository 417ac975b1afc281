/*
 * Static helpers that report external storage state, resolve private and public base directories,
 * and measure card size and free space in whole mebibytes. getShareFileList builds a list of file
 * URIs for sharing a session. If the session folder exists, its numbered JPEGs are copied into
 * DCIM through exportFile. Otherwise the supplied byte arrays are written as numbered JPEGs into a
 * fixed DCIM subfolder. The URIs collect in one static list that every call clears and refills.
 */
package com.sdk.main;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Locale;

public class ExternalStorageUtil {
    /**
     * This is the very list object getShareFileList returns. Each call clears and refills it, so a
     * result held by a caller changes on the next call.
     */
    static private ArrayList<Uri> files = new ArrayList<>();
    static public boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        // True only for read-write mounts; a read-only mount returns false here.
        return (Environment.MEDIA_MOUNTED.equals(state) ? true : false);
    }
    static public boolean isExternalStorageReadOnly() {
        String state = Environment.getExternalStorageState();
        return (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state) ? true : false);
    }

    /*
     * Private directory on External Storage device.
     * Dirs will be removed if the app is removed.
     */
    static public String getPrivateExternalStorageBaseDir(Context context, String type) {
        // Stays empty when storage is not mounted. The other directory getters below follow the
        // same rule.
        String dirPath = "";
        if (isExternalStorageMounted()) {
            File dir = context.getExternalFilesDir(type);
            dirPath = dir.getAbsolutePath();
        }
        return dirPath;
    }

    /*
     * Private cache directory on External Storage device.
     * Dirs will be removed if the app is removed.
     */
    static public String getPrivateCacheExternalStorageBaseDir(Context context) {
        String dirPath = "";
        if (isExternalStorageMounted()) {
            File dir = context.getExternalCacheDir();
            dirPath = dir.getAbsolutePath();
        }
        return dirPath;
    }

    static public String getPublicExternalStorageBaseDir() {
        String dirPath = "";
        if (isExternalStorageMounted()) {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            dirPath = dir.getAbsolutePath();
        }
        return dirPath;
    }

    static public String getPublicExternalStorageBaseDir(String type) {
        String dirPath = "";
        if (isExternalStorageMounted()) {
            File dir = Environment.getExternalStoragePublicDirectory(type);
            dirPath = dir.getAbsolutePath();
        }
        return dirPath;
    }

    static public long getExternalStorageSpace() {
        long sdCardSize = 0;
        if (isExternalStorageMounted()) {
            // Measures the volume holding the public DCIM directory.
            StatFs stat = new StatFs(getPublicExternalStorageBaseDir());
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            // Converts bytes to mebibytes with truncating division, e.g. 1,000,000 blocks of 4096
            // bytes give 4,096,000,000 bytes, then 3906 MiB.
            sdCardSize = (totalBlocks * blockSize) / 1024 / 1024;
        }
        return sdCardSize;
    }

    static public long getExternalStorageLeftSpace() {
        long sdCardSize = 0;
        if (isExternalStorageMounted()) {
            StatFs stat = new StatFs(getPublicExternalStorageBaseDir());
            long blockSize = stat.getBlockSizeLong();
            // Free blocks include blocks reserved from apps, so this can exceed the available
            // figure below.
            long freeBlocks = stat.getFreeBlocksLong();
            sdCardSize = (freeBlocks * blockSize) / 1024 / 1024;
        }
        return sdCardSize;
    }

    static public long getExternalStorageAvailableSpace() {
        long sdCardSize = 0;
        if (isExternalStorageMounted()) {
            StatFs stat = new StatFs(getPublicExternalStorageBaseDir());
            long blockSize = stat.getBlockSizeLong();
            // Counts only the blocks that apps may actually use.
            long availableBlocks = stat.getAvailableBlocksLong();
            sdCardSize = (availableBlocks * blockSize) / 1024 / 1024;
        }
        return sdCardSize;
    }

    static public ArrayList<Uri> getShareFileList(String baseDirectory, String sessionName, Activity activity, ArrayList<byte[]> byteArrayList) {
        // Session folder as baseDirectory/sessionName/. Its presence decides which of the two
        // branches runs.
        String sessioPath = baseDirectory + "/" + sessionName + "/";
        Log.i("ContentValues", "Session Path: "+sessioPath);
        File sessionDir = new File(sessioPath);

        // Empties the shared list so this call returns only its own URIs.
        if (files.size() > 0) {
            files.clear();
        }

        if (sessionDir.exists()) {
            File[] imageFiles = sessionDir.listFiles();
            // Uses the entry count only to form names: three entries mean looking for 0.jpg, 1.jpg
            // and 2.jpg. Files with other names are counted but never copied, and a missing number
            // is simply skipped.
            for (int index = 0; index < imageFiles.length; index++) {
                String imageFileName = String.format(Locale.US, "%d.jpg", index);
                File srcFile = new File(sessionDir, imageFileName);
                if (srcFile.exists()) {
                    try {
                        String destPath = getPublicExternalStorageBaseDir(Environment.DIRECTORY_DCIM);
                        // Copies into DCIM/sessionName. A failure on one file is swallowed and the
                        // loop moves on to the next.
                        exportFile(srcFile, new File(destPath, sessionName), imageFiles.length, files);
                    } catch (Exception ignored) {

                    }
                }
            }
        } else if (byteArrayList != null){
            String destPath = getPublicExternalStorageBaseDir(Environment.DIRECTORY_DCIM);
            if (destPath != null){
                // Fixed fallback folder for writing the in-memory images.
                destPath = destPath + "/SME SpotShot Test/";
                File tempDir = new File(destPath);
                if (!tempDir.exists()){
                    // mkdir creates only the last level; the exists check that follows decides
                    // whether anything is written.
                    tempDir.mkdir();
                }
                if (tempDir.exists()){
                    for (int i = 0; i < byteArrayList.size(); i++) {
                        String imageFileName = String.format(Locale.US, "%d.jpg", i);
                        File outFile = new File(tempDir, imageFileName);
                        OutputStream outputStream ;
                        try {
                            outputStream = new FileOutputStream (outFile);
                            byte[] bytes = byteArrayList.get(i);
                            // Writes each byte array whole as i.jpg, keeping list order.
                            outputStream.write(bytes, 0, bytes.length);
                            outputStream.close();
                            try {
                                files.add(Uri.fromFile(outFile));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The first write failure ends the loop. Files already written keep
                            // their URIs in the list.
                            break;
                        }
                    }
                }

            }
        }
        return files;
    }

    private static File exportFile(File srcFile, File targetDir, int len, ArrayList<Uri> files) throws IOException {
        // Returns null when the target folder cannot be created; the copy and the URI are then
        // both skipped.
        if (!targetDir.exists() && !targetDir.mkdir()) {
            return null;
        }
        File destFile;

        destFile = new File(targetDir.getPath() + File.separator + srcFile.getName());

        // An existing destination is not overwritten; its URI is added as it stands.
        if (!destFile.exists()) {
            FileChannel source = null;
            FileChannel destination = null;

            try {
                source = new FileInputStream(srcFile).getChannel();
                destination = new FileOutputStream(destFile).getChannel();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                // Copies the whole source channel in one transferTo call from offset zero.
                source.transferTo(0, source.size(), destination);
                // Caps the list at len URIs, the entry count passed by the caller.
                if (files.size() < len) {
                    files.add(Uri.fromFile(destFile));
                }
            } finally {
                if (source != null) {
                    source.close();
                }
                if (destination != null) {
                    destination.close();
                }
            }
        } else {
            try {
                files.add(Uri.fromFile(destFile));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return destFile;
    }

}
