/*
 * Gives the external storage root path only while storage is mounted, either as null or as an
 * empty string when it is not.
 */
package com.renrivik.view;

import android.content.Context;
import android.os.Environment;

/**
 * SD卡路径
 */
public class FileUtil {

    /**
     * SD卡路径, 没有SD卡时返回""
     */
    public static String getSDPath(Context context) {
        String path = getSDRootPath();
        return path == null ? "" : path;
    }

    /**
     * SD卡根目录, 没有SD卡时返回null
     */
    public static String getSDRootPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getPath();
        }
        return null;
    }
}
