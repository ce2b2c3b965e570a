/*
 * Puts a FragmentTabHost inside a fragment, so tabs can sit below a screen's own header. The tabs
 * are rebuilt each time the fragment's view is created and dropped when the view is destroyed.
 * Unlike BaseTabsAct, no click listener is replaced, so TabWidget's own tab switching applies.
 */
package com.elnovia.jiyouappforandroid.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TabHost;

/**
 * Fragment counterpart of {@link BaseTabsAct}: the view a subclass returns from
 * initContainerView must contain the same FragmentTabHost ids ({@code @android:id/tabhost},
 * {@code @android:id/tabs}, {@code @android:id/tabcontent}, {@code R.id.realtabcontent}, e.g.
 * act_tabs_top_middle). The tabs are built in onViewCreated on the child fragment manager; tab tag
 * and fragment tag are {@code FragClass.class.toString()}; every tap switches.
 * <p>
 * The layout brings its own title bar, so no TitleView is added (mHasTitleView is false).
 */
public abstract class BaseTabsFrag extends BaseFrag {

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
        // The tab host belongs to the destroyed view; clearing it avoids holding that view until
        // onViewCreated builds a new host.
        mTabHost = null;
    }

    private void initTabs(View view) {
        mTabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
        // The child fragment manager makes the tab fragments nested in this fragment, so they are
        // removed along with it.
        mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
        Class<?>[] fragClasses = getFragClasses();
        View[] indicatorViews = getIndicatorViews();
        Bundle[] bundles = getBundles();
        // fragClasses sets the count; indicatorViews and bundles, when bundles is not null, must
        // be at least as long.
        for (int i = 0; i < fragClasses.length; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(fragClasses[i].toString());
            tabSpec.setIndicator(indicatorViews[i]);
            mTabHost.addTab(tabSpec, fragClasses[i], bundles == null ? null : bundles[i]);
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
