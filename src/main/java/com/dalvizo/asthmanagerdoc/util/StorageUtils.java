/*
 * Returns the external storage root path with a trailing separator, so callers append names
 * directly.
 */
package com.dalvizo.asthmanagerdoc.util;

import android.os.Environment;

import java.io.File;

public class StorageUtils {
    public static String getStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }
}
