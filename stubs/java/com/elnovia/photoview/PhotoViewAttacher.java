/*
 * Small stand-in for the maker's private library class com.elnovia.photoview.PhotoViewAttacher
 * (after the well-known PhotoView widget: tap listener, pinch and double-tap zoom, drag).
 * Not part of the app: written for this build from the app's calls.
 */
package com.elnovia.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Gives an ImageView zoom: the picture is fitted and centred, pinch or double-tap zooms it (1x
 * to 3x), a drag moves a zoomed picture; a drag at the picture's edge, or on an unzoomed
 * picture, is left to the parent (e.g. a ViewPager). A single tap goes to the
 * OnViewTapListener.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    /**
     * A single tap on the view, in view coordinates.
     */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    private final ImageView mImageView;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final float[] mValues = new float[9];
    private OnViewTapListener mViewTapListener;
    private boolean mAtLeftEdge = true;
    private boolean mAtRightEdge = true;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        mGestureDetector = new GestureDetector(imageView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (mViewTapListener != null) {
                            mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        float scale = getScale();
                        float target = scale < MID_SCALE - 0.01f ? MID_SCALE
                                : (scale < MAX_SCALE - 0.01f ? MAX_SCALE : MIN_SCALE);
                        zoomTo(target, e.getX(), e.getY());
                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                        if (mScaleDetector.isInProgress()) {
                            return false;
                        }
                        mSuppMatrix.postTranslate(-dx, -dy);
                        applyMatrix();
                        boolean zoomed = getScale() > MIN_SCALE + 0.01f;
                        boolean atEdge = (dx < 0 && mAtLeftEdge) || (dx > 0 && mAtRightEdge);
                        if (!zoomed || atEdge) {
                            allowParentIntercept(true);
                        }
                        return true;
                    }
                });
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float scale = getScale();
                        float factor = detector.getScaleFactor();
                        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                        factor = target / scale;
                        mSuppMatrix.postScale(factor, factor, detector.getFocusX(),
                                detector.getFocusY());
                        applyMatrix();
                        return true;
                    }
                });
        update();
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    public OnViewTapListener getOnViewTapListener() {
        return mViewTapListener;
    }

    /**
     * Refits the picture after the drawable or the view size changed; zoom is reset.
     */
    public void update() {
        mSuppMatrix.reset();
        mBaseMatrix.reset();
        Drawable d = mImageView.getDrawable();
        int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft()
                - mImageView.getPaddingRight();
        int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop()
                - mImageView.getPaddingBottom();
        if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0
                && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Keep the gesture until it turns out to be a page swipe (see onScroll).
            allowParentIntercept(false);
        }
        boolean handled = mScaleDetector.onTouchEvent(event);
        handled |= mGestureDetector.onTouchEvent(event);
        return handled || mViewTapListener != null;
    }

    private void allowParentIntercept(boolean allow) {
        ViewParent parent = mImageView.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(!allow);
        }
    }

    private float getScale() {
        mSuppMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        float factor = scale / getScale();
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /**
     * Keeps the picture covering the view (or centred when smaller) and shows it.
     */
    private void applyMatrix() {
        Drawable d = mImageView.getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
            mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mDrawMatrix.mapRect(mDisplayRect);
            float viewWidth = mImageView.getWidth();
            float viewHeight = mImageView.getHeight();
            float deltaX = 0;
            float deltaY = 0;
            if (mDisplayRect.height() <= viewHeight) {
                deltaY = (viewHeight - mDisplayRect.height()) / 2 - mDisplayRect.top;
            } else if (mDisplayRect.top > 0) {
                deltaY = -mDisplayRect.top;
            } else if (mDisplayRect.bottom < viewHeight) {
                deltaY = viewHeight - mDisplayRect.bottom;
            }
            if (mDisplayRect.width() <= viewWidth) {
                deltaX = (viewWidth - mDisplayRect.width()) / 2 - mDisplayRect.left;
                mAtLeftEdge = true;
                mAtRightEdge = true;
            } else if (mDisplayRect.left > 0) {
                deltaX = -mDisplayRect.left;
                mAtLeftEdge = true;
                mAtRightEdge = false;
            } else if (mDisplayRect.right < viewWidth) {
                deltaX = viewWidth - mDisplayRect.right;
                mAtLeftEdge = false;
                mAtRightEdge = true;
            } else {
                mAtLeftEdge = mDisplayRect.left >= -0.5f;
                mAtRightEdge = mDisplayRect.right <= viewWidth + 0.5f;
            }
            mSuppMatrix.postTranslate(deltaX, deltaY);
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mImageView.setImageMatrix(mDrawMatrix);
    }
}
