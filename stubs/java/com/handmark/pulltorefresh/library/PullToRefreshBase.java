// Stand-in for PullToRefreshBase of Chris Banes' Android-PullToRefresh library
// (com.handmark.pulltorefresh.library), written for this build; not part of the app.
// Only the members the app uses. The header is built in code (no resources).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A vertical LinearLayout holding a header (hidden until pulled) above the refreshable view.
 * Dragging down while the refreshable view is at its start shows the header; releasing once the
 * header has its full height starts a refresh and calls the OnRefreshListener.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The library's Mode also has PULL_FROM_END, BOTH and MANUAL_REFRESH_ONLY; this stub offers
     * only these two.
     */
    public enum Mode {
        /** No pull gesture. */
        DISABLED,
        /** Pull down from the start of the refreshable view. */
        PULL_FROM_START
    }

    /** Accepted for API compatibility; the header has one look. */
    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private static final float FRICTION = 2.0f;
    private static final int HEADER_HEIGHT_DP = 60;

    /**
     * These labels are fixed texts whatever the locale, while the library takes its labels from
     * string resources.
     */
    private static final String TEXT_PULL = "下拉刷新";
    private static final String TEXT_RELEASE = "松开刷新";
    private static final String TEXT_REFRESHING = "正在刷新…";

    private T mRefreshableView;
    private LinearLayout mHeader;
    private TextView mHeaderText;
    private ProgressBar mHeaderProgress;
    private int mHeaderFullHeight;
    private int mTouchSlop;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mRefreshing;

    private boolean mTracking;
    private boolean mBeingDragged;
    private float mInitialX;
    private float mInitialY;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        mMode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context);
        mMode = mode;
        init(context, null);
    }

    /**
     * Here attrs only reaches the wrapped view, while the library also reads its own attributes
     * from it, such as the mode and the animation style.
     */
    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderFullHeight = (int) (HEADER_HEIGHT_DP * density + 0.5f);

        mHeader = new LinearLayout(context);
        mHeader.setOrientation(HORIZONTAL);
        mHeader.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgress.setIndeterminate(true);
        mHeaderProgress.setVisibility(View.GONE);
        mHeader.addView(mHeaderProgress, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        mHeaderText.setText(TEXT_PULL);
        int gap = mHeaderFullHeight / 6;
        mHeaderText.setPadding(gap, 0, gap, 0);
        mHeader.addView(mHeaderText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeader.setVisibility(View.GONE);
        super.addView(mHeader, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mRefreshableView, -1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    /** Creates the view that is wrapped (called once, from the constructor). */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its start, so a downward drag may pull the header. */
    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        if (mode == null) {
            mode = Mode.DISABLED;
        }
        mMode = mode;
        if (mode == Mode.DISABLED && mBeingDragged) {
            mBeingDragged = false;
            mTracking = false;
            if (!mRefreshing) {
                setHeaderHeight(0);
            }
        }
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /** Shows the refreshing header and calls the OnRefreshListener, as a released pull does. */
    public final void setRefreshing() {
        if (!mRefreshing) {
            startRefreshing();
        }
    }

    /** Ends a refresh: hides the header. */
    public final void onRefreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            mBeingDragged = false;
            mTracking = false;
            // Here the header disappears at once, while the library scrolls it back with an
            // animation.
            setHeaderHeight(0);
        }
    }

    private void startRefreshing() {
        mRefreshing = true;
        mBeingDragged = false;
        mTracking = false;
        // Here the header jumps straight to its full height, while the library scrolls it into
        // place.
        setHeaderHeight(mHeaderFullHeight);
        mHeaderProgress.setVisibility(View.VISIBLE);
        mHeaderText.setText(TEXT_REFRESHING);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeader.getLayoutParams();
        if (height <= 0) {
            lp.height = 0;
            mHeader.setVisibility(View.GONE);
            mHeaderProgress.setVisibility(View.GONE);
            mHeaderText.setText(TEXT_PULL);
        } else {
            lp.height = height;
            mHeader.setVisibility(View.VISIBLE);
        }
        mHeader.setLayoutParams(lp);
    }

    private boolean isPullEnabled() {
        return mMode == Mode.PULL_FROM_START && isEnabled();
    }

    private boolean startsDrag(MotionEvent ev) {
        float dy = ev.getY() - mInitialY;
        float dx = ev.getX() - mInitialX;
        return dy > mTouchSlop && dy > Math.abs(dx) && isReadyForPullStart();
    }

    private void updatePull(MotionEvent ev) {
        int height = (int) (Math.max(0f, ev.getY() - mInitialY) / FRICTION);
        setHeaderHeight(height);
        mHeaderText.setText(height >= mHeaderFullHeight ? TEXT_RELEASE : TEXT_PULL);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, touches go on to the list here, so it scrolls; by default the library
        // intercepts them until the refresh ends.
        if (!isPullEnabled() || mRefreshing) {
            mBeingDragged = false;
            mTracking = false;
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mBeingDragged = false;
            mTracking = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mBeingDragged) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            mBeingDragged = false;
            mTracking = isReadyForPullStart();
            mInitialX = ev.getX();
            mInitialY = ev.getY();
        } else if (action == MotionEvent.ACTION_MOVE && mTracking && startsDrag(ev)) {
            mBeingDragged = true;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isPullEnabled() || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            if (isReadyForPullStart()) {
                mTracking = true;
                mBeingDragged = false;
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                return true;
            }
            return false;
        case MotionEvent.ACTION_MOVE:
            if (!mBeingDragged && mTracking && startsDrag(ev)) {
                mBeingDragged = true;
            }
            if (mBeingDragged) {
                updatePull(ev);
                return true;
            }
            return mTracking;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mTracking = false;
            if (mBeingDragged) {
                mBeingDragged = false;
                int height = mHeader.getVisibility() == View.VISIBLE
                        ? ((LinearLayout.LayoutParams) mHeader.getLayoutParams()).height : 0;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && height >= mHeaderFullHeight
                        && mOnRefreshListener != null) {
                    startRefreshing();
                } else {
                    setHeaderHeight(0);
                }
                return true;
            }
            return false;
        default:
            return mBeingDragged;
        }
    }
}
