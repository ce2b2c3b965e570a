/*
 * Base row of tags under a title, with one child view per item of type T. initView inflates the
 * layout and finds the title and the tag container. bindData and addBQData keep mData and the
 * container's children at the same positions, and each child comes from the subclass's addBQView.
 * The two inner listeners capture an item and pass it to the item click and long-click callbacks
 * when set.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.interfaces.IItemOnClick;
import com.elnovia.jiyouappforandroid.interfaces.IItemOnLongClick;
import com.elnovia.jiyouappforandroid.ui.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BiaoQianView<T> extends LinearLayout {
	protected IItemOnClick<T> mItemOnClick;
	protected IItemOnLongClick<T> mItemOnLongClick;
	protected TextView biaoti;
	protected LinearLayout lLayout;
	/**
	 * Read once in initView for subclasses to style their tags. getDimension returns pixels, so
	 * subclasses set text size in pixel units.
	 */
	protected int color;
	protected float dimension;
	/**
	 * Position i here matches child i of lLayout, which removeBQView depends on.
	 */
	protected List<T> mData;
	
	public BiaoQianView(Context context) {
		this(context, null);
	}

	public BiaoQianView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public BiaoQianView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		Resources rs = getResources();
		color = rs.getColor(android.R.color.white);
		dimension = rs.getDimension(R.dimen.font_14);
		// Inflating with this as root attaches the layout to this view, so the findViewById calls
		// below find the title and the tag container.
		inflate(getContext(), R.layout.view_xinjianchuyou_biaoqian, this);
		biaoti = (TextView) findViewById(R.id.biaoti_view_mudidi);
		lLayout = (LinearLayout) findViewById(R.id.llayout_view_duohangshurukuang);
	}

	public void setBiaoTiVisible(int visibility) {
		biaoti.setVisibility(visibility);
	}

	public void setItemOnClick(IItemOnClick<T> itemOnClick) {
		this.mItemOnClick = itemOnClick;
	}

	public void setItemOnLongClick(IItemOnLongClick<T> itemOnLongClick) {
		this.mItemOnLongClick = itemOnLongClick;
	}

	/**
	 * 给标签绑定数据
	 */
	public void bindData(List<T> data) {
		if (data != null) {
			// The list is adopted as passed, not copied. The views of earlier data are removed first.
			this.mData = data;
			lLayout.removeAllViews();
			for (T value : mData) {
				addBQView(value);
			}
		}
	}
	/**
	 * 添加标签数据
	 */
	public void addBQData(T data) {
		if (data != null) {
			if (mData == null) {
				mData = new ArrayList<T>();			
			}
			// After bindData this may be the caller's own list, so appending here also changes
			// that list.
			mData.add(data);
			addBQView(data);
		}
	}
	//获取标签的数据
	public List<T> getData(){
		return mData;
	}
	/**
	 * 移除选中的标签
	 */
	public void removeBQView(int position){
		// position must be valid for both mData and lLayout. The two stay in step while items are
		// added only through bindData and addBQData.
		mData.remove(position);
		lLayout.removeViewAt(position);
	}
	
	protected abstract void addBQView(T value) ;
	
	/**
	 * Captures one item when its tag is built and passes it to the item click callback, if one is
	 * set.
	 */
	public class ItemOnClickListeren implements OnClickListener{
		private  T mData ;
		public ItemOnClickListeren(T data) {
			this.mData = data;
		}
		@Override
		public void onClick(View v) {
			if (mItemOnClick != null) {
				mItemOnClick.itemOnClick(mData);
			}
		}
	}

	public class ItemOnLongClickListeren implements OnLongClickListener{
		private  T mData ;
		public ItemOnLongClickListeren(T data) {
			this.mData = data;
		}
		@Override
		public boolean onLongClick(View v) {
			if (mItemOnLongClick != null) {
				mItemOnLongClick.itemOnLongClick(mData);
			}
			// Returning true consumes the long press, so the same touch does not also fire the
			// click listener.
			return true;
		}
	}

}
