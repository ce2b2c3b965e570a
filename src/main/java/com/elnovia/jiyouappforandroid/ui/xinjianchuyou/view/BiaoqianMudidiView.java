/*
 * Destination tags, one checkbox per region, labelled with the region name. Every tag starts
 * checked, and this view, as each box's change listener, turns a box straight back on when it is
 * unchecked, so the tags always stay checked. Clicks and long clicks still reach the item
 * callbacks.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.elnovia.jiyouappforandroid.entity.ERegions;
import com.elnovia.jiyouappforandroid.ui.R;

public class BiaoqianMudidiView extends BiaoQianView<ERegions> implements CompoundButton.OnCheckedChangeListener{

	public BiaoqianMudidiView(Context context) {
		this(context, null);
	}

	public BiaoqianMudidiView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void addBQView(final ERegions value) {
		
		CheckBox biaoqian = (CheckBox) inflate(getContext(), R.layout.view_xinjianchuyou_biaoqian_checkbox, null);
		// The region id must parse as an int, or parseInt throws a NumberFormatException and the
		// tag is not added.
		biaoqian.setId(Integer.parseInt(value.getRegion_id()));
		biaoqian.setText(value.getRegion_name());
		biaoqian.setTextColor(color);
		biaoqian.setPadding(4, 0, 4, 0);
		biaoqian.setChecked(true);
		biaoqian.setTextSize(TypedValue.COMPLEX_UNIT_PX,dimension);
		biaoqian.setOnClickListener(new ItemOnClickListeren(value));
		biaoqian.setOnCheckedChangeListener(this);
		biaoqian.setOnLongClickListener(new ItemOnLongClickListeren(value));
		biaoqian.setBackgroundResource(R.drawable.biaoqian_lanhui_drawable);
		lLayout.addView(biaoqian);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking is undone at once, so a tap can only fire the click callback.
		if (!isChecked) {
			buttonView.setChecked(true);
		}
	}
}
