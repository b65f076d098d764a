/*
 * Starts the system camera or image picker, decodes image files at reduced size, and writes
 * bitmaps as JPEG into one folder on external storage. getPhotoDir builds that folder and creates
 * it if needed on every call. takePicture and savePhotoToSDCard both name their files by the
 * current millisecond time. savePhotoToSDCard keeps its path in shared static state, so
 * deleteImageFile can remove only the most recent saved copy.
 */
package com.renrivik.util.img;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.renrivik.util.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 类名以及功能描述：拍照(requestCode 1)、相册(requestCode 0)，以及图片的缩放与保存。
 * Files go to the SD card's AppConfig.CACHE_ROOT folder.
 */
public class PhotoUtils {

    /**
     * Path of the last copy saved by savePhotoToSDCard, removed by deleteImageFile.
     */
    private static String mSavePath;

    /**
     * The mkdirs result is not checked, so the path is returned whether the folder was just
     * created or already existed.
     */
    private static String getPhotoDir() {
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + AppConfig.CACHE_ROOT);
        dir.mkdirs();
        return dir.getPath();
    }

    /**
     * 拍照，返回照片将保存的路径
     */
    public static String takePicture(Activity activity) {
        // Keep the returned path, because this is the only place the camera file name is built.
        String path = getPhotoDir() + File.separator + "camera_" + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        // Request code 1 marks camera results here and 0 marks album results, for the caller's
        // onActivityResult to tell them apart.
        activity.startActivityForResult(intent, 1);
        return path;
    }

    /**
     * 从相册选择
     */
    public static void selectPhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * 按宽高缩小读取图片
     */
    public static Bitmap createBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // For example, a 4000x3000 file read for 400x300 gives max(10, 10) = 10, which the decoder
        // applies as the next lower power of two, 8. The outer max keeps the factor at 1 for
        // images smaller than the target. width and height must be nonzero because they are
        // divisors.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth / width, options.outHeight / height));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 保存为JPEG，返回文件路径
     */
    public static String savePhotoToSDCard(Bitmap bitmap) {
        // Each call replaces the stored path, so earlier saved copies can no longer be removed
        // through deleteImageFile.
        mSavePath = getPhotoDir() + File.separator + "upload_" + System.currentTimeMillis() + ".jpg";
        try {
            FileOutputStream out = new FileOutputStream(mSavePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            // Write failures reach the caller as an unchecked exception, so a returned path is
            // never null.
            throw new RuntimeException(e);
        }
        return mSavePath;
    }

    public static void deleteImageFile() {
        if (mSavePath != null) {
            // The delete result is not checked, and the stored path stays set afterwards.
            new File(mSavePath).delete();
        }
    }
}
