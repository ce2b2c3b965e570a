// Stand-in for a PullToRefreshStaggeredGridView (pull-to-refresh wrapper around
// staggeredgridview.StaggeredGridView, package com.handmark.pulltorefresh.library), written for
// this build; not part of the app. Only the members the app uses.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import staggeredgridview.StaggeredGridView;

public class PullToRefreshStaggeredGridView extends PullToRefreshBase<StaggeredGridView> {

    public PullToRefreshStaggeredGridView(Context context) {
        super(context);
    }

    @Override
    protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
        return new StaggeredGridView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() <= 0;
    }

    /** Called when the end of the grid comes into view (see StaggeredGridView). */
    public void setOnLoadmoreListener(StaggeredGridView.OnLoadmoreListener listener) {
        getRefreshableView().setOnLoadmoreListener(listener);
    }
}
