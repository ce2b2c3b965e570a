/*
 * Small stand-in for the maker's private library class com.elnovia.photoview.PhotoView
 * (after the well-known PhotoView widget).
 * Not part of the app: written for this build from the app's calls.
 */
package com.elnovia.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with pinch and double-tap zoom and a tap listener (see PhotoViewAttacher).
 */
public class PhotoView extends ImageView {

    private PhotoViewAttacher mAttacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mAttacher = new PhotoViewAttacher(this);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        mAttacher.setOnViewTapListener(listener);
    }

    /**
     * A click (e.g. from accessibility) also counts as a tap in the middle of the view.
     */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        PhotoViewAttacher.OnViewTapListener listener = mAttacher.getOnViewTapListener();
        if (listener != null) {
            listener.onViewTap(this, getWidth() / 2f, getHeight() / 2f);
            return true;
        }
        return handled;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }
}
