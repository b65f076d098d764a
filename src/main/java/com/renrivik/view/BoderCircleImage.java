/*
 * Draws a bitmap drawable as a centre-cropped circle with a white ring on top, and draws any other
 * drawable the normal ImageView way. The paints and the matrix are reused across draws, and only
 * the shader is rebuilt each frame.
 */
package com.renrivik.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 带白色边框的圆形头像
 */
public class BoderCircleImage extends ImageView {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Matrix mMatrix = new Matrix();

    public BoderCircleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(0xffffffff);
        // The ring width is 2dp converted to pixels, for example 4px at density 2.
        mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) getDrawable()).getBitmap() : null;
        // 非位图(如shape占位图)按普通ImageView绘制
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        // Scaling the shorter bitmap side to the diameter fills the whole circle. For example, a
        // 100x200 bitmap in a 300x300 view gets scale 3.
        float scale = radius * 2 / Math.min(bitmap.getWidth(), bitmap.getHeight());
        mMatrix.setScale(scale, scale);
        // Shifts the scaled bitmap so its centre lands on the view centre, which crops the longer
        // side equally at both ends.
        mMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mMatrix);
        mPaint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, mPaint);
        // The ring is inset by half the stroke width so it lies fully inside the filled circle and
        // is not clipped at the view edge.
        canvas.drawCircle(cx, cy, radius - mBorderPaint.getStrokeWidth() / 2, mBorderPaint);
    }
}
