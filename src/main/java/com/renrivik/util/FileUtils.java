/*
 * Checks whether external storage is mounted and so ready for reading and writing.
 */
package com.renrivik.util;

import android.os.Environment;

/**
 * 类名以及功能描述：文件相关的工具
 */
public class FileUtils {

    /**
     * SD卡是否已挂载
     */
    public static boolean isSdcardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
