/*
 * Renders one search-result block: a title with a coloured leading line, and a tag row bound to a
 * fixed list. Every constructor funnels into the three-argument one, which inflates the layout
 * into this view and caches both children, so bindData works only after construction has found
 * them.
 */
package com.elnovia.jiyouappforandroid.ui.sousuo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.CheckBoxData;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view.BiaoqianChuyouView;

import java.util.ArrayList;
import java.util.List;

public class ItemSouSuo extends LinearLayout {
	public static final String MUDIDI_FRAG_HAS_TITLE = "HasTitle";
	public static final String MUDIDI_FRAG_MING_CHENG = "MingCheng";

	private TextView title;//标题
	private BiaoqianChuyouView biaoqian;  //推荐或标签
	
	//数据
	private List<CheckBoxData> mCheckData;

	public ItemSouSuo(Context context) {
		this(context, null);
	}

	public ItemSouSuo(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ItemSouSuo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_sousuo,
				this);

		title = (TextView) findViewById(R.id.title_item_sousuo);
		biaoqian = (BiaoqianChuyouView) findViewById(R.id.biaoqian_item_sousuo);
	}

	/**
	 * Picks the title's left drawable by position and rebuilds the tag list on every call.
	 * Position 0 gets the blue line, and any other value, such as 3, gets the red one. The two tag
	 * entries are fixed labels, so every position shows the same tags.
	 */
	public void bindData(int position) {
		if(position == 0)
			title.setCompoundDrawablesWithIntrinsicBounds(R.drawable._2_blue_line, 0, 0, 0);
		else
			title.setCompoundDrawablesWithIntrinsicBounds(R.drawable._2_red_line, 0, 0, 0);
		
		mCheckData = new ArrayList<CheckBoxData>(2);
		CheckBoxData tmp = new CheckBoxData();
		tmp.Name = "十月推荐";
		mCheckData.add(tmp);
		
		tmp = new CheckBoxData();
		tmp.Name = "人气旅行";
		mCheckData.add(tmp);

		biaoqian.bindData(mCheckData);
	}
}
