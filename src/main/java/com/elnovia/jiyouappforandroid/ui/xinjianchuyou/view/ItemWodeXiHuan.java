/*
 * Grid cell for a liked picture, reusing ItemXuanZeTuPian's image-and-check layout. bindData loads
 * the picture's URL as a square of a quarter of the screen width. Tapping the image opens the
 * picture detail screen with the picture id and the journey id.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.elnovia.jiyouappforandroid.entity.EWodeXiHuan;
import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.comm.IO;
import com.elnovia.jiyouappforandroid.ui.mudidi.xingqudiantupian.XQDTPXiangqingAct;

public class ItemWodeXiHuan extends ItemXuanZeTuPian {
	private EWodeXiHuan mData;
	public ItemWodeXiHuan(Context context) {
		this(context,null);
	}

	public ItemWodeXiHuan(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attached after super returns, because img is created by the parent's initView; the
		// one-argument constructor reaches here through this one.
		img.setOnClickListener(imgOnClickListener);
	}

	public ItemWodeXiHuan(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		img.setOnClickListener(imgOnClickListener);
	}
	
	private OnClickListener imgOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// mData is read unchecked, so the cell must be bound with non-null data before its
			// image is tapped.
			Context context = getContext();
			Intent intent = new Intent(context, XQDTPXiangqingAct.class);
			intent.putExtra("youtitle", true);
			intent.putExtra("imgid", mData.getId());
			intent.putExtra("journeyid", mData.getJourneyId());
			context.startActivity(intent);
		}
	};

	public void bindData(EWodeXiHuan data) {
		mData=data;
		if(data!=null){
			String url = data.getUrl();
			if(!TextUtils.isEmpty(url)){
				// width is a quarter of the screen width and is used for both sides, e.g. 1080 px
				// gives a 270 by 270 request. An empty URL sets no placeholder, so the previous
				// image stays.
				url=IO.getQiniuDiyUrl(url, width, width);
				((BaseAct) getContext()).getImageFetcher().loadImage(url, img);
			}
		}
	}
}
