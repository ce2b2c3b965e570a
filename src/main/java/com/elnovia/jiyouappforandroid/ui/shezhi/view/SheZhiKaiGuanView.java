/*
 * A white settings row that inflates view_shezhikaiguan and holds an icon, a title and a
 * KaiGuanView switch. Toggling, reading the on state and click handling are all passed to the
 * switch, so the row itself keeps no state of its own.
 */
package com.elnovia.jiyouappforandroid.ui.shezhi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view.KaiGuanView;

/**
 * 设置里面的开关View
 * 
 *
 */
public class SheZhiKaiGuanView extends RelativeLayout{
	private ImageView icon;
	private TextView title;
	private KaiGuanView kaiguan;
	
	
	public SheZhiKaiGuanView(Context context) {
		this(context, null);
	}
	
	public SheZhiKaiGuanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The white background is set in code, so it applies whichever layout the row is placed
		// in.
		setBackgroundColor(getResources().getColor(R.color.white));
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_shezhikaiguan, this);
		icon = (ImageView) findViewById(R.id.id_icon);
		title = (TextView) findViewById(R.id.id_title);
		kaiguan = (KaiGuanView) findViewById(R.id.id_kaiguan);
	}
	
	public void setTitle(String text){
		this.title.setText(text);
	}
	
	public void setTitleColor(int color){
		this.title.setTextColor(color);
	}
	
	public void setTitleSize(float size){
		// The size is taken as raw pixels, not sp. For example, 30f gives 30px whatever the user's
		// font scale.
		this.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
	
	public void setIcon(int iconid){
		// Setting an icon always makes it visible, whatever its earlier visibility.
		this.icon.setVisibility(View.VISIBLE);
		this.icon.setImageResource(iconid);
	}
	
	public void toggleKaiGuanView(){
		this.kaiguan.toggleSwitcher();
	}
	
	public boolean getKaiGuanViewOpen(){
		return this.kaiguan.shifoudakai();
	}
	
	/**
	 * The listener goes on the switch, not on the whole row, so taps elsewhere on the row do not
	 * trigger it.
	 */
	public void setViewOnClickListener(View.OnClickListener l){
		this.kaiguan.setViewOnClickListener(l);
	}
	
}
