/*
 * Lists the days of a trip schedule and makes each day row a drop target for items dragged in from
 * the right-hand panel. bindView tags each row with its one-based position and hands the active
 * row to MenuListener. On a drop, the number of ClipData items picks one of two requests: moving
 * an interest point to that day, or scheduling an item onto it. The day's date is the activity's
 * mStartDate plus the row index. When the server answers, the dragged entry is removed from
 * APXCRightFrag.mDragShadowMap and from the list that owns it.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.adapter;

import android.content.ClipData;
import android.content.Context;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elnovia.jiyouappforandroid.entity.EAnPaiXingChengXingqudian;
import com.elnovia.jiyouappforandroid.interfaces.IItemRemove;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.AnPaiXingChengAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.APXCRightFrag;
import com.elnovia.util.adapter.ArrayAdapter;
import com.android.volley.VolleyError;
import com.elnovia.widgt.XuToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterAPXCZuo extends ArrayAdapter<String>{
	/**
	 * This row's view is handed to mListener each time the row is bound, and -1 matches no row.
	 */
	private int mActivePosition = -1;
	private int itemPosition=-1;//行程单中的景点在右侧兴趣点那一栏的位置
	public static interface MenuListener {
		void onActiveViewChanged(View v);
	}
	private MenuListener mListener;
	
	public void setListener(MenuListener listener) {
		mListener = listener;
	}
	private LayoutInflater layoutInflater;
	public AdapterAPXCZuo(Context context) {
		super(context);
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View newView(Context context, String t, ViewGroup parent,
			int type) {
		return layoutInflater.inflate(R.layout.item_apxcleft, null);
	}

	@Override
	public void bindView(View view, int position, String t) {
		TextView tv = (TextView) view;
		// The position is stored plus one and read back minus one at drop time, so the third row
		// (position 2) stores 3 and gives a day offset of 2.
		tv.setTag(R.id.mdActiveViewPosition, position+1);
		tv.setText(t);
		// The callback fires on every bind of the active row, not only when setActivePosition
		// changes it.
		if(position==mActivePosition){
			if(mListener!=null)
				mListener.onActiveViewChanged(tv);
		}
		// Every bind attaches the same shared listener, so recycled views keep acting as drop
		// targets.
		tv.setOnDragListener(tvOnDragListener);
	}
	
	public void setActivePosition(int active){
		mActivePosition = active;
	}
	
	/**
	 * 监听拖动放下时的事件，把兴趣点添加到该天并上传服务器
	 */
	private View.OnDragListener tvOnDragListener = new View.OnDragListener() {
		@Override
		public boolean onDrag(View v, DragEvent event) {
			switch (event.getAction()) {
			case DragEvent.ACTION_DROP:
				addRequest(v, event);
				break;

			default:
				break;
			}
			// Returning true for every action keeps the view receiving the later drag events,
			// including ACTION_DROP.
			return true;
		}
	};
	/**
	 * 拖动放下时，上传添加请求
	 * @param v
	 * @param event
	 */
	private void addRequest(View v,DragEvent event){
		ClipData clipData = event.getClipData();
		// Item 1, when present, holds the dragged row's position in the right-hand list as text,
		// and a non-numeric value is only logged, leaving itemPosition at its earlier value.
		int itemCount = clipData.getItemCount();
		if(itemCount>1){
			try {
				itemPosition=Integer.parseInt(clipData.getItemAt(1).getText().toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		//兴趣点到日程
		if(itemCount==4){
			rcTorc(v, clipData);
		}
		//项目指标到日程
		else if(itemCount==3){
			xqzbTorc(v, clipData);
		}
	}
	/**
	 * 兴趣点到日程
	 * @param v
	 * @param clipData
	 */
	private void rcTorc(View v,ClipData clipData){
		//上传数据
		JSONObject jsonP=new JSONObject();
		// mContext must be an AnPaiXingChengAct because its mStartDate anchors the day arithmetic
		// below.
		AnPaiXingChengAct act = (AnPaiXingChengAct) mContext;
		try {
			String xingqudianStr=clipData.getItemAt(0).getText().toString();
			// An empty payload, or one that parses to null, leaves out the id fields, but the
			// dates are still put in.
			if(!TextUtils.isEmpty(xingqudianStr)){
				EAnPaiXingChengXingqudian entity=new Gson().fromJson(xingqudianStr,EAnPaiXingChengXingqudian.class);
				if(entity!=null){
					jsonP.put("id", entity.getId());//兴趣点Id
					jsonP.put("objectid", entity.getObjectId());//兴趣点的objectId
					jsonP.put("journeyid", entity.getJourneyId());
					jsonP.put("memberid", CommonTools.getUser().getId());//会员Id
				}
			}
			jsonP.put("fromdate", clipData.getItemAt(2).getText().toString());//兴趣点所在的日期
			Calendar calendar=Calendar.getInstance();
			// The target day is the start date plus the row's zero-based offset, so row offset 2
			// gives the day two days after the start, formatted yyyy-MM-dd.
			calendar.setTime(act.mStartDate);
			int activePosition=(Integer)v.getTag(R.id.mdActiveViewPosition)-1;
			calendar.add(Calendar.DATE, activePosition);
			jsonP.put("todate", new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));//该兴趣点要移到的日期
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The dragged row's position is kept as it was at this drop, for this drop's response.
		final int position=itemPosition;
		GetDataManager.<String>post("_c=JourneyInterest&_a=MoveInterest", jsonP, new IVolleyResponse<String>() {

			@Override
			public void onResponse(String t) {
				XuToast.show(mContext.getString(R.string.tianjiachenggong));
				// The position is the one of this drop, whichever drop came after it. Only
				// the first entry whose value matches is removed from its list and from the map.
				// iterator.remove avoids a ConcurrentModificationException while looping.
				if(APXCRightFrag.mDragShadowMap!=null){
					Iterator<Map.Entry<IItemRemove, Integer>> iterator=APXCRightFrag.mDragShadowMap.entrySet().iterator();
							while(iterator.hasNext()){
								Map.Entry<IItemRemove, Integer> entry=iterator.next();
								if(entry.getValue()==position){
									entry.getKey().removeItem(position);
									iterator.remove();
									break;
								}
							}
				}
				
			}
			@Override
			public void onErrorListener(VolleyError error) {
			}
		}, String.class, null);
	}
	/**
	 * 项目指标到日程
	 * @param v
	 * @param clipData
	 */
	private void xqzbTorc(View v,ClipData clipData){
		// Follows the same steps as rcTorc, but sends only the entity id and the target day as
		// startdate, to a different endpoint.
		JSONObject jsonP=new JSONObject();
		AnPaiXingChengAct act = (AnPaiXingChengAct) mContext;
		try {
			String xingqudianStr=clipData.getItemAt(0).getText().toString();
			if(!TextUtils.isEmpty(xingqudianStr)){
				EAnPaiXingChengXingqudian entity=new Gson().fromJson(xingqudianStr,EAnPaiXingChengXingqudian.class);
				if(entity!=null){
					jsonP.put("id", entity.getId());//兴趣点指标Id
				}
			}
			Calendar calendar=Calendar.getInstance();
			calendar.setTime(act.mStartDate);
			int activePosition=(Integer)v.getTag(R.id.mdActiveViewPosition)-1;
			calendar.add(Calendar.DATE, activePosition);
			jsonP.put("startdate", new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));//该兴趣点指标要安排的日期
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final int position=itemPosition;
		GetDataManager.<String>post("_c=Journeyinterest&_a=ArrageInterestToJourney", jsonP, new IVolleyResponse<String>() {

			@Override
			public void onResponse(String t) {
				XuToast.show(mContext.getString(R.string.tianjiachenggong));				
				// As in rcTorc, the first map entry whose value equals this drop's position is
				// removed from its list and from the map.
				if(APXCRightFrag.mDragShadowMap!=null){					
					Iterator<Map.Entry<IItemRemove, Integer>> iterator=APXCRightFrag.mDragShadowMap.entrySet().iterator();
					while(iterator.hasNext()){
						Map.Entry<IItemRemove, Integer> entry=iterator.next();
						if(entry.getValue()==position){
							entry.getKey().removeItem(position);
							iterator.remove();
							break;
						}
					}
				}	
				
			}

			@Override
			public void onErrorListener(VolleyError error) {
			}
		}, String.class, null);	
		
	}
}
