/*
 * Draws the 27 index characters evenly down the view's height and maps a touch's y position to one
 * of them. On down or move it highlights that character and reports it only when it changes. On up
 * or cancel it clears the highlight and reports the release. Every event returns true, so the view
 * receives the whole gesture.
 */
package com.telvivo.recordnote.android.widget.assort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A-Z (and #) index bar; reports the letter under the finger and the release.
 */
public class AssortView extends View {

    public interface OnTouchAssortListener {
        void onTouchAssortListener(String letter);

        void onTouchAssortUP();
    }

    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no character is highlighted.
     */
    private int mSelected = -1;
    private OnTouchAssortListener mListener;

    public AssortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchAssortListener(OnTouchAssortListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each character gets an equal slice; height 540 gives 20 px per character.
        float itemHeight = (float) getHeight() / LETTERS.length();
        // Text is 70% of the smaller of slice height and view width, so it fits both ways.
        mPaint.setTextSize(Math.min(itemHeight, getWidth()) * 0.7f);
        for (int i = 0; i < LETTERS.length(); i++) {
            mPaint.setColor(i == mSelected ? Color.BLACK : Color.GRAY);
            // The baseline sits at three quarters of the slice: A at 15 and B at 35 for 20 px
            // slices.
            canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, itemHeight * (i + 0.75f), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamped so that a finger above or below the bar still picks A or #. Example: y 250 of
        // 540 gives (int) 12.5 = 12, which is M.
        int index = Math.max(0, Math.min(LETTERS.length() - 1, (int) (event.getY() / getHeight() * LETTERS.length())));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Skips repeated reports while the finger stays on one character.
                if (index != mSelected) {
                    mSelected = index;
                    invalidate();
                    if (mListener != null) {
                        mListener.onTouchAssortListener(LETTERS.substring(index, index + 1));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSelected = -1;
                invalidate();
                if (mListener != null) {
                    mListener.onTouchAssortUP();
                }
                break;
        }
        return true;
    }
}
