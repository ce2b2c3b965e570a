/*
 * Backs an expandable trip itinerary in which each group is a day label from mGroups and each
 * child is a destination from mChilds at the same index, listing its interest points inline.
 * bindData must supply both lists in matching group order before the list is shown. The mode set
 * with setEXCD decides the behaviour: detail mode shows photos and opens city or interest pages,
 * while upload mode opens the photo-adding page for an interest point. Click listeners keep only
 * positions and look the entity up in mChilds at click time.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.entity.EAnpaixingchengPics;
import com.elnovia.jiyouappforandroid.entity.EDests;
import com.elnovia.jiyouappforandroid.entity.EXingqudian;
import com.elnovia.jiyouappforandroid.entity.JAnpaixingchengPics;
import com.elnovia.jiyouappforandroid.ui.MApplication;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.IO;
import com.elnovia.jiyouappforandroid.ui.comm.ViewPagerYGesture;
import com.elnovia.jiyouappforandroid.ui.mudidi.ChengshiAct;
import com.elnovia.jiyouappforandroid.ui.mudidi.xingqudianjieshao.XingqudianJieShaoAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.TianjiaZhaopianAct;
import com.elnovia.widgt.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterChuYouExpandableList extends BaseExpandableListAdapter {
	private Context mCtx;
	private LayoutInflater layoutInflater;
	private List<String> mGroups;
	private List<List<EDests>> mChilds;
	/**
	 * The mode is chosen with setEXCD, and while it is null no pictures show and clicks on cities
	 * and interest points do nothing.
	 */
	public static enum EXingChengDan{
		Xiangqiang,//详情
		ShangchuanZhaopian//上传照片
	}
	private EXingChengDan mEXCD;

	public void setEXCD(EXingChengDan xcd) {
		mEXCD = xcd;
	}

	public AdapterChuYouExpandableList(Context context) {
		mCtx = context;
		layoutInflater = LayoutInflater.from(mCtx);
	}

	@Override
	public int getGroupCount() {
		return mGroups != null ? mGroups.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null outer list or a null entry for a day both count as no children instead of
		// failing.
		if (mChilds != null) {
			List<EDests> childsList = mChilds.get(groupPosition);
			if (childsList != null) {
				return mChilds.get(groupPosition).size();
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns null instead of throwing when the list is unset or the index is out of range.
		try {
			if (mGroups != null) {
				return mGroups.get(groupPosition);
			} else {
				return null;
			}
		} catch (IndexOutOfBoundsException indexOutOfBoundsException) {
			indexOutOfBoundsException.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Follows the same null-on-failure rule as getGroup, and also returns null when a day's
		// inner list is null, because the resulting exception is caught.
		try {
			if (mChilds != null) {
				return mChilds.get(groupPosition).get(childPosition);
			} else {
				return null;
			}
		} catch (IndexOutOfBoundsException indexOutOfBoundsException) {
			indexOutOfBoundsException.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Packs both positions into one id, so group 2, child 5 gives 20005.
		return groupPosition * 10000 + childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertview, ViewGroup parent) {
		if (convertview == null) {
			convertview = layoutInflater.inflate(
					R.layout.view_chuyou_xingcheng_groupsview, null);
		}
		// Only the day label differs between binds, so a recycled view needs just its text reset.
		TextView mingchengtianshu_g = (TextView) convertview
				.findViewById(R.id.xingchengtianshu_groupsview);
		mingchengtianshu_g.setText(mGroups.get(groupPosition));

		return convertview;
	}

	/**
	 * 展开的一天的城市
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.view_chuyou_xingcheng_childsview, null);
		}
		final EDests entity= mChilds.get(groupPosition).get(childPosition);
		View mudidiLayout = convertView.findViewById(R.id.xingchengmingchengrelayout_group);
		TextView mudidimingcheng = (TextView) convertView.findViewById(R.id.xingchengmingchengtv_groupsview);
		mudidimingcheng.setText(entity.getCityName());		
		//点击城市打开城市页面
		mudidiLayout.setOnClickListener(new MudidiOnClickListener(groupPosition, childPosition));
		convertView.findViewById(R.id.xingchengxiajiantouImg).setOnClickListener(xiajiantouOnClickListener);

		final ViewGroup childLayout = (ViewGroup) convertView.findViewById(R.id.xingchengmingchengllayout_child);
		// The view may be recycled from another destination, so its old interest rows are cleared
		// before this destination's rows are added.
		childLayout.removeAllViews();
		
		// getInterests must not return null here, since the loop iterates over it directly.
		List<EXingqudian> xingqudianList= entity.getInterests();
		// index counts interest points in list order so that the click listener can find the same
		// point again later.
		int index=0;
		for (EXingqudian xingqudian : xingqudianList) {
			View mingchengLayout = layoutInflater.inflate(R.layout.view_xingchengmingchenglayout_child, null);			
			TextView xingqudianTv = (TextView) mingchengLayout.findViewById(R.id.xingchengmingchengtv_child_view);
			xingqudianTv.setText(xingqudian.getName());
			//兴趣点类型
			setXingqudianDrawable(xingqudianTv, xingqudian.getJourneyType());
			//点击兴趣点
			xingqudianTv.setOnClickListener(new XingqudianOnClickListener(groupPosition, childPosition, index));
			
			childLayout.addView(mingchengLayout);
			index++;
			//照片
			ViewPagerYGesture viewpager = (ViewPagerYGesture) mingchengLayout.findViewById(R.id.xingchengviewpager_childsview);
			// The pager starts hidden and is shown below only in detail mode and only when there
			// is at least one picture.
			viewpager.setVisibility(View.GONE);
			//详情才显示图片
			if(mEXCD==EXingChengDan.Xiangqiang){
				JAnpaixingchengPics pics=xingqudian.getPics();
				if(pics!=null){
					List<EAnpaixingchengPics> picsList=pics.getData();
					if(picsList!=null&&!picsList.isEmpty()){
						//如果有图片，就显示出来
						viewpager.removeAllViews();
						viewpager.setVisibility(View.VISIBLE);
						AdapterXingqudianDuoTupian adapter=new AdapterXingqudianDuoTupian();
						viewpager.setAdapter(adapter);
						// Each entry is the URL from IO.getQiniuDiyUrl sized WIDTH by WIDTH,
						// followed by "|" and the picture id.
						ArrayList<String> urls=new ArrayList<String>();
						for (EAnpaixingchengPics entityPics : picsList) {
							urls.add(IO.getQiniuDiyUrl(entityPics.getURL(), WIDTH, WIDTH)+"|"+entityPics.getId());
						}
						adapter.bindData(urls);
					}
				}
			}
			
		}

		return convertView;
	}
	/**
	 * The value is a quarter of the screen width in pixels, so 1080 gives 270. It is read once
	 * when the class initializes, so MApplication.metrics must be set before this adapter is first
	 * used.
	 */
	private static final int WIDTH=MApplication.metrics.widthPixels/4;

	/**
	 * 目的地的点击事件
	 *
	 */
	private class MudidiOnClickListener implements View.OnClickListener{
		private int mGroupPosition,mChildPosition;
		public MudidiOnClickListener(int groupPosition,int childPosition){
			mGroupPosition=groupPosition;
			mChildPosition=childPosition;
		}
		@Override
		public void onClick(View v) {
			// The destination is looked up at click time, so it reflects the lists from the latest
			// bindData call.
			EDests dest=mChilds.get(mGroupPosition).get(mChildPosition);
			// In upload mode a click on a city does nothing.
			if (mEXCD == EXingChengDan.Xiangqiang) {
				Intent intent = new Intent(mCtx, ChengshiAct.class);
				intent.putExtra("cityid",dest.getCityId());//目的地地点id
				intent.putExtra("place", dest.getCityName());//目的地名称
				mCtx.startActivity(intent);
			}
		}		
	}
	/**
	 * 兴趣点的点击事件
	 *
	 */
	private class XingqudianOnClickListener implements View.OnClickListener{
		private int mIndex,mGroupPosition,mChildPosition;
		public XingqudianOnClickListener(int groupPosition,int childPosition,int index){
			mIndex=index;
			mGroupPosition=groupPosition;
			mChildPosition=childPosition;
		}
		@Override
		public void onClick(View v) {
			// The three stored positions pick the interest point at click time: the day, then the
			// destination, then the point's index in getInterests.
			EXingqudian xingqudian=mChilds.get(mGroupPosition).get(mChildPosition).getInterests().get(mIndex);
			if(mEXCD==EXingChengDan.ShangchuanZhaopian){
				Intent intent=new Intent(mCtx, TianjiaZhaopianAct.class);
				intent.putExtra("destid",xingqudian.getDestId());//目的地id
				intent.putExtra("journeyid",xingqudian.getJourneyId());//行程Id
				intent.putExtra("objectid",xingqudian.getObjectId());//objectId
				intent.putExtra("provinceid", xingqudian.getProvinceId());
				intent.putExtra("cityid", xingqudian.getCityId());
				intent.putExtra("name", xingqudian.getName());
				// An empty or null start date is passed on unchanged, and any other value is
				// reformatted through DateUtil.formatDate.
				String startdate=xingqudian.getStartDate();
				if(!TextUtils.isEmpty(startdate)){
					startdate=DateUtil.formatDate(null, startdate).toString();
				}
				intent.putExtra("startdate", startdate);//开始日期
				intent.putExtra("frag", 1);//添加兴趣点
				mCtx.startActivity(intent);
				
			}else if(mEXCD==EXingChengDan.Xiangqiang){
				Intent intent = new Intent(mCtx, XingqudianJieShaoAct.class);
				intent.putExtra("xingqudianid",xingqudian.getObjectId());// 兴趣点的objectId
				intent.putExtra("xingqudianname",xingqudian.getName());//兴趣点名称
				intent.putExtra("journeyid", xingqudian.getJourneyId());
				mCtx.startActivity(intent);
			}
		}
	}
	/**
	 * 给兴趣点TextView设置drawableLeft
	 * @param xingqudianTv
	 * @param journeyType
	 */
	private void setXingqudianDrawable(TextView xingqudianTv,int journeyType){
		// journeyType values 1 to 6 each pick an icon, and any other value leaves the text with no
		// left drawable, since each row is freshly inflated.
		switch (journeyType) {
		case 1://景点
			xingqudianTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.jingdian, 0, 0, 0);
			break;
		case 2://美食
			xingqudianTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.meishi, 0, 0, 0);
			break;
		case 3://购物
			xingqudianTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gouwu, 0, 0, 0);
			break;
		case 4://住宿
			xingqudianTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zhusu, 0, 0, 0);
			break;
		case 5://交通
			xingqudianTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.jiaotong, 0, 0, 0);
			break;
		case 6://娱乐
			xingqudianTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.yule, 0, 0, 0);
			break;
		}
		
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Stores the lists as given, without copying them or notifying the view, so call
	 * notifyDataSetChanged afterwards to refresh a list already on screen.
	 */
	public void bindData(List<String> groups, List<List<EDests>> childs) {
		this.mGroups = groups;
		this.mChilds = childs;
	}

	private View.OnClickListener xiajiantouOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		}
	};

}
