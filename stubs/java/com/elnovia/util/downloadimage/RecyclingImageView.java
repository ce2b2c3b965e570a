/*
 * Small stand-in for the maker's private library class
 * com.elnovia.util.downloadimage.RecyclingImageView. Not part of the app: written for this build
 * from the app's calls.
 */
package com.elnovia.util.downloadimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The ImageView the image loader fills. setImageDrawable(null) lets go of the shown picture.
 */
public class RecyclingImageView extends ImageView {

    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
