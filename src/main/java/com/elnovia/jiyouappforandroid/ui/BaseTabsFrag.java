package com.elnovia.jiyouappforandroid.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

/**
 * Fragment counterpart of {@link BaseTabsAct}: the view a subclass returns from
 * initContainerView must contain the same FragmentTabHost ids ({@code @android:id/tabhost},
 * {@code @android:id/tabs}, {@code @android:id/tabcontent}, {@code R.id.realtabcontent}, e.g.
 * act_tabs_top_middle). The tabs are built in onViewCreated on the child fragment manager; tab tag
 * and fragment tag are {@code FragClass.class.toString()}.
 * <p>
 * The layout brings its own title bar, so no TitleView is added (mHasTitleView is false).
 */
public abstract class BaseTabsFrag extends BaseFrag {

    /** Asked before a tapped tab is shown; null means every tap switches. */
    protected BaseTabsAct.TabChanged mTabChangedListeren;

    protected FragmentTabHost mTabHost;

    public BaseTabsFrag() {
        super();
        mHasTitleView = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTabs(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mTabHost = null;
    }

    private void initTabs(View view) {
        mTabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
        mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);

        Class<?>[] fragClasses = getFragClasses();
        View[] indicatorViews = getIndicatorViews();
        Bundle[] bundles = getBundles();
        TabWidget tabWidget = mTabHost.getTabWidget();
        for (int i = 0; i < fragClasses.length; i++) {
            String tag = fragClasses[i].toString();
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag);
            if (indicatorViews != null && i < indicatorViews.length && indicatorViews[i] != null) {
                tabSpec.setIndicator(indicatorViews[i]);
            } else {
                tabSpec.setIndicator(fragClasses[i].getSimpleName());
            }
            Bundle args = (bundles != null && i < bundles.length) ? bundles[i] : null;
            mTabHost.addTab(tabSpec, fragClasses[i], args);
            // TabWidget gave the indicator its own click listener; this one asks
            // mTabChangedListeren first. The view passed in is the one TabWidget holds.
            View indicator = (indicatorViews != null && i < indicatorViews.length)
                    ? indicatorViews[i] : null;
            if (indicator == null && tabWidget != null) {
                indicator = tabWidget.getChildTabViewAt(i);
            }
            if (indicator != null) {
                indicator.setOnClickListener(new TabClickListener(i, tag));
            }
        }
    }

    private class TabClickListener implements View.OnClickListener {
        private final int mIndex;
        private final String mTag;

        TabClickListener(int index, String tag) {
            mIndex = index;
            mTag = tag;
        }

        @Override
        public void onClick(View v) {
            if (mTabHost == null || mTabHost.getCurrentTab() == mIndex) {
                return;
            }
            if (mTabChangedListeren == null || mTabChangedListeren.onTabChanged(mTag)) {
                mTabHost.setCurrentTab(mIndex);
            }
        }
    }

    /**
     * Switches to the tab with this tag without asking mTabChangedListeren.
     */
    public void setCurrentTabByTag(String tag) {
        if (tag != null && mTabHost != null) {
            mTabHost.setCurrentTabByTag(tag);
        }
    }

    /**
     * Fragment class of each tab, in tab order; each needs a public no-argument constructor.
     */
    protected abstract Class<?>[] getFragClasses();

    /**
     * Indicator view of each tab, matching {@link #getFragClasses()}; views must have no parent.
     */
    protected abstract View[] getIndicatorViews();

    /**
     * Arguments of each tab fragment, matching {@link #getFragClasses()}; null for none.
     */
    protected abstract Bundle[] getBundles();
}
