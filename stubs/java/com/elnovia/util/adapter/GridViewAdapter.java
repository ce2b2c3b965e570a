/*
 * Small stand-in for the maker's private library class com.elnovia.util.adapter.GridViewAdapter.
 * Not part of the app: written for this build from the app's calls.
 */
package com.elnovia.util.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * ArrayAdapter for a GridView of square-ish picture cells. The grid fragment sets the column
 * count and the item height once the grid is measured; subclasses give each cell's image
 * mImageViewLayoutParams whenever its height differs from mItemHeight.
 */
public abstract class GridViewAdapter<T> extends ArrayAdapter<T> {

    protected int mItemHeight = 0;
    protected int mNumColumns = 0;
    /**
     * The cell image sits directly in the cell's RelativeLayout (item_xuanzetupian is a merge
     * into ItemXuanZeTuPian), so the params are RelativeLayout ones.
     */
    protected RelativeLayout.LayoutParams mImageViewLayoutParams;

    public GridViewAdapter(Context context) {
        super(context);
        mImageViewLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Sets the cell image height (full width) and refreshes. The same height again changes
     * nothing.
     */
    public void setItemHeight(int height) {
        if (height == mItemHeight) {
            return;
        }
        mItemHeight = height;
        mImageViewLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
        notifyDataSetChanged();
    }

    public void setNumColumns(int numColumns) {
        mNumColumns = numColumns;
    }

    /**
     * 0 until setNumColumns is called.
     */
    public int getNumColumns() {
        return mNumColumns;
    }
}
