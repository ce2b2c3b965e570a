/*
 * Lets the user pick one picture from a grid of addresses passed in the intent's data extra and
 * set it as a journey's cover. A tap moves the check mark from the previously tapped item to the
 * new one. The confirm image in the title bar posts the chosen picture with the intent's chuyouid.
 * On reply it shows a toast and tells every listener registered through the static
 * addChuyouChangedListener, then finishes the activity. Listeners sit in a static weak map shared
 * by all instances, so registering does not keep them alive.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.elnovia.jiyouappforandroid.interfaces.IChuyouFengmianListener;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.BaseGridFrag;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.adapter.AdapterXuanZeTuPian;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view.ItemXuanZeTuPian;
import com.elnovia.util.adapter.GridViewAdapter;
import com.android.volley.VolleyError;
import com.elnovia.widgt.XuToast;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChuyouTupianGridFrag extends BaseGridFrag {
	/**
	 * The one checked item; stays null until a cell is tapped, and while null the confirm button
	 * does nothing.
	 */
	private ItemXuanZeTuPian mLastItemView;
	protected List<String> mDataList;
	/**
	 * Only the weak keys matter; each value is an empty string.
	 */
	private static WeakHashMap<IChuyouFengmianListener, String> mL;
	public static void addChuyouChangedListener(IChuyouFengmianListener l) {
		// Created on first registration, so mL stays null until then and the success handler skips
		// notifying.
		if (mL==null) {
			mL=new WeakHashMap<IChuyouFengmianListener, String>();
		}
		// A listener registered twice is stored once, so it is told once per change.
		if (!mL.containsKey(l)) {
			mL.put(l,"");
		}
	}
	private AdapterView.OnItemClickListener onItemClickListener =new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (mLastItemView!=null) {
				// The check mark is moved by hand on the item views, not through the grid's own
				// choice state.
				mLastItemView.getCheckedTv().setChecked(false);
			}
			// The tapped view is cast, so the adapter must supply ItemXuanZeTuPian cells.
			mLastItemView=(ItemXuanZeTuPian) view;
			mLastItemView.getCheckedTv().setChecked(true);
		}
	};
	@Override
	protected void setTitleView(TitleView titleView) {
		titleView.setZuoBianVisible();
		titleView.setZhongJianText(R.string.shezhichuyoufengmian);
		ImageView img=new ImageView(getActivity());
		img.setImageResource(R.drawable.titleview_queding);
		img.setOnClickListener(shezhiOnCliCkListener);
		titleView.addYouBianView(img);
	}
	
	@Override
	protected GridViewAdapter<?> getAdapter(LayoutInflater inflater,
			GridView gridview, ViewGroup container) {
		AdapterXuanZeTuPian adapter=new AdapterXuanZeTuPian(getActivity());
		gridview.setPadding(GridView_Space, GridView_Space, GridView_Space, GridView_Space);
		gridview.setColumnWidth(GridView_Width);
		gridview.setChoiceMode(getChoiceMode());
		adapter.setIsLocalBitmap(false);
		gridview.setAdapter(adapter);
		adapter.setGridView(gridview);
		// Gets the list read from the intent in onCreate.
		adapter.updateData(mDataList);
		return adapter;
	}
	
	protected int getChoiceMode() {
		return GridView.CHOICE_MODE_SINGLE;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHasTitleView=true;
		mDataList=loadData();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The grid exists only once the base has built its views, so the listener is attached here
		// and not in onCreate.
		mGridview.setOnItemClickListener(onItemClickListener);
	}
	
	protected List<String> loadData() {
		// Null if the intent has no data extra; the adapter then receives null.
		return getActivity().getIntent().getStringArrayListExtra("data");
	}
	
	private View.OnClickListener shezhiOnCliCkListener =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (mLastItemView!=null) {	
				JSONObject jsonP=new JSONObject();
				// Final so the response callback reports the same id and picture that were posted.
				final String chuyouid = getActivity().getIntent().getStringExtra("chuyouid");
				// The chosen item's data, posted as the cover picture.
				final String photo = mLastItemView.getData();
				try {
					jsonP.put("id",chuyouid);
					jsonP.put("photo",photo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				GetDataManager.post("_c=Journey&_a=SetJourneyCover", jsonP, new IVolleyResponse<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// The reply can arrive after the screen has closed; with no activity,
						// nothing is shown, notified or finished.
						FragmentActivity activity = getActivity();
						if (activity!=null) {
							XuToast.show(activity.getString(R.string.shezhichuyoufengmianchenggong));
							if (mL!=null) {
								// Listeners whose objects were collected have already left the
								// weak map's key set.
								Set<IChuyouFengmianListener> keySet = mL.keySet();
								Iterator<IChuyouFengmianListener> it=keySet.iterator();
								while (it.hasNext()) {
									IChuyouFengmianListener l=it.next();
									// Each listener gets the id and picture captured when confirm
									// was pressed.
									l.onChuyouFengmianChanged(chuyouid,photo);
								}
							}
							// The picker closes only on success; on error it stays open.
							activity.finish();
						}
					}

					@Override
					public void onErrorListener(VolleyError error) {
					}
				}, JSONObject.class, null);
			}
		}
	};
}
