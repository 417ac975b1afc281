/*
 * Fixed folder path two levels below the device's public DCIM directory.
 */
package com.sdk.main;

import android.os.Environment;

class Constants {
    public static final String STORAGE_DIRECTORY = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) +
            "/SME SPOT SHOT/SME";
}
