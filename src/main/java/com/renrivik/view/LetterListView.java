/*
 * Draws the 27 characters "#" and A to Z evenly down its height, and maps a touch to the character
 * under the finger. The index is taken from the touch's y position. The listener fires only when
 * that index changes to a valid slot. Any action other than down or move clears the highlight.
 * mChoose holds the highlighted index, with -1 meaning none.
 */
package com.renrivik.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引条 "#A-Z", 触摸时回调当前字母
 */
public class LetterListView extends View {

    private static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private OnTouchingLetterChangedListener mListener;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mChoose = -1;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each character gets an equal slot, for example 20px each in a 540px-tall view.
        float slot = getHeight() / (float) LETTERS.length();
        for (int i = 0; i < LETTERS.length(); i++) {
            String letter = String.valueOf(LETTERS.charAt(i));
            mPaint.setColor(i == mChoose ? 0xff3399ff : 0xff666666);
            canvas.drawText(letter, (getWidth() - mPaint.measureText(letter)) / 2,
                    slot * i + (slot + mPaint.getTextSize()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example, y = 110 in a 540px view gives 110 / 540 * 27 = 5.5, truncated to 5, which
        // is "E". A touch above or below the view gives an index outside 0 to 26, and the range
        // check below drops it.
        int index = (int) (event.getY() / getHeight() * LETTERS.length());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != mChoose && index >= 0 && index < LETTERS.length()) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(String.valueOf(LETTERS.charAt(index)));
                    }
                    invalidate();
                }
                break;
            default:
                mChoose = -1;
                invalidate();
                break;
        }
        // The method always returns true, so the later move and up events of the gesture keep
        // coming to this view.
        return true;
    }
}
