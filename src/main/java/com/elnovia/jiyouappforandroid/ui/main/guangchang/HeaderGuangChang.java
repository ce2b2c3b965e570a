/*
 * Banner carousel shown as the list header of the square screen. Building it starts the banner
 * request at once. A response with banners appends them to the inherited data, lays out the pages
 * and adds this view as a header of the list given to setListView, so setListView must be called
 * before that response arrives. Any non-null response then notifies the registered listener, which
 * the square screen uses to start loading trips.
 */
package com.elnovia.jiyouappforandroid.ui.main.guangchang;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.elnovia.jiyouappforandroid.entity.EBanner;
import com.elnovia.jiyouappforandroid.entity.JBanner;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.comm.HeaderAutoFlowLayout;
import com.android.volley.VolleyError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HeaderGuangChang extends HeaderAutoFlowLayout<EBanner> {
	/**
	 * Held weakly so this header does not keep the listening screen alive.
	 */
	private WeakReference<IHeaderRequestFinish> mListenerRef;

	public HeaderGuangChang(Context context) {
		this(context, null);
	}

	public HeaderGuangChang(Context context, AttributeSet attrs) {
		super(context, attrs);
		requestData();
	}

	public HeaderGuangChang(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		requestData();
	}

	protected void requestData() {
		GetDataManager.get(
				"_c=Syscommon&_a=GetBannerList", null,
				new IVolleyResponse<JBanner>() {

					@Override
					public void onResponse(JBanner response) {

						if (response != null) {
							if (mData == null) {
								mData = new ArrayList<EBanner>(4);
							}
							List<EBanner> data = response.getData();
							if (data != null && !data.isEmpty()) {

								mData.addAll(data);
								setView();
								// mListView must already be set through setListView when banners
								// arrive.
								mListView.addHeaderView(HeaderGuangChang.this);
							}
							// Fires for any non-null response, even one with no banners, but never
							// on error.
							// The screen may have been collected meanwhile; then no one is told.
							IHeaderRequestFinish l = mListenerRef == null ? null : mListenerRef.get();
							if (l != null) {
								l.onHeaderRequestFinish();
							}
						}
					}

					@Override
					public void onErrorListener(VolleyError error) {
					}
				}, JBanner.class, null);
	}

	@Override
	protected ViewPagerAdapterForAutoFlow<EBanner> createAdapter() {
		return new ViewPagerAdapterGuangChangAutoFlow();
	}

	/**
	 * Only the first listener is kept; later calls are ignored, even after the first has been
	 * collected.
	 */
	public void setOnHeaderRequestFinish(IHeaderRequestFinish l) {

		if (mListenerRef == null) {
			mListenerRef = new WeakReference<IHeaderRequestFinish>(l);
		}
	}

	private ListView mListView;
	public void setListView(ListView listView) {
		this.mListView = listView;
	}

}
