/*
 * Shows one journey's comments in a paged, refreshable list, under two headers: a like view tied
 * to the journey and a text line with the comment total. onCreate reads the journey id and title
 * from the activity intent and sends the first request; later pages come from onRefreshMore. Each
 * reply fills the like header, then appends its page of comments to mData. It also advances
 * PAGE_INDEX and tells the base whether more remain. clearData resets the list and the page
 * counter together.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.entity.EPinglun;
import com.elnovia.jiyouappforandroid.entity.JChuyouXiangqing;
import com.elnovia.jiyouappforandroid.entity.JPingLun;
import com.elnovia.jiyouappforandroid.entity.JTupianXinxi;
import com.elnovia.jiyouappforandroid.entity.JXihuandeRen;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.BaseRefreshListFrag;
import com.elnovia.jiyouappforandroid.ui.MApplication;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.AdapterPinglun;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.comm.ViewCYPLBottom;
import com.elnovia.jiyouappforandroid.ui.comm.ViewXiHuan;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view.ViewXihuanChuyou;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChuyouPinglunFrag extends BaseRefreshListFrag{
	/**
	 * Always a ViewXihuanChuyou made in addHeaderViews; each reply sets its count and binds its
	 * members.
	 */
	protected ViewXiHuan mXihuanView;
	protected TextView mPinglunView;
	protected AdapterPinglun mAdapter;
	protected String mJourneyId;
	protected String mName;
	/**
	 * Pages are appended here and the whole list is handed to the adapter each time, so earlier
	 * pages stay visible.
	 */
	protected List<EPinglun> mData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentData();
	}
	
	private View.OnClickListener fxImgOnClickListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
		}
	};
	@Override
	protected void onRefreshMore() {
		// Sends the current PAGE_INDEX, which each reply that carries comments has already
		// advanced.
		requestData();
	}
	
	@Override
	protected void setAdapter(LayoutInflater inflater, final ListView listView,
			ViewGroup container) {
		// Headers go in before setAdapter, as ListView on older platform versions requires.
		addHeaderViews(inflater,listView);
		mAdapter=new AdapterPinglun(getActivity());
		// Ten density-independent pixels; at density 2.0 this gives 20 px on three sides and 100
		// px at the bottom.
		int padding=(int) (10*MApplication.metrics.density);
		listView.setPadding(padding, padding, padding, padding*5);
		listView.setAdapter(mAdapter);
	}
	
	@Override
	protected void addBottomView(LayoutInflater inflater, RelativeLayout mainView) {
		super.addBottomView(inflater, mainView);
		// Added after the base's own bottom views, so it is the last child of the main layout.
		mainView.addView(new ViewCYPLBottom(getActivity()));
	}
	
	@Override
	protected void setTitleView(TitleView titleView) {
		titleView.setZuoBianVisible();
		// Set from the chuyouname extra; if that extra is absent, mName is null.
		titleView.setZhongJianText(mName);
	}
	
	protected void getIntentData(){
		Intent intent = getActivity().getIntent();
		mJourneyId = intent.getStringExtra("journeyid");
		mName = intent.getStringExtra("chuyouname");
		// The first page is requested as soon as the fragment is created, not when the list is
		// shown.
		requestData();
	}
	protected void addHeaderViews(LayoutInflater inflater, ListView listView) {
		mXihuanView=new ViewXihuanChuyou(getActivity());
		((ViewXihuanChuyou)mXihuanView).setJourneyId(mJourneyId);
		listView.addHeaderView(mXihuanView);
		// Inflated with no parent, so the layout root's own layout params are not applied; the
		// ListView gives the header its own.
		mPinglunView=(TextView) inflater.inflate(R.layout.xhplrenshu, null);
		listView.addHeaderView(mPinglunView);
	}

	/**
	 * 清空mData
	 */
	public void clearData(){
		// mData stays null until the first response with comments. The next request starts again
		// from the first page; the adapter keeps its state.
		if (mData!=null) {
			mData.clear();
		}
		PAGE_INDEX = 1;
	}
	public void requestData(){
		JSONObject jsonP=new JSONObject();
		try {
			jsonP.put("journeyid",mJourneyId);
			jsonP.put("memberid",CommonTools.getUser().getId());
			// PAGE_INDEX and PAGE_SIZE are the base class's paging fields.
			jsonP.put("page",PAGE_INDEX);
			jsonP.put("pagecount", PAGE_SIZE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		GetDataManager.get("_c=Journey&_a=GetCommAndMemlove", jsonP, new IVolleyResponse<JTupianXinxi>() {

			@Override
			public void onResponse(JTupianXinxi response) {
				// The reply can come after the screen was left; a detached fragment has no resources.
				if (getActivity() == null)
					return;
				// Likes and comments are handled independently; a reply missing one still updates
				// the other.
				JXihuandeRen xihuan = response.getResLoveMembers();
				if (xihuan!=null) {
					int xhCount = xihuan.getTotal_count();
					mXihuanView.setXihuanRenShu(xhCount);
					updateXihuanCount(xhCount,mJourneyId);
					mXihuanView.bindData(xihuan.getData());
				}
				JPingLun commets = response.getResCommets();
				if (commets!=null) {
					int plCount=commets.getTotal_count();
					// Shows the server's total, not the number of comments loaded so far.
					mPinglunView.setText(getString(R.string.pinglunrenshu, plCount));
					updatePinglunCount(plCount, mJourneyId);
					List<EPinglun> data = commets.getData();
					
					if (mData==null) {
						mData=new ArrayList<EPinglun>();
					}
					
					if (data==null) {
						// A missing page is treated like an empty one.
						data=new ArrayList<EPinglun>(1);
					}
					
					if (data.isEmpty()) {
						// An empty page becomes one blank EPinglun, so the adapter has a row to
						// show; this row also counts in mData.size().
						data.add(new EPinglun());
					}
					
					mData.addAll(data);
					// Example with pages of 10 and plCount 25: after two pages 20 < 25 keeps
					// paging on; after the third, 25 < 25 is false and paging stops.
					setNotifyHasMore(mData.size()<plCount);
					// Advanced only when a reply carries comments, so a failed reply or one
					// without comments leaves the next request on the same page.
					PAGE_INDEX++;
					mAdapter.updateData(mData);
				}
			}

			@Override
			public void onErrorListener(VolleyError error) {
			}
		}, JTupianXinxi.class, null);
	}

	/**
	 * Called with every like total the server returns, before the like members are bound.
	 */
	protected void updateXihuanCount(int xhCount, String journeyId) {
		JChuyouXiangqing jData=new JChuyouXiangqing();
		jData.setChuyouId(journeyId);
		jData.setLovenum(xhCount);
	}
	/**
	 * Called with every comment total, before the new page is appended.
	 */
	protected void updatePinglunCount(int plCount, String journeyId) {
		JChuyouXiangqing jData=new JChuyouXiangqing();
		jData.setChuyouId(journeyId);
		jData.setCommentnum(plCount);
	}
}
