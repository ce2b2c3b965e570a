/*
 * Fragment built on a LazyListView with pulling disabled. It pauses the activity's image fetcher
 * while the list is flung or dragged, and turns the view's load-more event into onRefreshMore. The
 * inflated layout is kept in mView and reused on later onCreateView calls. Subclasses end a load
 * through onRefreshComplete and setNotifyHasMore, which do nothing before the view exists.
 */
package com.elnovia.jiyouappforandroid.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.elnovia.jiyouappforandroid.widget.LazyListView;

public abstract class BaseRefreshListFrag extends BaseFrag implements
		LazyListView.OnPullListener {
	protected static final int PAGE_SIZE = 20;
	/**
	 * Page counter for subclasses, starting at 1.
	 */
	protected int PAGE_INDEX = 1;
	protected ListView mListView;
	protected View mView;
	protected LazyListView pullToRefreshListView;

	/**
	 * Installed as the list's only scroll listener, so after handling image loading it forwards
	 * every event to the LazyListView. The host activity must be a BaseAct.
	 */
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView listView, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
					|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				((BaseAct) getActivity()).getImageFetcher().setPauseWork(true);
			} else {
				((BaseAct) getActivity()).getImageFetcher().setPauseWork(false);
			}
			pullToRefreshListView.onScrollStateChanged(listView, scrollState);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			pullToRefreshListView.onScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
		}
	};

	@Override
	protected View initContainerView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// A reused view is detached from its old parent first, since BaseFrag adds it to a fresh
		// wrapper.
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
			return mView;
		}
		mView = inflater.inflate(R.layout.refreshlistview, container, false);
		pullToRefreshListView = (LazyListView) mView
				.findViewById(R.id.list_refresh);
		// Pull gestures are off, and onRefresh below is empty anyway.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		pullToRefreshListView.setOnPullListener(this);
		mListView = pullToRefreshListView.getRefreshableView();
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setFadingEdgeLength(0);
		// 关闭系统分隔符
		mListView.setDivider(null);
		mListView.setOnScrollListener(onScrollListener);
		setAdapter(inflater, mListView, container);
		RelativeLayout layout = (RelativeLayout) mView
				.findViewById(R.id.list_bottom);
		// Hook for extra views in the list_bottom area; by default it adds nothing.
		addBottomView(inflater, layout);
		return mView;
	}

	protected void addBottomView(LayoutInflater inflater,
			RelativeLayout layout) {
		return;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	/**
	 * The LazyListView's load-more callback goes straight to the subclass.
	 */
	@Override
	public void loadMore() {
		onRefreshMore();
	}

	protected abstract void onRefreshMore();

	protected abstract void setAdapter(LayoutInflater inflater,
			ListView listView, ViewGroup container);

	protected void onRefreshComplete() {
		if (pullToRefreshListView != null) {
			pullToRefreshListView.onRefreshComplete();
		}
	}

	protected void setNotifyHasMore(boolean hasMore) {
		if (pullToRefreshListView != null) {
			pullToRefreshListView.notifyHasMore(hasMore);
		}
	}
	
	protected void setRefreshing(){
		if(pullToRefreshListView!=null){
			pullToRefreshListView.setRefreshing();
		}
	}

}
