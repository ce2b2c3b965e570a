/*
 * Base fragment that hosts a pull-to-refresh staggered grid filled by AdapterZhaoPianPuBuLiu and
 * leaves loading to subclasses through requestData. A pull from the top resets PAGE_INDEX to 0 and
 * asks for a replacing load. Reaching the end asks for an appending load at the current index,
 * which the subclass advances. Subclasses call onRefreshComplete to end the pull indicator.
 */
package com.elnovia.jiyouappforandroid.ui.mudidi.xingqudianjieshao.zhaopian;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.elnovia.jiyouappforandroid.ui.BaseFrag;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;

import staggeredgridview.StaggeredGridView;

public abstract class PullToRefreshStaggeredGridViewFrag extends BaseFrag implements PullToRefreshBase.OnRefreshListener<StaggeredGridView>, StaggeredGridView.OnLoadmoreListener {

	protected StaggeredGridView mGridView;
	protected PullToRefreshStaggeredGridView PTRSGridView;
	protected AdapterZhaoPianPuBuLiu mAdapter;
	public static final int PAGE_SIZE = 20;
	/**
	 * Zero-based page to request next; onRefresh resets it.
	 */
	protected int PAGE_INDEX;
	private View mLoadingFooterView;

	@Override
	protected View initContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		PTRSGridView = new PullToRefreshStaggeredGridView(getActivity());
		PTRSGridView.setOnRefreshListener(this);// 在这里设置下拉监听
		PTRSGridView.setOnLoadmoreListener(this);// 在这里设置上拉监听

		inflateLoadingFooterView();
		// Only pull-down refresh is enabled; more pages come through the load-more listener set
		// above.
		PTRSGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mGridView = PTRSGridView.getRefreshableView();
		int padding = getResources().getDimensionPixelSize(R.dimen.padding_10);
		// One padding between the columns plus one on each side makes three paddings across the
		// row, the same total each grid cell subtracts when it computes its width.
		mGridView.setItemMargin(padding);
		mGridView.setPadding(padding, 0, padding, 0);
		mAdapter = new AdapterZhaoPianPuBuLiu(getActivity());
		mGridView.setAdapter(mAdapter);
		return PTRSGridView;
	}

	@Override
	protected void setTitleView(TitleView titleView) {
	}

	// 下拉刷新
	@Override
	public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
		PAGE_INDEX = 0;
		requestData(false);
	}

	// 上拉加载更多
	@Override
	public void onLoadmore() {
		requestData(true);
	}

	private void inflateLoadingFooterView() {
		if (mLoadingFooterView == null) {
			mLoadingFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_lazylistview, null);
			mLoadingFooterView.setClickable(false);
		}
	}

	protected abstract void requestData(boolean isLoadMore);

	/**
	 * Ends the pull indicator once a request has finished, whether it succeeded or failed.
	 */
	protected void onRefreshComplete() {
		PTRSGridView.onRefreshComplete();
	}

}
