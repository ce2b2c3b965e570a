/*
 * Variant of ViewXiHuan whose list action opens XihuanTupianDeRenAct for one picture, passing the
 * id given to setPictureId.
 */
package com.elnovia.jiyouappforandroid.ui.mudidi.xingqudiantupian;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.elnovia.jiyouappforandroid.ui.comm.ViewXiHuan;
import com.elnovia.jiyouappforandroid.ui.mudidi.XihuanTupianDeRenAct;

public class ViewXihuanTuPian extends ViewXiHuan {
	private String mPictureId;

	public ViewXihuanTuPian(Context context) {
		this(context, null);
	}

	public ViewXihuanTuPian(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void toXihuanDeRenAct() {
		Intent intent = new Intent(getContext(), XihuanTupianDeRenAct.class);
		intent.putExtra("pictureid", mPictureId);
		getContext().startActivity(intent);
	}

	/**
	 * Call this before the action can fire; until then the pictureid extra is null.
	 */
	public void setPictureId(String pictureid) {
		mPictureId = pictureid;
	}
}
