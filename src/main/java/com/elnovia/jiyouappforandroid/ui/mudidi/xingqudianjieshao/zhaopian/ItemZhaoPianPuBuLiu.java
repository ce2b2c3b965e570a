/*
 * Shows one photo cell of the staggered grid: a scaled photo, a name, a formatted start date and
 * an avatar, and opens the photo detail screen on tap. bindData stores the entry, limits the image
 * to a width of half the screen minus padding while keeping its aspect ratio, and loads both
 * images through fetchers owned by the hosting activity. The click listener reads the stored
 * entry, so bindData must run before the cell can be tapped. The context must be the activity type
 * the casts expect.
 */
package com.elnovia.jiyouappforandroid.ui.mudidi.xingqudianjieshao.zhaopian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.entity.EXingqudianZhaopian;
import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.MApplication;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.IO;
import com.elnovia.jiyouappforandroid.ui.mudidi.xingqudianjieshao.XingqudianJieShaoAct;
import com.elnovia.jiyouappforandroid.ui.mudidi.xingqudiantupian.XQDTPXiangqingAct;
import com.elnovia.jiyouappforandroid.widget.STGVImageView;
import com.elnovia.util.downloadimage.ImageWorker;
import com.elnovia.util.downloadimage.RecyclingImageView;
import com.elnovia.widgt.DateUtil;

public class ItemZhaoPianPuBuLiu extends RelativeLayout {
	private STGVImageView mImageView;
	private TextView mingcheng;
	private TextView shijian;
	private RecyclingImageView touxiang;

	private EXingqudianZhaopian mData;
	/**
	 * Widest an image may be drawn, in pixels, fixed once in initView from the screen width.
	 */
	private int mMaxWidth;

	public ItemZhaoPianPuBuLiu(Context context) {
		this(context, null);
	}

	public ItemZhaoPianPuBuLiu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ItemZhaoPianPuBuLiu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		this.inflate(getContext(), R.layout.item_zhaopianpubuliu, this);
		mImageView = (STGVImageView) this.findViewById(R.id.tupian_pubuliu);
		mingcheng = (TextView) this.findViewById(R.id.mingcheng_pubuliu);
		shijian = (TextView) this.findViewById(R.id.shijian_pubuliu);
		touxiang = (RecyclingImageView) this.findViewById(R.id.touxiang_pubuliu);
		this.setOnClickListener(onClickListener);

		int padding = getResources().getDimensionPixelSize(R.dimen.padding_10);
		// Example: a 1080 px wide screen with 30 px padding gives (1080 - 90) / 2 = 495 px per cell
		// image.
		mMaxWidth = (MApplication.metrics.widthPixels - padding * 3) / 2;//parent左padding，中间margin，parent右padding
	}

	public void bindData(EXingqudianZhaopian data) {
		mData = data;

		mingcheng.setText(data.getName());
		shijian.setText(DateUtil.formatDate("yyyy-MM-dd", data.getStartDate()));

		// Images narrower than mMaxWidth keep their own width and wider ones shrink to it. With
		// mMaxWidth 495 and a 1000 x 800 photo, measureWidth is 495 and finalHeight becomes 495 *
		// 800 / 1000 = 396.
		int measureWidth = Math.min(mMaxWidth, data.getWidth());
		mImageView.mWidth = measureWidth;
		int finalHeight = data.getHeight();

		// A zero width would divide by zero, so the raw height is kept; measureWidth is then 0 as
		// well.
		if (data.getWidth() != 0) {
			finalHeight = measureWidth * finalHeight / data.getWidth();
		}
		mImageView.mHeight = finalHeight;
		String photo_path = data.getPhoto();
		if (TextUtils.isEmpty(photo_path) == false) {
			// The path and the computed size are passed to IO to get the URL that is loaded, so
			// the fetched image is requested at the cell's size.
			photo_path = IO.getQiniuDiyUrl(photo_path, measureWidth, finalHeight, 2);

			// The context is cast to XingqudianJieShaoAct, so under any other host this line
			// throws ClassCastException.
			ImageWorker fetcher = ((XingqudianJieShaoAct) getContext()).mFetcher;
			fetcher.loadImage(photo_path, mImageView);
		}

		String headPhoto = data.getHeadPhoto();
		// The avatar is loaded through a separate fetcher taken from BaseAct.
		if (TextUtils.isEmpty(headPhoto) == false) {
			((BaseAct) getContext()).getTouxiangFetcher().loadImage(headPhoto, touxiang);
		}
	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Builds the extras for the detail screen from the bound entry and from the host
			// activity's own launch intent.
			Intent intent = new Intent(getContext(), XQDTPXiangqingAct.class);
			Intent sourceIntent = ((Activity) getContext()).getIntent();
			String chuyouId = mData.getId();
			// A missing id becomes an empty string, so the equals call below never runs on null.
			if (TextUtils.isEmpty(chuyouId)) {
				chuyouId = "";
			}
			intent.putExtra("journeyid", chuyouId);
			// True when this photo's id differs from the journeyid the host was opened with: a
			// host opened with "7" and a photo id "9" gives true, and matching ids give false.
			intent.putExtra("youtitle", !chuyouId.equals(sourceIntent.getStringExtra("journeyid")));
			intent.putExtra("photopath", mData.getPhoto());
			intent.putExtra("chuyouname", mData.getName());
			intent.putExtra("imgid", mData.getImgId());

			intent.putExtra("interestid", sourceIntent.getStringExtra("xingqudianid"));
			((BaseAct) getContext()).startActivity(intent);
		}
	};

}
