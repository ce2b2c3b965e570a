/*
 * List row for a trip member, showing the nickname and avatar, with two click targets. Tapping the
 * row opens the member's profile screen with the member's fields as extras. Tapping the right-hand
 * text posts an invite for that member on behalf of the signed-in user. Both listeners read mData,
 * which bindData sets, and the avatar loads through the hosting activity's avatar fetcher, so the
 * context must be a BaseAct.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.comm.GuanZhuView;
import com.elnovia.jiyouappforandroid.ui.main.wode.DuiFangAct;
import com.elnovia.util.downloadimage.RecyclingImageView;
import com.android.volley.VolleyError;
import com.elnovia.widgt.XuToast;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemChuYouChengYuan extends RelativeLayout {
	protected EUser mData;

	protected RecyclingImageView touxiang;
	protected TextView xingming;
	protected TextView youbianTv;
	protected GuanZhuView guanzhuView;

	public ItemChuYouChengYuan(Context context) {
		this(context, null);
	}

	public ItemChuYouChengYuan(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ItemChuYouChengYuan(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_chuyouchengyuan,
				this);
		touxiang=(RecyclingImageView)findViewById(R.id.touxiangImg_item_chuyouchengyuan);
		xingming=(TextView)findViewById(R.id.xingmingTv_item_chuyouchengyuan);
		youbianTv = (TextView)findViewById(R.id.yaoqingTv_item_chuyouchengyuan);
		guanzhuView=(GuanZhuView)findViewById(R.id.guanzhuview);
		setOnClickListener(itemOnClickListener);
		initYouBianTv();
	}
	/**
	 * Protected so a subclass can change what the right-hand text does; by default it sends the
	 * invite and is forced visible. It runs inside the constructor, so an override runs before the
	 * subclass's own field initializers.
	 */
	protected void initYouBianTv() {
		youbianTv.setOnClickListener(yaoqingOnClickListener);
		youbianTv.setVisibility(View.VISIBLE);
	}
	/**
	 * Field initializers run before the constructor body, so both listeners already exist when
	 * initView registers them.
	 */
	private OnClickListener itemOnClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Before bindData runs there is no member, so a tap does nothing.
			if(mData!=null){
				Intent intent=new Intent(getContext(), DuiFangAct.class);
				// The 2 is only an initial capacity; the bundle grows to hold the four extras.
				Bundle bundle=new Bundle(2);
				bundle.putString("name", mData.getNickName());
				bundle.putString("memberid", mData.getId());
				bundle.putString("touxiang", mData.getHeadPhoto());
				bundle.putString("fengmian", mData.getCover());
				intent.putExtras(bundle);
				getContext().startActivity(intent);
			}
		}
	};
	private OnClickListener yaoqingOnClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Sender is the signed-in user, receiver is the bound member, and type is the string
			// "1". A JSONException is only printed, so the post still goes out with whatever
			// fields were already added.
			JSONObject jsonP=new JSONObject();
			try {
				jsonP.put("memberid", CommonTools.getUser().getId());
				jsonP.put("tomemberid", mData.getId());
				jsonP.put("type", "1");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// On success only a toast is shown; the error callback is empty.
			GetDataManager.post("_c=InviteFriend&_a=Add", jsonP, new IVolleyResponse<Object>() {
				
				@Override
				public void onResponse(Object response) {
					XuToast.show("yaoqing");
				}
				
				@Override
				public void onErrorListener(VolleyError error) {
					
				}
			}, Object.class, null);
		}
	};
	/**
	 * Stores the member for the click listeners, then sets the name and starts loading the avatar
	 * into the recycled image view.
	 */
	public void bindData(EUser chengyuan){
		mData=chengyuan;
		xingming.setText(chengyuan.getNickName());
		((BaseAct)getContext()).getTouxiangFetcher().loadImage(chengyuan.getHeadPhoto(), touxiang);
	}
	
}
