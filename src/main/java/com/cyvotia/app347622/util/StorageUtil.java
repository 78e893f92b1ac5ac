package com.cyvotia.app347622.util;

import android.os.Environment;

public final class StorageUtil {

    /**
     * Check if the external storage is available.
     * We can only read and write from it if it is mounted.
     * @return Whether the external storage is mounted or not.
     */
    public static final boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        return Environment.MEDIA_MOUNTED.equals(
            Environment.getExternalStorageState());
    }
}
