/*
 * List adapter for EChuYou rows that registers itself as a listener with several fragments and an
 * entity when it is constructed. It then applies their changes to its list. Like counts, edited
 * trips and new cover photos are stored as a pending id plus value, then applied and cleared when
 * the matching row is next bound. Removals, local additions and cleared covers edit mData directly
 * and refresh through updateData. Every row also receives the shared city name and id list and the
 * my-journey flag.
 */
package com.elnovia.jiyouappforandroid.ui.main.chuyou;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.elnovia.jiyouappforandroid.entity.EChengShi;
import com.elnovia.jiyouappforandroid.entity.EChuYou;
import com.elnovia.jiyouappforandroid.entity.JChuyouXiangqing;
import com.elnovia.jiyouappforandroid.interfaces.IChuyouChangedListener;
import com.elnovia.jiyouappforandroid.interfaces.IChuyouFengmianListener;
import com.elnovia.jiyouappforandroid.interfaces.IItemAddByLocalData;
import com.elnovia.jiyouappforandroid.interfaces.IItemRemoveId;
import com.elnovia.jiyouappforandroid.interfaces.IRemoveFM;
import com.elnovia.jiyouappforandroid.interfaces.IXihuanChuyou;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.BianJiChuYouFrag;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.ChuyouTupianGridFrag;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.ShengChengChuYouFrag;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.XinJianChuYouFrag;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.XingqudianTianjiaZhaopianFrag;
import com.elnovia.util.adapter.ArrayAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class AdapterChuYou extends ArrayAdapter<EChuYou> implements IXihuanChuyou,IChuyouChangedListener,IItemRemoveId,IItemAddByLocalData,IChuyouFengmianListener,IRemoveFM{
	
	private boolean mIsMyJourney; 
	
	private int mCount;//喜欢数量
	
	/**
	 * Each pending slot holds one trip at a time, so a second update before the row binds
	 * overwrites the first.
	 */
	private String mChuyouId;//出游id，用来做喜欢数量的判断
	
	private String mBianjiChuyouId;//编辑出游id
	
	private EChuYou mBianjiData;//编辑出游数据	
	
	private ArrayList<EChengShi> mNameIdList;

	private String chuyouIdFM,chuyouFMURL;
	
	public AdapterChuYou(Context context) {
		super(context);
		XinJianChuYouFrag.addItemByLocalData(this);
		ShengChengChuYouFrag.addShanchuChuyouListener(this);
		JChuyouXiangqing.addXihuanChuyouListener(this);
		BianJiChuYouFrag.addBianjiChuyouListener(this);
		ChuyouTupianGridFrag.addChuyouChangedListener(this);
		XingqudianTianjiaZhaopianFrag.addRemoveFMListener(this);
	}

	@Override
	public View newView(Context context, EChuYou data, ViewGroup parent, int position) {
		return new ItemChuYou(context);
	}

	/**
	 * Only one pending change applies per bind, checked as like, then edit, then cover. Example:
	 * updateXihuanChuyouNum(5, "12") followed by binding the row with id "12" sets its love count
	 * to 5 on the item itself and clears the slot, so later rebinds keep 5. data.getId() must not
	 * be null.
	 */
	@Override
	public void bindView(View view, int position, EChuYou data) {
		String chuyouId =  data.getId() ;
		String chuyouPhoto = data.getPhoto();
		if(chuyouId.equals(mChuyouId)){
			data.setLoveNum(mCount);
			mCount = 0;
			mChuyouId = "";
		}else if(chuyouId.equals(mBianjiChuyouId)){//出游编辑界面返回
			// The edited data replaces the list item, with the item's own photo, so later
			// rebinds show it too.
			mBianjiData.setPhoto(chuyouPhoto);
			data = mBianjiData;
			mData.set(position, data);
			mBianjiChuyouId = "";
		}else if(chuyouId.equals(chuyouIdFM)){//设置封面
			data.setPhoto(chuyouFMURL);
			chuyouIdFM = "";
		}
		ItemChuYou chuyouView =  (ItemChuYou)view;
		chuyouView.bindData(data,mNameIdList);
		chuyouView.setIsMyJounrney(mIsMyJourney);
	}

	public void bindAdapterData(ArrayList<EChengShi> nameIdList) {
		mNameIdList = nameIdList;
		
	}

	@Override
	public void updateXihuanChuyouNum(int count,String chuyouId) {
		if(!TextUtils.isEmpty(chuyouId)){//出游id为空表示没有赞
			mCount = count;
			mChuyouId = chuyouId;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public void onChuyouChanged(EChuYou chuyouData) {
		if(chuyouData != null){
			String chuyouId =  chuyouData.getId() ;
			if(!TextUtils.isEmpty(chuyouId)){//出游id为空表示没有编辑
				mBianjiChuyouId = chuyouId;
				mBianjiData = chuyouData;
				this.notifyDataSetChanged();
			}
		}
		
	}

	@Override
	public void removeItemById(String chuyouId) {
		if(!TextUtils.isEmpty(chuyouId)){
			if(mData != null && !mData.isEmpty()){
				Iterator<EChuYou> iterator = mData.iterator();
				while(iterator.hasNext()){
					EChuYou chuyou = iterator.next();
					if(chuyou.getId().equals(chuyouId)){
						iterator.remove();
						break;
					}
				}
				updateData(mData);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void addItemByLocalData(T t) {
		if(t instanceof EChuYou && mData != null){
			// New trips go to the top of the list. The call is ignored while mData is unset or
			// when the object is not an EChuYou.
			mData.add(0,(EChuYou)t);
			updateData(mData);
		}
	}

	@Override
	public void onChuyouFengmianChanged(String chuyouid, String photo) {
		chuyouIdFM = chuyouid;
		chuyouFMURL = photo;
		this.notifyDataSetChanged();
	}

	public void setIsMyJourney(boolean isMyJourney) {
		mIsMyJourney = isMyJourney;
		
	}

	@Override
	public void removeFMByUrl(Map<String, String> hashMap) {
		if(hashMap != null){
			Iterator<EChuYou> iterator = mData.iterator();
			while(iterator.hasNext()){
			     EChuYou chuyou = iterator.next();
				 String photo = chuyou.getPhoto();
				 boolean containsKey = hashMap.containsKey(photo);
				if(containsKey){
					chuyou.setPhoto("");
				}
			}
			updateData(mData);
		}
	}

}
