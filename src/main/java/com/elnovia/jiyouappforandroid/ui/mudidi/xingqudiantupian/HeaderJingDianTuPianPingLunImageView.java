/*
 * Header view that shows a picture's description, creation time and image, with the image scaled
 * to fit the screen width. binData fills the text views and hides the location line when its text
 * is empty. When the response has a URL, it sizes the image view to the computed dimensions before
 * loading the image through the host BaseAct's image fetcher.
 */
package com.elnovia.jiyouappforandroid.ui.mudidi.xingqudiantupian;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.entity.JTupianXinxi;
import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.MApplication;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.IO;
import com.elnovia.util.downloadimage.ImageWorker;

public class HeaderJingDianTuPianPingLunImageView extends RelativeLayout {

	private ImageView iv_photo;
	private TextView tv_desc;
	private TextView tv_time;
	private TextView tv_location;

	private int mMaxWidth;

	public HeaderJingDianTuPianPingLunImageView(Context context) {
		this(context, null);
	}

	public HeaderJingDianTuPianPingLunImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HeaderJingDianTuPianPingLunImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.setBackgroundResource(R.drawable.bg_white_with_gray_bottom_line);
		inflate(context, R.layout.header_jingdiantupianpinglun_imageview, this);
		iv_photo = (ImageView) findViewById(R.id.iv_jingdiantupian_descImageView);
		tv_desc = (TextView) findViewById(R.id.tv_jingdiantupian_descTextView);
		tv_time = (TextView) findViewById(R.id.tv_jingdiantupian_timeTextView);
		tv_location = (TextView) findViewById(R.id.tv_jingdiantupian_locationTextView);

		// The cap is the full screen width, with no padding subtracted.
		mMaxWidth = MApplication.metrics.widthPixels;
	}

	public void binData(JTupianXinxi response) {
		tv_desc.setText(response.getDescription());
		tv_time.setText(response.getCreateTime());
		// 地点没有字段
		String address = "";
		if (TextUtils.isEmpty(address)) {
			tv_location.setVisibility(View.GONE);
		} else {
			tv_location.setVisibility(View.VISIBLE);
			tv_location.setText(address);
		}

		String photo_path = response.getURL();
		// A 2160 x 1440 picture on a 1080 px screen gives measureWidth 1080 and height 1080 * 1440
		// / 2160 = 720, while a 600 px wide picture keeps its size. A width of 0 skips the
		// division and keeps the raw height.
		int measureWidth = Math.min(mMaxWidth, response.getWidth());
		int finalHeight = response.getHeight();
		if (response.getWidth() != 0) {
			finalHeight = measureWidth * finalHeight / response.getWidth();// 按比例缩放 
		}
		if (TextUtils.isEmpty(photo_path) == false) {
			// The view gets the computed size before the load starts, so its space is set before
			// the bitmap arrives.
			iv_photo.setLayoutParams(new RelativeLayout.LayoutParams(measureWidth, finalHeight));

			photo_path = IO.getQiniuDiyUrl(photo_path, measureWidth, finalHeight, 2);
			// The context must be a BaseAct, or this cast throws.
			ImageWorker fetcher = ((BaseAct) this.getContext()).getImageFetcher();
			fetcher.loadImage(photo_path, iv_photo);
		}
	}
}
