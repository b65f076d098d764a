/*
 * Sends every activity result to CropHelper, which calls back into the four abstract methods for
 * the camera, album and crop requests. Subclasses supply the crop parameters and handle the
 * outcome.
 */
package com.renrivik.view.image;

import android.content.Intent;
import android.net.Uri;

import com.renrivik.BaseActivity;

/**
 * 需要拍照/相册选图并裁剪的Activity基类
 */
public abstract class BasePhotoCropActivity extends BaseActivity {

    public abstract CropParams getCropParams();

    public abstract void onPhotoCropped(Uri uri);

    public abstract void onCropCancel();

    public abstract void onCropFailed(String message);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CropHelper.handleResult(this, requestCode, resultCode, data);
    }
}
