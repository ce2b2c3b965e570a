/*
 * Grid layout for photo thumbnails whose cell size comes from the same static values as the album
 * grid. onMeasure computes the columns and cell size, stores them in fields and measures each
 * visible child exactly. onLayout reuses those fields to place the children, so the layout always
 * depends on the last measure pass.
 */
package com.elnovia.jiyouappforandroid.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elnovia.jiyouappforandroid.ui.BaseGridFrag;
import com.elnovia.jiyouappforandroid.ui.R;

/**
 * 定宽高: lays its children out as a wrapping grid of square cells of one fixed size, in child
 * order, row by row. Columns and cell size follow the album grid (BaseGridFrag): columns =
 * width / (GridView_Width + GridView_Space), cell = width / columns - GridView_Space; each cell is
 * centred in its column slot and rows are cell + GridView_Space apart. The height is that of the
 * rows needed, so the layout can sit in a vertical ScrollView. GONE children take no cell.
 */
public class DingKuanGaoLinearLayout extends LinearLayout {

    private int mColumns;
    private int mCellSize;
    private int mSpace;

    public DingKuanGaoLinearLayout(Context context) {
        this(context, null);
    }

    public DingKuanGaoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initGridViewWidthAndSpace() {
        // BaseGridFrag's static sizes are filled from dimens only while GridView_Width is still 0,
        // so a value already set elsewhere is kept.
        if (BaseGridFrag.GridView_Width == 0) {
            Resources rs = getResources();
            BaseGridFrag.GridView_Space = (int) rs.getDimension(R.dimen.gridview_spacing_2);
            BaseGridFrag.GridView_Width = (int) rs.getDimension(R.dimen.gridview_item_width_100);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        initGridViewWidthAndSpace();
        int width;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit, as inside a horizontal scroller, the screen width is used
            // instead.
            width = getResources().getDisplayMetrics().widthPixels;
        } else {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        mSpace = BaseGridFrag.GridView_Space;
        int slot = BaseGridFrag.GridView_Width + mSpace;
        // E.g. 720 px inside the padding with cell 100 and space 2: slot 102, 7 columns, and a
        // cell of 720 / 7 - 2 = 100.
        mColumns = slot > 0 ? innerWidth / slot : 1;
        if (mColumns < 1) {
            mColumns = 1;
        }
        mCellSize = innerWidth / mColumns - mSpace;
        // If the space eats the whole slot, the cell takes the full slot, and never less than 1
        // px.
        if (mCellSize <= 0) {
            mCellSize = Math.max(1, innerWidth / mColumns);
        }

        int cellSpec = MeasureSpec.makeMeasureSpec(mCellSize, MeasureSpec.EXACTLY);
        int visible = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(cellSpec, cellSpec);
            visible++;
        }
        // Rows round up: 8 visible children in 7 columns take 2 rows.
        int rows = (visible + mColumns - 1) / mColumns;
        // Each row counts one cell plus one space; the half space that onLayout puts above the
        // first row comes out of that.
        int height = getPaddingTop() + getPaddingBottom() + rows * (mCellSize + mSpace);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing is placed before the first measure pass has set mColumns.
        if (mColumns < 1) {
            return;
        }
        int innerWidth = Math.max(0, (r - l) - getPaddingLeft() - getPaddingRight());
        int slotWidth = innerWidth / mColumns;
        // Centres the cell in its slot: a slot of 102 and a cell of 100 leave 1 px on each side.
        int offset = (slotWidth - mCellSize) / 2;
        int position = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int column = position % mColumns;
            int row = position / mColumns;
            int left = getPaddingLeft() + column * slotWidth + offset;
            int top = getPaddingTop() + mSpace / 2 + row * (mCellSize + mSpace);
            child.layout(left, top, left + mCellSize, top + mCellSize);
            position++;
        }
    }
}
