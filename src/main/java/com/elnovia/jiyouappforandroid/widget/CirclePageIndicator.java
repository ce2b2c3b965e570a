/*
 * Draws a centred row of filled dots and keeps its highlight in step with a ViewPager.
 * setViewPager hooks this view in as the pager's listener and stores the current page,
 * onPageSelected updates that page, and onDraw maps it through getSelectedIndex to one dot.
 * setIndicatorCount drives both the measured width and the number of dots drawn, so it is set
 * together with setStartPagerNumber whenever the data changes.
 */
package com.elnovia.jiyouappforandroid.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots for a {@link ViewPager}, one per item, the dot of the shown item highlighted.
 * <p>
 * The pager may report many more pages than items (the endless banner adapter reports
 * Integer.MAX_VALUE pages and starts in the middle): with {@link #setIndicatorCount(int) n} items
 * and {@link #setStartPagerNumber(int) start} the page that shows item 0, page p highlights dot
 * {@code ((p - start) % n + n) % n}. Registers itself as the pager's OnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private int mCount;
    private int mStartPagerNumber;
    /**
     * Raw pager position, not the dot index; getSelectedIndex turns it into one.
     */
    private int mCurrentPage;

    private final Paint mPaintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius and gap are 3.5 dp and 8 dp turned into pixels with the screen density, e.g. 7 px and
     * 16 px at density 2.
     */
    private float mRadius;
    private float mGap;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 3.5f * density;
        mGap = 8f * density;
        mPaintNormal.setStyle(Paint.Style.FILL);
        // Unselected dots are white at alpha 0x88, about half opaque, so the selected one stands
        // out as solid white.
        mPaintNormal.setColor(0x88FFFFFF);
        mPaintSelected.setStyle(Paint.Style.FILL);
        mPaintSelected.setColor(Color.WHITE);
    }

    /**
     * Follows this pager from now on; initialPosition is the page it shows now. May be called
     * again with the same pager after each data load.
     */
    public void setViewPager(ViewPager pager, int initialPosition) {
        // Only a different previous pager is detached; setOnPageChangeListener holds a single
        // listener, so hooking this view in replaces any listener the pager had before.
        if (mViewPager != null && mViewPager != pager) {
            mViewPager.setOnPageChangeListener(null);
        }
        mViewPager = pager;
        if (pager != null) {
            pager.setOnPageChangeListener(this);
        }
        mCurrentPage = initialPosition;
        invalidate();
    }

    /** Number of items (dots); 0 draws nothing. */
    public void setIndicatorCount(int count) {
        mCount = count < 0 ? 0 : count;
        requestLayout();
        invalidate();
    }

    /** The pager position that shows item 0. */
    public void setStartPagerNumber(int start) {
        mStartPagerNumber = start;
        invalidate();
    }

    private int getSelectedIndex() {
        if (mCount <= 0) {
            return -1;
        }
        // long keeps position - start from overflowing for positions near Integer.MAX_VALUE.
        long diff = (long) mCurrentPage - mStartPagerNumber;
        // Java's % keeps the sign of the dividend, hence adding mCount before the second %: with
        // start 6, page 4 and 3 dots, diff is -2, -2 % 3 is -2, adding 3 gives 1, so dot 1 is lit.
        return (int) (((diff % mCount) + mCount) % mCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is mCount circles plus the gaps between them; with 3 dots, radius 7 and gap 16
        // that is 42 + 32 = 74 px, plus padding.
        int desiredWidth = getPaddingLeft() + getPaddingRight()
                + (int) Math.ceil(mCount * 2 * mRadius + Math.max(0, mCount - 1) * mGap);
        int desiredHeight = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * mRadius);
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount <= 0) {
            return;
        }
        int selected = getSelectedIndex();
        float rowWidth = mCount * 2 * mRadius + (mCount - 1) * mGap;
        int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The row is centred in the space inside the padding; if the view is narrower than the
        // row, this offset goes negative and the row spills evenly past both sides.
        float left = getPaddingLeft() + (innerWidth - rowWidth) / 2f;
        float cy = getPaddingTop() + innerHeight / 2f;
        for (int i = 0; i < mCount; i++) {
            // Dot i's centre is one radius past the row's left edge, plus i steps of one diameter
            // and one gap.
            float cx = left + mRadius + i * (2 * mRadius + mGap);
            canvas.drawCircle(cx, cy, mRadius, i == selected ? mPaintSelected : mPaintNormal);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only the selected page moves the highlight; scroll progress in onPageScrolled is
        // ignored, so the dot jumps rather than slides.
        mCurrentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
