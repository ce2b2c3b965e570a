/*
 * Tags whose items are checkboxes. Each CheckBoxData gives its tag's id, text, checked and enabled
 * state. A change listener writes the box's state back into the item, so getCheckedData reports
 * the user's current choices from mData without reading the views.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.CheckBoxData;

import java.util.ArrayList;
import java.util.List;

public class BiaoqianChuyouView extends BiaoQianView<CheckBoxData> {

	public BiaoqianChuyouView(Context context) {
		this(context, null);
	}

	public BiaoqianChuyouView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void addBQView(final CheckBoxData value) {
		CheckBox biaoqian = (CheckBox) inflate(getContext(), R.layout.view_xinjianchuyou_biaoqian_checkbox, null);
		// The view id comes from the item's Id. The padding is in pixels, and the text size uses
		// the base class's pixel dimension.
		biaoqian.setId(value.Id);
		biaoqian.setText(value.Name);
		biaoqian.setTextColor(color);
		biaoqian.setPadding(4, 0, 4, 0);
		biaoqian.setChecked(value.isChecked);
		biaoqian.setEnabled(value.isEnable);
		biaoqian.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
		biaoqian.setOnClickListener(new ItemOnClickListeren(value));
		biaoqian.setOnLongClickListener(new ItemOnLongClickListeren(value));
		biaoqian.setOnCheckedChangeListener(new CheckedChanged(value));
		biaoqian.setBackgroundResource(R.drawable.biaoqian_lanhui_drawable);
		lLayout.addView(biaoqian);
	}
	//获取处于选中状态的数据
	public List<CheckBoxData> getCheckedData(){
		// Returns null when no data has been bound, and an empty list when nothing is checked.
		List<CheckBoxData> checkedData = null;
		if (mData != null) {
			checkedData = new ArrayList<CheckBoxData>(mData.size());
			for (CheckBoxData data : mData) {
				if (data.isChecked) {
					checkedData.add(data);
				}
			}
		}
		return checkedData;
	}
	
	private class CheckedChanged implements CompoundButton.OnCheckedChangeListener{
		private CheckBoxData data;
		public CheckedChanged(CheckBoxData d) {
			this.data = d;
		}
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Writing back here keeps the item's isChecked equal to the box, which getCheckedData
			// reads.
			data.isChecked = isChecked;
		}
		
	}

}
