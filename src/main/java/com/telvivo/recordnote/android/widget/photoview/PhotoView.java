/*
 * Until enable() is called it behaves as a plain ImageView. enable() adds a ScaleGestureDetector
 * that multiplies the view's scale by each pinch step, kept between 1 and 4, around the fingers'
 * focus point. onTouchEvent passes every event to the detector. Once a second finger has touched
 * during a gesture, it takes the rest of that gesture and sends the ImageView a cancel.
 */
package com.telvivo.recordnote.android.widget.photoview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that, once enabled, zooms with two fingers (1x to 4x).
 */
public class PhotoView extends ImageView {
    private ScaleGestureDetector mDetector;
    /**
     * The zoom shared by onScale calls; it carries over from one gesture to the next.
     */
    private float mScale = 1f;
    private boolean mPinched;

    public PhotoView(Context context) {
        super(context);
    }

    public void enable() {
        mDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: scale 3.5 and factor 1.5 give 5.25, clamped to 4.
                mScale = Math.max(1f, Math.min(4f, mScale * detector.getScaleFactor()));
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                // Scales the whole view, not its image matrix.
                setScaleX(mScale);
                setScaleY(mScale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDetector == null) {
            return super.onTouchEvent(event);
        }
        mDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Each new gesture starts as a non-pinch.
            mPinched = false;
        }
        if (event.getPointerCount() > 1) {
            // Keeps the pager from turning the page during a pinch.
            getParent().requestDisallowInterceptTouchEvent(true);
            mPinched = true;
        }
        if (!mPinched) {
            return super.onTouchEvent(event);
        }
        // A pinch is no click.
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        return true;
    }
}
