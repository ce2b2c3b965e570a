/*
 * Card for one destination: a cover image, the place name, and the visit and favourite counts.
 * initView fixes the cover size once, taking the screen width minus the fragment's side paddings
 * and a height from a dimension resource. bindData requests an image at that size. Tapping the
 * card opens the city screen for the bound destination and passes along the trip id the hosting
 * activity was started with.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.entity.EMudidi;
import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.MApplication;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.IO;
import com.elnovia.jiyouappforandroid.ui.mudidi.ChengshiAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.TianJiaXingChengCongMuDiDiFrag;
import com.elnovia.util.downloadimage.ImageFetcher;
import com.elnovia.util.downloadimage.RecyclingImageView;

public class ItemCongMuDiDiTianJia extends RelativeLayout {
	private EMudidi mData;
	
	private TextView mingcheng;
	private TextView quguo;
	private TextView shoucang;
	private RecyclingImageView tupian;
	private int WIDTH,HEIGHT;

	public ItemCongMuDiDiTianJia(Context context) {
		this(context, null);
	}

	public ItemCongMuDiDiTianJia(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ItemCongMuDiDiTianJia(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.item_congmudiditianjia, this);
		tupian = (RecyclingImageView) findViewById(R.id.mudidi_fengmian);
		mingcheng = (TextView) findViewById(R.id.mudidi_mingcheng);
		quguo = (TextView) findViewById(R.id.mudidi_quguo);
		shoucang = (TextView) findViewById(R.id.mudidi_shouchang);
		setOnClickListener(onClickListener);
		// Example: a 1080 px screen with paddings of 20 and 20 gives WIDTH 1040; the paddings are
		// treated as pixels.
		WIDTH=MApplication.metrics.widthPixels-TianJiaXingChengCongMuDiDiFrag.PADDING_LEFT-TianJiaXingChengCongMuDiDiFrag.PADDING_RIGHT;
		// getDimension returns pixels as a float; the cast drops the fraction.
		HEIGHT=(int) getResources().getDimension(R.dimen.item_guangchang_height);
	}

	public void bindData(EMudidi data) {
		mData=data;
		// The placeholder goes in first so a recycled card never shows the previous cover while
		// the new one loads or when there is none.
		tupian.setImageResource(R.drawable.empty_photo);
		String photo = data.getPhoto();
		if(!TextUtils.isEmpty(photo)){
			ImageFetcher imageFetcher = ((BaseAct)getContext()).getImageFetcher();
			// The photo value is replaced by what IO.getQiniuDiyUrl returns for WIDTH by HEIGHT,
			// and that result is loaded.
			photo=IO.getQiniuDiyUrl(photo, WIDTH, HEIGHT);
			imageFetcher.loadImage(photo, tupian);
		}
		mingcheng.setText(data.getPlace());
		Resources rs = getResources();
		// Each count fills a string resource that takes one format argument.
		quguo.setText(rs.getString(R.string.quguorenshu, data.getJoinNum()));
		shoucang.setText(rs.getString(R.string.shoucangrenshu, data.getFavoriteNum()));
	}
	
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// mData is read without a check, so the card must be bound before it can be tapped.
			Intent intent = new Intent(getContext(), ChengshiAct.class);
			intent.putExtra("cityid", mData.getCityId());
			intent.putExtra("place", mData.getPlace());
			// The context is cast to Activity; if its intent has no trip id, null is forwarded.
			intent.putExtra("chuyouid", ((Activity)getContext()).getIntent().getStringExtra("chuyouid"));
			getContext().startActivity(intent);
		}
	};

}
