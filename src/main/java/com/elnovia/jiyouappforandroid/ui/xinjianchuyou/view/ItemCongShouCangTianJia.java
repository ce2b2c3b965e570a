/*
 * Card for a saved point of interest, showing a thumbnail, its name, and the visit and favourite
 * counts. The thumbnail size comes from two dimension resources read once in initView. bindData
 * resets the picture and then requests one at that size through the hosting BaseAct's image
 * fetcher. Tapping opens the detail screen with the name, id, province and city, plus the trip id
 * taken from the hosting activity's intent.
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

import com.elnovia.jiyouappforandroid.entity.EXingqudian;
import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.IO;
import com.elnovia.jiyouappforandroid.ui.mudidi.xingqudianjieshao.XingqudianJieShaoAct;
import com.elnovia.util.downloadimage.RecyclingImageView;

public class ItemCongShouCangTianJia extends RelativeLayout {
	private EXingqudian mData;
	
	private TextView mingcheng;
	private TextView quguo;
	private TextView shoucang;
	private RecyclingImageView tupian;
	
	private int WIDTH,HEIGHT;

	public ItemCongShouCangTianJia(Context context) {
		this(context, null);
	}

	public ItemCongShouCangTianJia(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ItemCongShouCangTianJia(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.item_congshouchangtianjia, this);
		tupian = (RecyclingImageView) findViewById(R.id.tupian_congliuleitianjia);
		mingcheng = (TextView) findViewById(R.id.mudidi_mingcheng);
		quguo = (TextView) findViewById(R.id.mudidi_quguo);
		shoucang = (TextView) findViewById(R.id.mudidi_shouchang);
		setOnClickListener(onClickListener);
		Resources rs = getResources();
		// Dimensions come back in pixels and are truncated, e.g. 90.5 becomes 90.
		WIDTH=(int) rs.getDimension(R.dimen.listview_img_width);
		HEIGHT=(int) rs.getDimension(R.dimen.listview_img_heigth);
	}

	public void bindData(EXingqudian data) {
		mData=data;
		String photo = data.getPhoto();
		// The placeholder replaces the last item's picture, and stays when there is no photo.
		tupian.setImageResource(R.drawable.empty_photo);
		if(!TextUtils.isEmpty(photo)){
			// The raw photo value is replaced by the URL IO.getQiniuDiyUrl builds for WIDTH by
			// HEIGHT.
			photo=IO.getQiniuDiyUrl(photo, WIDTH, HEIGHT);
			((BaseAct)getContext()).getImageFetcher().loadImage(photo, tupian);
		}
		mingcheng.setText(data.getName());
		// Each count fills a one-argument format string.
		quguo.setText(getResources().getString(R.string.quguorenshu, data.getJoinNum()));
		shoucang.setText(getResources().getString(R.string.shoucangrenshu, data.getFavoriteNum()));
	}
	
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// mData is dereferenced without a check, so taps must come after bindData.
			Intent intent = new Intent(getContext(), XingqudianJieShaoAct.class);
			intent.putExtra("xingqudianname", mData.getName());
			// Prefers objectId and falls back to id when objectId is null or empty, e.g. objectId
			// "" with id "42" sends "42".
			String objectId = mData.getObjectId();
			if(TextUtils.isEmpty(objectId)){
				objectId=mData.getId();
			}
			intent.putExtra("xingqudianid", objectId);
			// The context is cast to Activity; a missing trip id is forwarded as null.
			intent.putExtra("chuyouid", ((Activity)getContext()).getIntent().getStringExtra("chuyouid"));
			intent.putExtra("provinceid", mData.getProvinceId());
			intent.putExtra("cityid", mData.getCityId());
			getContext().startActivity(intent);
		}
	};

}
