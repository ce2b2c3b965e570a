/*
 * Builds a swipeable page host in code and adds it to the subclass's layout. onCreate sets the
 * layout, creates a vertical column with the pager above a horizontal tab row, and places it in
 * the layout's root. Indicator taps move the pager. The pager's page-change callback marks the
 * matching indicator as selected, so taps and swipes stay in sync through mViewPager.
 */
package com.elnovia.jiyouappforandroid.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Tabbed host activity whose tab fragments sit in a swipeable {@link ViewPager} (paged by
 * {@link FragmentTabsAdapter}) with a row of indicator views under it.
 * <p>
 * A subclass sets the content view in {@link #setTabsView(Bundle)} (frag_tabs_pager, an empty
 * FrameLayout). The pager ({@code R.id.pager}) and the tab row are built here and fill the root of
 * that layout: pager on top, tab row below. Tapping indicator i shows page i; the indicator of the
 * page shown is selected.
 */
public abstract class BaseTabsPagerAct extends BaseAct {

    protected ViewPager mViewPager;

    protected LinearLayout mTabsLayout;

    private View[] mIndicatorViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabsView(savedInstanceState);
        initPagerAndTabs();
    }

    private void initPagerAndTabs() {
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);

        mViewPager = new ViewPager(this);
        // FragmentPagerAdapter names its fragments after the pager's id, so the pager needs one.
        mViewPager.setId(R.id.pager);
        // A height of 0 with weight 1 gives the pager all the height the tab row does not take.
        column.addView(mViewPager, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

        mTabsLayout = new LinearLayout(this);
        mTabsLayout.setOrientation(LinearLayout.HORIZONTAL);
        column.addView(mTabsLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The column goes into the layout's first child when that is a ViewGroup, and otherwise
        // straight into the content frame.
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        ViewGroup root = content;
        if (content.getChildCount() > 0 && content.getChildAt(0) instanceof ViewGroup) {
            root = (ViewGroup) content.getChildAt(0);
        }
        root.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Class<?>[] fragClasses = getFragClasses();
        mViewPager.setAdapter(new FragmentTabsAdapter(this, getSupportFragmentManager(), fragClasses));

        mIndicatorViews = getIndicatorViews();
        // Only the first min(fragClasses.length, indicator count) indicators are added; extra
        // indicators are left out of the row.
        int count = fragClasses == null ? 0 : fragClasses.length;
        for (int i = 0; i < count && mIndicatorViews != null && i < mIndicatorViews.length; i++) {
            View indicator = mIndicatorViews[i];
            // Indicators without layout params share the row's width equally, at weight 1 each.
            // Indicators that already have params keep them.
            if (indicator.getLayoutParams() == null) {
                indicator.setLayoutParams(new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
            }
            // Copied into a final local so the anonymous listener can read it.
            final int position = i;
            indicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabsLayout.addView(indicator);
        }
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Called for both taps and swipes, because setCurrentItem also ends in
                // onPageSelected.
                selectIndicator(position);
            }
        });
        // onPageSelected is not called for the first page, so the first indicator is selected here
        // by hand.
        selectIndicator(mViewPager.getCurrentItem());
    }

    private void selectIndicator(int position) {
        if (mIndicatorViews == null) {
            return;
        }
        // Walks every indicator, including ones not added to the row, and skips null entries.
        for (int i = 0; i < mIndicatorViews.length; i++) {
            if (mIndicatorViews[i] != null) {
                mIndicatorViews[i].setSelected(i == position);
            }
        }
    }

    /**
     * Sets the content view; its root receives the pager and the tab row.
     */
    protected abstract void setTabsView(Bundle savedInstanceState);

    /**
     * Fragment class of each page, in order; each needs a public no-argument constructor.
     */
    protected abstract Class<?>[] getFragClasses();

    /**
     * Indicator view of each page, matching {@link #getFragClasses()}; views must have no parent.
     */
    protected abstract View[] getIndicatorViews();
}
