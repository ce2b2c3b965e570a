/*
 * Inflates a two-part header cell: the left text carries the icon, name and activated state, and
 * the right text shows a count that can be updated on its own.
 */
package com.elnovia.jiyouappforandroid.ui.mudidi.chengshi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.entity.EChengShi;
import com.elnovia.jiyouappforandroid.ui.R;

public class ViewHeaderChengShi extends RelativeLayout{

	private TextView zuobian,youbian;
	
	public ViewHeaderChengShi(Context context){
		this(context, null);
	}
	
	public ViewHeaderChengShi(Context context, AttributeSet attrs){
		super(context, attrs);
		initView();
	}
	
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_header_chengshi, this);
		
		zuobian = (TextView) findViewById(R.id.header_zuobian);
		youbian = (TextView) findViewById(R.id.header_youbian);
	}
	
	public void bindHeaderData(EChengShi data){
		// Uses the relative start slot, so the icon follows layout direction and is drawn on the
		// right in right-to-left layouts.
		zuobian.setCompoundDrawablesRelativeWithIntrinsicBounds(data.getResId(), 0, 0, 0);
		zuobian.setText(data.getName());
		youbian.setText(String.valueOf(data.getNum()));
	}
	
	/**
	 * Sets only the activated state, which state-based drawables or colors on the left text can
	 * react to.
	 */
	public void setZuobianActived(boolean isActived){
		zuobian.setActivated(isActived);
	}
	
	/**
	 * Changes only the count, leaving the icon and name from bindHeaderData untouched.
	 */
	public void setYoubianNum(int num){
		youbian.setText(String.valueOf(num));
	}
}
