// Stand-in for the StaggeredGridView library (package staggeredgridview), written for this build;
// not part of the app. Only the members the app uses.
package staggeredgridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertically scrolling grid of two columns. Every adapter item gets a view (no recycling beyond
 * rebinding the existing views on a data change); each item goes into the column that is shortest
 * at that point, so items of different heights pack without gaps. When the end of the content
 * comes into view the OnLoadmoreListener is called, once per data change or per new arrival at
 * the end.
 */
public class StaggeredGridView extends ScrollView {

    public interface OnLoadmoreListener {
        void onLoadmore();
    }

    private static final int COLUMN_COUNT = 2;

    private final ColumnsLayout mContent;
    private final List<Integer> mViewTypes = new ArrayList<Integer>();
    private ListAdapter mAdapter;
    private boolean mObserving;
    private int mItemMargin;
    private OnLoadmoreListener mOnLoadmoreListener;
    private boolean mLoadmoreArmed;
    private boolean mWasAtEnd;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    private final Runnable mCheckLoadmore = new Runnable() {
        @Override
        public void run() {
            checkLoadmore();
        }
    };

    public StaggeredGridView(Context context) {
        super(context);
        mContent = new ColumnsLayout(context);
        addView(mContent, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Space between the columns and between the items of a column, in pixels. */
    public void setItemMargin(int margin) {
        mItemMargin = margin;
        mContent.requestLayout();
    }

    public void setAdapter(ListAdapter adapter) {
        stopObserving();
        mAdapter = adapter;
        startObserving();
        populate();
    }

    private void startObserving() {
        if (mAdapter != null && !mObserving) {
            mAdapter.registerDataSetObserver(mObserver);
            mObserving = true;
        }
    }

    private void stopObserving() {
        if (mAdapter != null && mObserving) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mObserving = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mObserving && mAdapter != null) {
            startObserving();
            populate();
        }
    }

    /** A grid taken off the screen (e.g. an old fragment view) stops following the adapter. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopObserving();
        removeCallbacks(mCheckLoadmore);
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        mOnLoadmoreListener = listener;
    }

    /** Brings the item views in line with the adapter, rebinding the views already there. */
    private void populate() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        boolean oneType = mAdapter == null || mAdapter.getViewTypeCount() <= 1;
        for (int i = 0; i < count; i++) {
            int type = oneType ? 0 : mAdapter.getItemViewType(i);
            View old = null;
            if (i < mContent.getChildCount() && mViewTypes.get(i) == type) {
                old = mContent.getChildAt(i);
            }
            View view = mAdapter.getView(i, old, mContent);
            if (i < mContent.getChildCount()) {
                if (view != mContent.getChildAt(i)) {
                    mContent.removeViewAt(i);
                    addItemView(view, i);
                }
                mViewTypes.set(i, type);
            } else {
                addItemView(view, i);
                mViewTypes.add(type);
            }
        }
        while (mContent.getChildCount() > count) {
            mContent.removeViewAt(mContent.getChildCount() - 1);
            mViewTypes.remove(mViewTypes.size() - 1);
        }
        mLoadmoreArmed = true;
        mContent.requestLayout();
    }

    private void addItemView(View view, int index) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mContent.addView(view, index, lp);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        removeCallbacks(mCheckLoadmore);
        post(mCheckLoadmore);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        checkLoadmore();
    }

    private void checkLoadmore() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        int height = getHeight();
        int contentBottom = mContent.getBottom() + getPaddingBottom();
        boolean atEnd = count > 0 && height > 0 && getScrollY() + height >= contentBottom - height / 4;
        boolean fire = atEnd && (mLoadmoreArmed || !mWasAtEnd);
        mWasAtEnd = atEnd;
        if (fire && mOnLoadmoreListener != null) {
            mLoadmoreArmed = false;
            mOnLoadmoreListener.onLoadmore();
        }
    }

    /** Lays its children out in columns, each child below the shortest column so far. */
    private final class ColumnsLayout extends ViewGroup {
        private int[] mLefts = new int[0];
        private int[] mTops = new int[0];

        ColumnsLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int margin = mItemMargin;
            int inner = width - getPaddingLeft() - getPaddingRight();
            int columnWidth = Math.max(0, (inner - margin * (COLUMN_COUNT - 1)) / COLUMN_COUNT);
            int[] bottoms = new int[COLUMN_COUNT];
            int n = getChildCount();
            if (mLefts.length < n) {
                mLefts = new int[n];
                mTops = new int[n];
            }
            boolean any = false;
            for (int i = 0; i < n; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                int heightSpec = lp != null && lp.height >= 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), heightSpec);
                int column = 0;
                for (int c = 1; c < COLUMN_COUNT; c++) {
                    if (bottoms[c] < bottoms[column]) {
                        column = c;
                    }
                }
                mLefts[i] = getPaddingLeft() + column * (columnWidth + margin);
                mTops[i] = bottoms[column] + margin;
                bottoms[column] = mTops[i] + child.getMeasuredHeight();
                any = true;
            }
            int contentHeight = 0;
            for (int c = 0; c < COLUMN_COUNT; c++) {
                contentHeight = Math.max(contentHeight, bottoms[c]);
            }
            if (any) {
                contentHeight += margin;
            }
            contentHeight += getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(width, resolveSize(contentHeight, heightMeasureSpec));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int n = Math.min(getChildCount(), mLefts.length);
            for (int i = 0; i < n; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                int top = getPaddingTop() + mTops[i];
                child.layout(mLefts[i], top, mLefts[i] + child.getMeasuredWidth(),
                        top + child.getMeasuredHeight());
            }
        }
    }
}
