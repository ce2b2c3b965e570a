/*
 * Shows EXingqudian entries as ItemCongShouCangTianJia rows and listens for changes to favourites
 * and to places marked as visited. Each change call records the point's id and direction, then
 * refreshes the list. The next bind of the matching row adjusts its count by one and clears the
 * record.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.elnovia.jiyouappforandroid.entity.EXingqudian;
import com.elnovia.jiyouappforandroid.interfaces.IItemXQDShoucang;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view.ItemCongShouCangTianJia;
import com.elnovia.util.adapter.ArrayAdapter;

public class AdapterCongLiuLeiTianJia extends ArrayAdapter<EXingqudian> implements IItemXQDShoucang{

	public AdapterCongLiuLeiTianJia(Context context) {
		super(context);
		// Registering with EXingqudian lets changedFavoriteNum and changedGoNum reach this
		// adapter.
		EXingqudian.addXQDShoucangItemListener(this);
	}

	@Override
	public View newView(Context context, EXingqudian t, ViewGroup parent,
			int type) {
		return new ItemCongShouCangTianJia(context);
	}

	@Override
	public void bindView(View view, int position, EXingqudian t) {
		ItemCongShouCangTianJia item = (ItemCongShouCangTianJia) view;
		String xqdId=t.getObjectId();
		// Points with no objectId are matched by their plain id instead.
		if(TextUtils.isEmpty(xqdId)){
			xqdId=t.getId();
		}
		if(xqdIdF.equals(xqdId)){
			if(addOrReduceF){
				t.setFavoriteNum(t.getFavoriteNum()+1);
			}else{
				// The count floors at zero, so 0 minus one stays 0.
				int fn=t.getFavoriteNum()-1;
				if(fn<=0)
					fn=0;
				t.setFavoriteNum(fn);
			}
			// Clearing the id means the change is applied only once, to the first matching row
			// that is bound.
			xqdIdF="";
		}
		if(xqdIdG.equals(xqdId)){
			if(addOrReduceG){
				t.setJoinNum(t.getJoinNum()+1);
			}else{
				int gn=t.getJoinNum()-1;
				if(gn<=0)
					gn=0;
				t.setJoinNum(gn);
			}
			xqdIdG="";
		}
		
		item.bindData(t);
	}
	private String xqdIdF="";//收藏的兴趣点的Id
	private String xqdIdG="";//去过的兴趣点的Id
	private boolean addOrReduceF;
	private boolean addOrReduceG;
	@Override
	public void changedFavoriteNum(boolean addOrReduce,String xqdId) {//收藏/收藏取消
		if(!TextUtils.isEmpty(xqdId)){
			// Only one change of each kind waits at a time, so a second call before the next bind
			// replaces the first.
			xqdIdF=xqdId;
			addOrReduceF=addOrReduce;
			notifyDataSetChanged();
		}
	}

	@Override
	public void changedGoNum(boolean addOrReduce,String xqdId) {//去过/去过取消
		if(!TextUtils.isEmpty(xqdId)){
			xqdIdG=xqdId;
			addOrReduceG=addOrReduce;
			notifyDataSetChanged();
		}
	}

}
