/*
 * Extends the pull-to-refresh list so that reaching the last item asks the OnPullListener for the
 * next page, with pull modes turned off in init. isLoading blocks repeat loadMore calls until the
 * caller reports back through notifyHasMore, which also ends any refresh and shows or hides a
 * non-selectable footer row while more data exists.
 */
package com.elnovia.jiyouappforandroid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elnovia.jiyouappforandroid.ui.R;

/**
 * 加载更多的ListView，配置PullToRefreshListView使用
 */
public class LazyListView extends PullToRefreshListView {
	private boolean hasMore = false;// 底部是否有更多数据
	private boolean isLoading = false;// 正在加载更多

	/** 底部加载更多的View */
	private View mLoadingFooterView;

	private Context mContext;

	public LazyListView(Context context) {
		super(context);
		init(context);
	}

	public LazyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LazyListView(Context context, Mode mode) {
		super(context, mode);
		init(context);
	}

	public LazyListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		setMode(PullToRefreshBase.Mode.DISABLED);
		setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Fires loadMore only when more data is flagged, a listener is set and no load is
				// pending; the flag stays set until notifyHasMore clears it.
				if (hasMore && null != onPullListener && !isLoading) {
					isLoading = true;
					onPullListener.loadMore();
				}
			}
		});
	}

	/**
	 * 通知是否有更多数据可以加载
	 * 
	 * @param hasMore
	 */
	public void notifyHasMore(boolean hasMore) {
		isLoading = false;
		onRefreshComplete();// 调用默认的更新数据完成
		// The footer is touched only when the flag changes, so repeated calls with the same value
		// leave it alone; hasMore starts false, so a first call with false adds nothing.
		if (this.hasMore != hasMore) {
			this.hasMore = hasMore;
			setupLoadingFooterView(hasMore);
		}
	}

	private void setupLoadingFooterView(boolean hasMore) {
		if (hasMore) {
			inflateLoadingFooterView();
			// Removes the shared footer before adding it so it is never attached twice.
			if (getRefreshableView().getFooterViewsCount() > 0) {
				removeLoadingFooterView();
			}
			getRefreshableView().addFooterView(mLoadingFooterView, null, false);
		} else {
			removeLoadingFooterView();
		}
	}

	private void inflateLoadingFooterView() {
		if (mLoadingFooterView == null) {
			mLoadingFooterView = LayoutInflater.from(mContext).inflate(
					R.layout.footer_lazylistview, null);
			mLoadingFooterView.setClickable(false);
			getRefreshableView().setFooterDividersEnabled(false);
		}
	}

	private void removeLoadingFooterView() {
		if (mLoadingFooterView != null) {
			getRefreshableView().removeFooterView(mLoadingFooterView);
		}
	}

	private OnPullListener onPullListener;

	public void setOnPullListener(OnPullListener onPullListener) {
		this.onPullListener = onPullListener;
		// Refresh events are routed through the same listener that receives loadMore.
		setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				LazyListView.this.onPullListener.onRefresh(refreshView);
			}
		});
	}

	/**
	 * 实现这个监听，刷新和加载更多
	 */
	public interface OnPullListener {
		public void onRefresh(PullToRefreshBase<ListView> refreshView);

		public void loadMore();
	}

}
