/*
 * Opens the list for one of six categories, chosen by the int extra "liudalei". ChengshiFrag sets
 * that extra to the position of the clicked row. createLiuDaLeiFrag maps 0 to 4 onto their own
 * fragments and sends every other value to LiuLeiJiaoTongFrag. The order matches the icons
 * ChengshiFrag gives its rows: jingdian, zhusu, meishi, yule, gouwu, then jiaotong. A lookup by
 * TAG keeps a fragment restored after recreation from being added twice.
 */
package com.elnovia.jiyouappforandroid.ui.mudidi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.BaseLiuLeiListFrag;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.LiuLeiGouWuFrag;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.LiuLeiJiaoTongFrag;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.LiuLeiJingDian;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.LiuLeiMeiShiFrag;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.LiuLeiYuLeFrag;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.LiuLeiZhuSuFrag;

public class XingqudiaLiebiaonAct extends BaseAct {
	private static final String TAG = "XingqudiaLiebiaonAct";
	
	private Fragment frag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		frag = getSupportFragmentManager().findFragmentByTag(TAG);

		if (frag == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			frag = createLiuDaLeiFrag();
			ft.add(android.R.id.content, frag, TAG);
			ft.commit();
		}
	}
	
	private Fragment createLiuDaLeiFrag(){
		Intent intent = getIntent();
		// A missing extra defaults to 0 and so opens LiuLeiJingDian.
		int liudalei = intent.getIntExtra("liudalei", 0);
		BaseLiuLeiListFrag frag = null;
		switch(liudalei){
		case 0:
			frag = new LiuLeiJingDian();// "景点"
			break;
		case 1:
			frag = new LiuLeiZhuSuFrag();// "住宿"
			break;
		case 2:
			frag = new LiuLeiMeiShiFrag();// "美食"
			break;
		case 3:
			frag = new LiuLeiYuLeFrag();// "娱乐"
			break;
		case 4:
			frag = new LiuLeiGouWuFrag();// "购物"
			break;
		// Catches 5 and also any out-of-range value such as 7 or -1, so some fragment is always
		// returned.
		default:
			frag = new LiuLeiJiaoTongFrag();// "交通"
			break;
			
		}
		return frag;
	}

}
