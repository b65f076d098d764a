/*
 * Builds the intents for camera capture, album picking with cropping, and the system crop action,
 * and interprets their results for a BasePhotoCropActivity. All three intents send their output to
 * the CropParams uri, so the result handler reports that uri and does not read the returned data.
 * A camera result starts a second request to crop the photo. An album or crop result ends the
 * flow.
 */
package com.renrivik.view.image;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.InputStream;

/**
 * 拍照、相册选图并裁剪
 */
public class CropHelper {

    public static final int REQUEST_CROP = 127;
    public static final int REQUEST_CAMERA = 128;
    public static final int REQUEST_GALLERY = 129;

    /**
     * 处理拍照(128)、相册(129)和裁剪(127)的返回, 其他请求码不处理
     */
    public static void handleResult(BasePhotoCropActivity activity, int requestCode, int resultCode, Intent data) {
        // This range check relies on the three request codes being consecutive, 127 to 129. Any
        // other request code is left to the activity.
        if (requestCode < REQUEST_CROP || requestCode > REQUEST_GALLERY) {
            return;
        }
        // Cancel is checked before success, so backing out of any of the three steps leads to
        // onCropCancel.
        if (resultCode == Activity.RESULT_CANCELED) {
            activity.onCropCancel();
        } else if (resultCode != Activity.RESULT_OK) {
            activity.onCropFailed("裁剪失败");
        } else if (requestCode == REQUEST_CAMERA) {
            // 拍照完成后裁剪照片
            try {
                // The crop reads its input from the uri the capture wrote to and writes back to
                // that same uri, so getCropParams must return the same uri on every call.
                activity.startActivityForResult(buildCropFromUriIntent(activity.getCropParams()), REQUEST_CROP);
            } catch (ActivityNotFoundException e) {
                activity.onCropFailed("没有可用的裁剪程序");
            }
        } else {
            // Album and crop results both end here with the params uri, where the cropped file was
            // asked to go. The data intent is not read.
            activity.onPhotoCropped(activity.getCropParams().uri);
        }
    }

    public static Intent buildCaptureIntent(Uri uri) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
    }

    public static Intent buildCropFromGalleryIntent(CropParams params) {
        return putCropExtras(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), params);
    }

    public static Intent buildCropFromUriIntent(CropParams params) {
        return putCropExtras(new Intent("com.android.camera.action.CROP").setDataAndType(params.uri, "image/*"),
                params);
    }

    private static Intent putCropExtras(Intent intent, CropParams params) {
        // Takes the aspect ratio and output size from params, asks for JPEG output written to
        // params.uri, and sets return-data to false so the image is not placed in the result
        // intent.
        return intent.putExtra("crop", "true")
                .putExtra("aspectX", params.aspectX)
                .putExtra("aspectY", params.aspectY)
                .putExtra("outputX", params.outputX)
                .putExtra("outputY", params.outputY)
                .putExtra("scale", true)
                .putExtra("return-data", false)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                .putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
    }

    /**
     * 读取图片, 失败返回null
     */
    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                // The finally block closes the stream even when decoding throws. Any failure is
                // caught below and reported as null.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
