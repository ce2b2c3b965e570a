/*
 * Builds a bottom or top tab bar whose tabs swap fragments in one container. onCreate first lets
 * the subclass set its layout and then wires the FragmentTabHost from the subclass's three
 * parallel arrays. Each indicator gets a TabClickListener. It ignores taps on the current tab and
 * otherwise asks mTabChangedListeren before switching. setCurrentTabByTag switches without that
 * check.
 */
package com.elnovia.jiyouappforandroid.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TabHost;

/**
 * Tabbed host activity over a {@link FragmentTabHost}. A subclass sets the content view in
 * {@link #setTabsView(Bundle)}; the layout must hold a FragmentTabHost {@code @android:id/tabhost}
 * with {@code @android:id/tabs}, {@code @android:id/tabcontent} and the fragment container
 * {@code R.id.realtabcontent} (act_tabs_bottom, act_tabs_top_middle).
 * <p>
 * Tab i shows fragment class i with indicator view i. Its tab tag and its fragment tag are both
 * {@code FragClass.class.toString()}, so a tab fragment can be found with
 * {@code findFragmentByTag(FragClass.class.toString())} once it was shown. The tab fragments are
 * created when the host is attached to the window, i.e. after the subclass's onCreate returned.
 */
public abstract class BaseTabsAct extends BaseAct {

    /**
     * Asked when the user taps a tab other than the current one, before switching.
     */
    public interface TabChanged {
        /**
         * @param tabId tag of the tapped tab ({@code FragClass.class.toString()})
         * @return true to switch to the tab, false to stay on the current one
         */
        boolean onTabChanged(String tabId);
    }

    /** Null means every tap switches. */
    protected TabChanged mTabChangedListeren;

    protected FragmentTabHost mTabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initTabs, since initTabs looks up the tab host by id.
        setTabsView(savedInstanceState);
        initTabs();
    }

    private void initTabs() {
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // The loop runs over fragClasses, so indicatorViews, and bundles when it is not null, must
        // be at least as long; a shorter array throws ArrayIndexOutOfBoundsException.
        Class<?>[] fragClasses = getFragClasses();
        // Asked once: a subclass may build a fresh array on every call.
        View[] indicatorViews = getIndicatorViews();
        Bundle[] bundles = getBundles();
        for (int i = 0; i < fragClasses.length; i++) {
            // The class's toString, such as "class ...HomeFrag", is both the tab tag and the tag
            // passed to onTabChanged.
            String tag = fragClasses[i].toString();
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag);
            tabSpec.setIndicator(indicatorViews[i]);
            // The first tab becomes current here, without asking the listener.
            mTabHost.addTab(tabSpec, fragClasses[i], bundles == null ? null : bundles[i]);
            // TabWidget gave the indicator its own click listener; this one asks
            // mTabChangedListeren first.
            indicatorViews[i].setOnClickListener(new TabClickListener(i, tag));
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
            // Tapping the tab already shown does nothing; the listener is not asked.
            if (mTabHost.getCurrentTab() == mIndex) {
                return;
            }
            // With no listener, every tap switches. With a listener, a false return keeps the
            // current tab and its fragment.
            if (mTabChangedListeren == null || mTabChangedListeren.onTabChanged(mTag)) {
                mTabHost.setCurrentTab(mIndex);
            }
        }
    }

    /**
     * Switches to the tab with this tag directly, without asking mTabChangedListeren. Unknown or
     * null tags leave the current tab.
     */
    public void setCurrentTabByTag(String tag) {
        // Before onCreate has built the tabs, mTabHost is null and the call is ignored.
        if (tag != null && mTabHost != null) {
            mTabHost.setCurrentTabByTag(tag);
        }
    }

    /**
     * Sets the content view, which must contain the FragmentTabHost (see class comment).
     */
    protected abstract void setTabsView(Bundle savedInstanceState);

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
