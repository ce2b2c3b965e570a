/*
 * Multi-select image grid for the one bucket named by the XIANGCE_MINGCHENG intent extra. loadData
 * fills the path list and, in step with it, photoDateAdd with DATE_TAKEN values. Grid taps keep
 * checkedPostion matched to the grid's checked set. The title's confirm button maps those
 * positions back to paths and dates, then finishes with RESULT_OK.
 */
package com.elnovia.jiyouappforandroid.ui.xiangce;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.adapter.AdapterXuanZeTuPian;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.ChuyouTupianGridFrag;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view.ItemXuanZeTuPian;
import com.elnovia.util.adapter.GridViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class XiangCeXuanZeTuPianFrag extends ChuyouTupianGridFrag {
	
	public static final int MAX_TUPIAN_SIZE = 9;
	public static final String XUANZHONGTUPIAN = "xuanzhongtupian";
	public static final String XUANZHONGDATEADD = "xuanzhongdateadd";
	/**
	 * Positions are kept as strings in tap order, so remove(Object) drops the matching entry by
	 * equality rather than by index.
	 */
	private ArrayList<String> checkedPostion; //已选中的位置
	private ArrayList<String> photoDateAdd;
	
	public XiangCeXuanZeTuPianFrag(){
		checkedPostion = new ArrayList<String>();
		photoDateAdd = new ArrayList<String>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar appears only when the launcher passes XUANZE_DUOZHANG_TUPIAN as true; a
		// missing extra means false.
		mHasTitleView = getActivity().getIntent().getBooleanExtra(XiangCeLieBiaoFrag.XUANZE_DUOZHANG_TUPIAN,false);
	}
	
	@Override
	protected void setTitleView(TitleView titleView) {
		titleView.setZuoBianVisible();
		titleView.setZhongJianText(R.string.xuanzetupian);
		ImageView img = new ImageView(getActivity());
		img.setImageResource(R.drawable.titleview_queding);
		img.setOnClickListener(quedingOnCliCkListener);
		titleView.addYouBianView(img);
	}

	@Override
	protected GridViewAdapter<?> getAdapter(LayoutInflater inflater,
			GridView gridview, ViewGroup container) {
		AdapterXuanZeTuPian adapter = new AdapterXuanZeTuPian(getActivity());
		gridview.setPadding(GridView_Space, GridView_Space, GridView_Space, GridView_Space);
		gridview.setColumnWidth(GridView_Width);
		gridview.setChoiceMode(getChoiceMode());
		
		// Images come from local files, so the adapter is told to load local bitmaps; the adapter
		// also keeps a reference to the grid.
		adapter.setIsLocalBitmap(true);
		gridview.setAdapter(adapter);
		adapter.setGridView(gridview);
		
		adapter.updateData(mDataList);
		return adapter;
	}
	
	@Override
	protected int getChoiceMode() {
		return GridView.CHOICE_MODE_MULTIPLE;
	}

	@Override
	protected List<String> loadData() {
		List<String> returnData = null;
		String xiangcemingcheng = getActivity().getIntent().getStringExtra(XiangCeLieBiaoFrag.XIANGCE_MINGCHENG);
		// A null or empty bucket name, a null cursor or an empty result all return null rather
		// than an empty list.
		if(!TextUtils.isEmpty(xiangcemingcheng)){
			final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			String[] pro = {MediaStore.Images.Media.DATA,MediaStore.Images.Media.DATE_TAKEN};
			String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME
					+ "=?";
			String[] selectionArgs = { xiangcemingcheng };
			
			Cursor cursor = getActivity().getContentResolver().query(uri, pro, selection, selectionArgs, MediaStore.Images.Media.DATE_TAKEN+" Desc");
			
			if(null != cursor && cursor.moveToFirst()){
				returnData = new ArrayList<String>(cursor.getCount());
				do{
					returnData.add(cursor.getString(0));
					// Dates are appended in the same order as paths, so index i in both lists
					// describes one image; confirm depends on that alignment.
					photoDateAdd.add(String.valueOf(cursor.getLong(1)));
				}while(cursor.moveToNext());
				cursor.close();
			}else if(null != cursor){
				cursor.close();
			}
		}
		
		return returnData;
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			// In multiple-choice mode the grid has already toggled the tapped position when this
			// runs. The state read here is therefore the new one, and it is mirrored onto the
			// item's checked view.
			SparseBooleanArray sba = mGridview.getCheckedItemPositions();
			boolean isChecked = sba.get(position);
			ItemXuanZeTuPian item = (ItemXuanZeTuPian) view;
			item.getCheckedTv().setChecked(isChecked);
			// Tapping 5 then 2 gives ["5","2"]; tapping 5 again leaves ["2"].
			if(isChecked){
				checkedPostion.add(String.valueOf(position));
			}else{
				checkedPostion.remove(String.valueOf(position));
			}
		}
	};
	
	/**确定按钮*/
	private View.OnClickListener quedingOnCliCkListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Activity act = getActivity();
			// Results follow tap order: for ["5","2"] the paths are mDataList[5] then
			// mDataList[2], with matching dates from photoDateAdd. With nothing chosen, the intent
			// carries no extras but is still returned as RESULT_OK.
			int selectedPostionSize = checkedPostion.size();
			Intent intent = new Intent();
			if(selectedPostionSize > 0){
				ArrayList<String> xuanzhongpathList = new ArrayList<String>(selectedPostionSize);
				ArrayList<String> xuanzhongdateList = new ArrayList<String>(selectedPostionSize);
				
				for(int postion =0;postion < selectedPostionSize;postion++){
					Integer location = Integer.parseInt(checkedPostion.get(postion));
					xuanzhongpathList.add(mDataList.get(location));
					xuanzhongdateList.add(photoDateAdd.get(location));
				}
				
				intent.putStringArrayListExtra(XUANZHONGTUPIAN, xuanzhongpathList);
				intent.putStringArrayListExtra(XUANZHONGDATEADD, xuanzhongdateList);
			}
			
			act.setResult(Activity.RESULT_OK, intent);
			act.finish();
		}
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		
		// Without this listener, taps would still check grid cells, but checkedPostion would stay
		// empty and confirm would return no images.
		mGridview.setOnItemClickListener(onItemClickListener);
	}
	
}
