/*
 * Selectable grid cell showing one picture with a check mark. bindData only records the picture
 * string and copies the check state from the owning GridView's checked positions. The picture is
 * loaded separately by loadImg, either as a local bitmap or as a remote URL sized to a
 * quarter-screen square. Subclasses reuse the protected img, checkedTv and width.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.MApplication;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.IO;
import com.elnovia.util.downloadimage.ImageFetcher;
import com.elnovia.util.downloadimage.RecyclingImageView;

public class ItemXuanZeTuPian extends RelativeLayout {
	protected String mData;
	protected RecyclingImageView img;
	protected CheckedTextView checkedTv;
	protected int width;

	public ItemXuanZeTuPian(Context context) {
		this(context, null);
	}

	public ItemXuanZeTuPian(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ItemXuanZeTuPian(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_xuanzetupian,
				this);
		img = (RecyclingImageView) findViewById(R.id.img_item_xuanzetupian);
		checkedTv = (CheckedTextView) findViewById(R.id.check_ctv_item_xuanzetupian);
		
		// Quarter of the screen width with integer division: 1080 px gives 270, and 1081 also
		// gives 270.
		width=MApplication.metrics.widthPixels/4;
	}

	public RecyclingImageView getImg() {
		return img;
	}

	public CheckedTextView getCheckedTv() {
		return checkedTv;
	}

	public String getData() {
		return mData;
	}

	/**
	 * Call after bindData; a null or empty mData loads nothing. setLocalBitmap is called on every
	 * load, with true or false, so the fetcher's flag always matches this call.
	 */
	public void loadImg(boolean isLocalBitmap) {
		if(!TextUtils.isEmpty(mData)){
			ImageFetcher imageFetcher = ((BaseAct) getContext())
					.getImageFetcher();
			String data = mData;
			if (!isLocalBitmap) {
				data = IO.getQiniuDiyUrl(mData, width, width);
			}
			imageFetcher.setLocalBitmap(isLocalBitmap);
			imageFetcher.loadImage(data, img);
		}
	}
	
	public void bindData(String data, int position, GridView gridView) {
		mData=data;
		// getCheckedItemPositions returns null when the grid's choice mode is none, so the grid
		// needs a choice mode; positions never checked read as false.
		SparseBooleanArray checkedItemPositions = gridView.getCheckedItemPositions();
		checkedTv.setChecked(checkedItemPositions.get(position));
	}

	/**
	 * Takes a View visibility constant such as VISIBLE or GONE.
	 */
	public void setCheckedTvVisible(int visibility) {
		checkedTv.setVisibility(visibility);
	}
}
