/*
 * Supplies an endlessly swipeable image pager: while data is present it reports Integer.MAX_VALUE
 * pages and maps each position onto the data by its offset from mStartItem, so paging can run both
 * ways from the middle. Each page is a center-cropped RecyclingImageView whose URL comes from the
 * subclass's getUrl, resized to a banner size fixed on the first instantiateItem. setPrimaryItem
 * reloads the current page's image once per position change.
 */
package com.elnovia.jiyouappforandroid.ui.main.guangchang;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.MApplication;
import com.elnovia.jiyouappforandroid.ui.comm.IO;
import com.elnovia.util.downloadimage.ImageFetcher;
import com.elnovia.util.downloadimage.RecyclingImageView;

import java.util.List;

/**
 * 无限循环的
 */
public abstract class ViewPagerAdapterForAutoFlow<T> extends PagerAdapter {

	/**
	 * Middle page the host pager should start at; page mStartItem shows item 0.
	 */
	public static final int mStartItem = Integer.MAX_VALUE / 2;
	protected List<T> mDataList;
	protected int mDataSize;
	
	@Override
	public int getCount() { 
		if (mDataList == null || mDataList.isEmpty()) {
			return 0;
		} else {
			return Integer.MAX_VALUE;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (RecyclingImageView.class.isInstance(object)) {
			RecyclingImageView recyclingImageView = (RecyclingImageView)object;
			container.removeView(recyclingImageView);
			recyclingImageView.setImageDrawable(null);
		}
	}
	
	/**
	 * Last primary position handled; -1 means none yet, so the first setPrimaryItem always loads.
	 */
	private int mPosition = -1;

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// 只在当前项变化时重新加载图片
		if (mPosition != position && mDataSize != 0) {
			mPosition = position;
			final Context context = container.getContext();
			final int real = position - mStartItem;
			int relativePostion = Math.abs(real) % mDataSize;
			// Negative offsets count back from the end: with 3 items, offset -1 gives 1, then
			// (3-1)%3 = 2, the last item. Offset -3 gives 0, then (3-0)%3 = 0, which the final
			// modulo keeps in range.
			if (real < 0) {
				relativePostion = (mDataSize - relativePostion) % mDataSize;
			}
			String url = getUrl(relativePostion);
			url = IO.getQiniuDiyUrl(url, WIDTH, HEIGHT);
			ImageFetcher imageFetcher = ((BaseAct) context).getImageFetcher();
			imageFetcher.setImageSize(WIDTH, HEIGHT);
			imageFetcher.loadImage(url, (RecyclingImageView) object);
		}
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (WIDTH == 0 || HEIGHT == 0) {
			WIDTH = MApplication.metrics.widthPixels;
			// Banner height keeps a 640:200 ratio to screen width; e.g. 1080 px wide gives 1.6875
			// * 200 = 337 px.
			HEIGHT = (int)((MApplication.metrics.widthPixels / 640f) * 200);
		}
		return addView(container, position);
	}

	private int WIDTH;
	private int HEIGHT;
	protected RecyclingImageView addView(ViewGroup container, int position) {
		final Context context = container.getContext();
		final RecyclingImageView child = new RecyclingImageView(context);
		child.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
		        ViewGroup.LayoutParams.MATCH_PARENT));
		child.setScaleType(ImageView.ScaleType.CENTER_CROP);
		final int real = position - mStartItem;
		int relativePostion = Math.abs(real) % mDataSize;
		if (real < 0) {
			relativePostion = (mDataSize - relativePostion) % mDataSize;
		}
		String url = getUrl(relativePostion);
		url = IO.getQiniuDiyUrl(url, WIDTH, HEIGHT);
		ImageFetcher imageFetcher = ((BaseAct) context).getImageFetcher();
		imageFetcher.loadImage(url, child);
		container.addView(child, 0);
		return child;
	}
	
	protected abstract String getUrl(final int realPosition);

	/**
	 * A null list leaves mDataSize and the pager untouched; only a non-null list triggers
	 * notifyDataSetChanged.
	 */
	public void bindData(List<T> data) {
		mDataList = data;
		if (data != null) {
			mDataSize = data.size();
			notifyDataSetChanged();
		}
	}
	
	public List<T> getDataList() {
		return mDataList;
	}

	public int getDataCount() {
		return mDataList == null ? 0 : mDataSize;
	}
	
}
