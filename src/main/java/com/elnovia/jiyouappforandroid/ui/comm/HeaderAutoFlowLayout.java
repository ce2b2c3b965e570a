/*
 * An abstract list header that shows items in a self-scrolling pager with a circle indicator.
 * Subclasses supply the adapter through createAdapter, fill mData and call setView to bind the
 * items and pick the start page. The height scales with screen width, and auto-scrolling starts on
 * attach and stops on detach.
 */
package com.elnovia.jiyouappforandroid.ui.comm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.elnovia.jiyouappforandroid.ui.MApplication;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.main.guangchang.ViewPagerAdapterForAutoFlow;
import com.elnovia.jiyouappforandroid.ui.main.guangchang.ViewPagerForAutoFlow;
import com.elnovia.jiyouappforandroid.widget.CirclePageIndicator;

import java.util.List;

public abstract class HeaderAutoFlowLayout<T> extends RelativeLayout {
    protected ViewPagerForAutoFlow mViewPager;
    protected CirclePageIndicator mIndicator;
    /**
     * False until the first detach and true after it; passed to startAutoFlow on re-attach.
     */
    private boolean mFlowNow;
    protected List<T> mData;

    public HeaderAutoFlowLayout(Context context) {
        this(context, null);
    }

    public HeaderAutoFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeaderAutoFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        initParams();
        initView();
    }

    /**
     * Called from the constructor, so implementations run before subclass fields are initialized
     * and must not depend on them.
     */
    protected abstract ViewPagerAdapterForAutoFlow<T> createAdapter();

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_guangchang_listviewheader,
                this);
        mViewPager = (ViewPagerForAutoFlow) findViewById(R.id.guangchang_listviewheader_viewpager);
        mViewPager.setAdapter(createAdapter());
        mIndicator = (CirclePageIndicator) findViewById(R.id.shouye_listviewheader_indicator);
    }

    protected void setView() {
        if (mData == null || mData.isEmpty()) {
            return;
        }
        // The raw cast works with whatever adapter createAdapter returned.
        ViewPagerAdapterForAutoFlow adapter = (ViewPagerAdapterForAutoFlow) mViewPager.getAdapter();
        adapter.bindData(mData);
        // Starting at the adapter's middle page leaves room to swipe far in both
        // directions. The indicator gets the same start to map pages back to items.
        final int startPagerNumber =ViewPagerAdapterForAutoFlow.mStartItem;
        mViewPager.setCurrentItem(startPagerNumber);
        mIndicator.setViewPager(mViewPager,startPagerNumber);
        // The count is the number of items, not of pager pages.
        mIndicator.setIndicatorCount(mData.size());
        mIndicator.setStartPagerNumber(startPagerNumber);
    }

    private void initParams() {
        // Keeps a 640:200 ratio to screen width; for example 1080 px wide gives 1080 / 640 × 200 =
        // 337.5, cut to 337. Needs MApplication.metrics to be set.
        int listViewMeasureHeight = (int) (MApplication.metrics.widthPixels / 640.0F * 200.0F);
        // AbsListView layout params suit use as a list header view.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, listViewMeasureHeight));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Auto-scrolling starts only when the adapter has pages.
        if (mViewPager != null && mViewPager.getAdapter().getCount() > 0) {
            mViewPager.startAutoFlow(mFlowNow);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Marks that the view has been detached before, which changes the argument to the next
        // startAutoFlow.
        mFlowNow = true;
        if (mViewPager != null) {
            mViewPager.stopAutoFlow();
        }
    }
}
