/*
 * Holds the default crop settings: a square 1:1 aspect, a 300x300 output, and one fixed file at
 * the external storage root shared by capture and crop. The fields are public and can be changed
 * before use.
 */
package com.renrivik.view.image;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * 裁剪参数; 拍照和裁剪结果都写入uri指向的文件
 */
public class CropParams {

    public Uri uri;
    public int aspectX = 1;
    public int aspectY = 1;
    public int outputX = 300;
    public int outputY = 300;

    public CropParams() {
        uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "crop_photo.jpg"));
    }
}
