/*
 * A like view for a trip that opens the list of people who liked that trip.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.elnovia.jiyouappforandroid.ui.comm.ViewXiHuan;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.XihuanChuyouDeRenAct;

public class ViewXihuanChuyou extends ViewXiHuan {

	private String mJourneyId;

	public ViewXihuanChuyou(Context context) {
		this(context, null);
	}

	public ViewXihuanChuyou(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void toXihuanDeRenAct() {
		Intent intent = new Intent(getContext(), XihuanChuyouDeRenAct.class);
		// The id comes from setJourneyId; if that was never called, the extra is null.
		intent.putExtra("journeyid", mJourneyId);
		getContext().startActivity(intent);
	}

	public void setJourneyId(String journeyId) {
		this.mJourneyId = journeyId;
	}
}
