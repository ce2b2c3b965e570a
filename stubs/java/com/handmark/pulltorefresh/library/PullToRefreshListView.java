// Stand-in for PullToRefreshListView of Chris Banes' Android-PullToRefresh library
// (com.handmark.pulltorefresh.library), written for this build; not part of the app.
// Only the members the app uses.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Wraps a ListView. The wrapper is the inner list's OnScrollListener; when an app replaces that
 * listener it must pass the events on to onScroll/onScrollStateChanged, which drive the
 * OnLastItemVisibleListener.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView>
        implements AbsListView.OnScrollListener {

    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    private boolean mLastItemVisible;
    /** Item count when the listener last fired; a change while the end shows fires it again. */
    private int mFiredAtCount = -1;

    public PullToRefreshListView(Context context) {
        super(context);
        getRefreshableView().setOnScrollListener(this);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getRefreshableView().setOnScrollListener(this);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
        getRefreshableView().setOnScrollListener(this);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
        getRefreshableView().setOnScrollListener(this);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // The layout's id belongs to the wrapper, not to the inner list.
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        if (listView.getCount() == 0) {
            return true;
        }
        if (listView.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = listView.getChildAt(0);
        return first == null || first.getTop() >= listView.getPaddingTop();
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // As upstream: the item before the last counts too, so a footer does not hide the end.
        boolean lastVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
        // The library fires only from onScrollStateChanged when scrolling stops. This stub also
        // fires here as soon as the end comes into view, or when the item count changes while the
        // end shows, so one scroll can fire twice.
        boolean fire = lastVisible && (!mLastItemVisible || totalItemCount != mFiredAtCount);
        mLastItemVisible = lastVisible;
        if (fire && mOnLastItemVisibleListener != null) {
            mFiredAtCount = totalItemCount;
            mOnLastItemVisibleListener.onLastItemVisible();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible && mOnLastItemVisibleListener != null) {
            mOnLastItemVisibleListener.onLastItemVisible();
        }
    }
}
