/*
 * Staggered-grid image that fixes its height from a known photo size before any bitmap is set, so
 * the column does not jump when images arrive.
 */
package com.elnovia.jiyouappforandroid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Image of a staggered-grid cell. The caller writes the photo's display size into
 * {@link #mWidth} and {@link #mHeight} before loading the image; every measure pass reads them and
 * sizes the view to the width it is given (the column width) with the photo's aspect ratio, so the
 * cell has its final height before the bitmap arrives. Without a size it measures like an
 * ImageView.
 */
public class STGVImageView extends ImageView {

    /**
     * Public and unchecked: both must be above 0 for the aspect rule to apply; 0 in either falls
     * back to the normal ImageView measure.
     */
    public int mWidth;
    public int mHeight;

    public STGVImageView(Context context) {
        super(context);
    }

    public STGVImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public STGVImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mWidth > 0 && mHeight > 0) {
            int width;
            if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
                width = mWidth;
            } else {
                width = View.MeasureSpec.getSize(widthMeasureSpec);
            }
            // Multiply before dividing to keep integer precision.
            int height = (int) ((long) width * mHeight / mWidth);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
