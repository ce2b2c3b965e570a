/*
 * Makes ItemChuYouChengYuan rows clickable and replaces the right-hand text with an arrow
 * background. A click on a row that holds data opens DuiFangAct and passes the user's nickname,
 * id, head photo and cover as the "name", "memberid", "touxiang" and "fengmian" extras that
 * DuiFangFrag reads.
 */
package com.elnovia.jiyouappforandroid.ui.main.wode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view.ItemChuYouChengYuan;

public class ItemGuanZhu extends ItemChuYouChengYuan{
	public ItemGuanZhu(Context context) {
		this(context,null);
	}

	public ItemGuanZhu(Context context, AttributeSet attrs) {
		// The one- and two-argument constructors both lead here, so every instance gets the click
		// listener.
		this(context, attrs,0);
	}

	public ItemGuanZhu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnClickListener(itemOnClickListener);
	}
	
	@Override protected void initYouBianTv() {
		youbianTv.setText(null);
		youbianTv.setBackgroundResource(R.drawable._45_jiantou_gray);//设置youbianTv的背景
	}

	private View.OnClickListener itemOnClickListener = new View.OnClickListener() {
		
		@Override public void onClick(View v) {
			if(mData != null){
				Intent intent = new Intent(getContext(),DuiFangAct.class);
				// The capacity of 2 is only a sizing hint; all four values still go in.
				Bundle bundle = new Bundle(2);
				bundle.putString("name", mData.getNickName());
				bundle.putString("memberid",mData.getId());
				bundle.putString("touxiang",mData.getHeadPhoto());
				bundle.putString("fengmian",mData.getCover());
				intent.putExtras(bundle);
				getContext().startActivity(intent);
			}
		}
	};
}
