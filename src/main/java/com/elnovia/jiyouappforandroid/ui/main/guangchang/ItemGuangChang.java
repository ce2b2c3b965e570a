/*
 * Shows one outing entry as a list row: it inflates its layout, binds an EChuYou's cover, avatar,
 * join count, like count, place and name, and on click opens either the login screen or the outing
 * screen. bindData must run before any click, because the click handler reads the entity that
 * bindData stores. The cover is requested at a size computed once in initView. When the entity has
 * no place, bindData builds one from its destination city ids and writes it back into the entity.
 */
package com.elnovia.jiyouappforandroid.ui.main.guangchang;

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

import com.elnovia.jiyouappforandroid.entity.EChengShi;
import com.elnovia.jiyouappforandroid.entity.EChuYou;
import com.elnovia.jiyouappforandroid.entity.EMudidi;
import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.MApplication;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.comm.IO;
import com.elnovia.jiyouappforandroid.ui.dengluzhuce.DengLuZhuCeAct;
import com.elnovia.jiyouappforandroid.ui.main.MainAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.ShengChengChuYouAct;
import com.elnovia.util.downloadimage.ImageFetcher;
import com.elnovia.util.downloadimage.RecyclingImageView;

import java.util.ArrayList;
import java.util.List;

public class ItemGuangChang extends RelativeLayout {

	private RecyclingImageView chuyoufengmianImg;
	private RecyclingImageView touxiangImg;
	private TextView canyurenshuTv;
	private TextView xihuanTv;
	private TextView didianTv;
	private TextView chuyoumingchengTv;
	/**
	 * Unit suffix read once from resources and appended to the join count.
	 */
	private String mRenStr;
	
	/**
	 * Cover request size in pixels: screen width minus the left and right list paddings, and the
	 * item height dimension. Set once in initView and reused by every bindData.
	 */
	private int WIDTH;
	private int HEIGHT;
	
	public ItemGuangChang(Context context) {
		this(context, null);
	}

	public ItemGuangChang(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ItemGuangChang(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_guangchang, this);
		chuyoufengmianImg = (RecyclingImageView) findViewById(R.id.chuyoufengmian_img_frag_guangchang);
		touxiangImg = (RecyclingImageView) findViewById(R.id.touxiang_img_frag_guangchang);
		canyurenshuTv = (TextView)findViewById(R.id.canyurenshu_tv_frag_guangchang);
		xihuanTv = (TextView)findViewById(R.id.xihuan_tv_frag_guangchang);
		didianTv = (TextView)findViewById(R.id.didian_tv_frag_guangchang);
		chuyoumingchengTv = (TextView)findViewById(R.id.chuyoumingcheng_tv_frag_guangchang);
		Resources rs = getResources();
		mRenStr = rs.getString(R.string.ren);
		// One listener serves every rebind and reads mData only at click time, so a reused row
		// opens whichever entity was bound last.
		setOnClickListener(onClickListener);
		WIDTH = MApplication.metrics.widthPixels;
		// 两边在listitem的dimen
		int left = (int) rs.getDimension(R.dimen.listview_padding_left10);
		int right = (int) rs.getDimension(R.dimen.listview_padding_right10);
		WIDTH = WIDTH - left -right;
		HEIGHT = (int) rs.getDimension(R.dimen.item_guangchang_height);
	}

	public void bindData(EChuYou data, ArrayList<EChengShi> mNameIdList){
		mData = data;
		// The context must be a BaseAct, which supplies both image fetchers; any other context
		// makes this cast throw ClassCastException.
		BaseAct baseAct = (BaseAct)getContext();
		String cover = data.getPhoto();
		ImageFetcher imageFetcher = baseAct.getImageFetcher();
		// Only a non-empty cover is rewritten to a sized URL; an empty one goes to the fetcher
		// unchanged.
		if (!TextUtils.isEmpty(cover)) {
			cover = IO.getQiniuDiyUrl(cover, WIDTH, HEIGHT);
		}
		imageFetcher.loadImage(cover, chuyoufengmianImg);
		baseAct.getTouxiangFetcher().loadImage(data.getHeadPhoto(), touxiangImg);
		// 已报:
		canyurenshuTv.setText(data.getJoinNum() + mRenStr);
		xihuanTv.setText(String.valueOf(data.getLoveNum()));
		String place = data.getPlace();
		// Storing the built name in the entity means the city lookup runs only on the first bind
		// of that entity.
		if (TextUtils.isEmpty(place)) {
			place = getDestName(data, mNameIdList);
			data.setPlace(place);
		}
		didianTv.setText(place);
		chuyoumingchengTv.setText(data.getName());
	}
	/**
	 * Joins, in destination order, the names of cities whose id equals each destination's city id,
	 * separated by commas; e.g. destinations with ids 3 and 7, against a list holding both, give
	 * "Name3,Name7". Falls back from getDest to getDests when the first is null. Returns an empty
	 * string for a null entity, null destinations or a null list, and appends a name twice if the
	 * list holds that id twice.
	 */
	private String getDestName(EChuYou data, ArrayList<EChengShi> nameIdList){
		StringBuilder destNameSb = new StringBuilder();
		if (data != null) {
			List<EMudidi> dests = data.getDest();
			if (dests == null) {
				dests = data.getDests();
			}
			if (dests != null) {
				for (EMudidi mudidi : dests) {
					if (nameIdList != null) {
						for (EChengShi nameId : nameIdList) {
							// getCityId must not be null here, or equals throws.
							if (mudidi.getCityId().equals(nameId.getId())) {
								destNameSb.append(nameId.getName());
								destNameSb.append(",");
							}
						}
					} else {
						break;
					}
				}
			}
		}
		// 去掉最后的逗号
		int length = destNameSb.length();
		if (length > 0) {
			destNameSb.delete(length - 1, length);
		}
		return destNameSb.toString();
	}
	private EChuYou mData;
	private View.OnClickListener onClickListener = 
			new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Both branches pass the same four extras; the login path uses startActivityForResult,
			// so its result comes back to the host activity under MainAct's request code.
			Activity act = (Activity)getContext();
			if (CommonTools.getUser() == null) {
				// 如果用户已经登录，直接进入,否则进入登录界面
				Intent intent = new Intent(act, DengLuZhuCeAct.class);
				intent.putExtra("chuyouid", mData.getId());
				intent.putExtra("memberid", mData.getMemberId());
				intent.putExtra("startdate", mData.getStartDate());
				intent.putExtra("enddate", mData.getEndDate());
				act.startActivityForResult(intent, MainAct.REQUEST_CODE_DENGLU_GUANGCHANG);
			} else {
				Intent intent = new Intent(act, ShengChengChuYouAct.class);
				intent.putExtra("chuyouid", mData.getId());
				intent.putExtra("memberid", mData.getMemberId());
				intent.putExtra("startdate", mData.getStartDate());
				intent.putExtra("enddate", mData.getEndDate());
				act.startActivity(intent);
			}
		}
	};
}
