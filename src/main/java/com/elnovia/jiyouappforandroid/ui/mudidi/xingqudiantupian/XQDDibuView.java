/*
 * Bottom bar for one picture that shows its comment and like counts, toggles the like state
 * through the server, and opens the comment screen. bindData stores the picture entry that every
 * click handler and update method reads, so it must run before any of them. Like and unlike share
 * the inherited mLoading flag, which allows one request at a time and is cleared on both success
 * and error. External count updates arrive through updateXihuanChuyouNum and updatePinglunNum and
 * apply only when their id matches the bound picture.
 */
package com.elnovia.jiyouappforandroid.ui.mudidi.xingqudiantupian;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.elnovia.jiyouappforandroid.entity.EAnpaixingchengPics;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.mudidi.XQDPingLunAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view.DiBuView;
import com.android.volley.VolleyError;
import com.elnovia.widgt.XuToast;

import org.json.JSONException;
import org.json.JSONObject;

public class XQDDibuView extends DiBuView {
	private EAnpaixingchengPics mData;
	private String mName;

	public void setName(String name) {
		this.mName = name;
	}

	public XQDDibuView(Context context) {
		this(context, null);
	}

	public XQDDibuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setOnClickListener() {
		xihuan.setOnClickListener(new XHTPOnClickListener());
		pinglun.setOnClickListener(new PLOnClickListener());
		xiazai.setVisibility(View.INVISIBLE);
		xiazai.setOnClickListener(new XZOnClickListener());
		fenxiang.setOnClickListener(new FXOnClickListener());
	}

	public void bindData(EAnpaixingchengPics data) {
		mData = data;

		int commentNum = data.getCommentNum();
		pinglun.setText(String.valueOf(commentNum));

		int loveNum = data.getLoveNum();
		xihuan.setText(String.valueOf(loveNum));
		// The like button's selected state mirrors whether the member already likes this picture,
		// with 1 meaning yes.
		xihuan.setSelected(data.getMemLoveThis() == 1);
	}

	protected void xihuanTupian() {
		// A tap while a like or unlike request is pending is ignored.
		if (!mLoading) {
			mLoading = true;
			JSONObject jsonP = new JSONObject();
			try {
				jsonP.put("memberid", CommonTools.getUser().getId());
				jsonP.put("pictureid", mData.getId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			GetDataManager.get("_c=Memberlove&_a=LikePicture", jsonP, new IVolleyResponse<String>() {

				@Override
				public void onErrorListener(VolleyError error) {
					mLoading = false;
				}

				@Override
				public void onResponse(String response) {
					// On success the count changes locally by one instead of being reloaded: 12
					// becomes 13 and the button turns selected.
					mLoading = false;
					XuToast.show(xhCG);
					xihuan.setSelected(true);
					mData.setLoveNum(mData.getLoveNum() + 1);
					xihuan.setText(String.valueOf(mData.getLoveNum()));
				}
			}, String.class, null);
		}
	}

	protected void quxiaoXihuanTupian() {
		if (!mLoading) {
			mLoading = true;
			JSONObject jsonP = new JSONObject();
			try {
				jsonP.put("memberid", CommonTools.getUser().getId());
				jsonP.put("pictureid", mData.getId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			GetDataManager.get("_c=Memberlove&_a=DislikePicture", jsonP, new IVolleyResponse<String>() {
				@Override
				public void onErrorListener(VolleyError error) {mLoading = false;
				}

				@Override
				public void onResponse(String response) {
					// The reverse of the like case: 13 becomes 12 and the button is deselected.
					mLoading = false;
					XuToast.show(qxxhCG);
					xihuan.setSelected(false);
					mData.setLoveNum(mData.getLoveNum() - 1);
					xihuan.setText(String.valueOf(mData.getLoveNum()));
				}
			}, String.class, null);
		}
	}

	@Override
	public void updateXihuanChuyouNum(int count, String id) {
		if (mData != null && mData.getId().equals(id)) {
			boolean select = xihuan.isSelected();
			// The selection is inferred from the direction of change. A stored 5 and a new 4
			// deselects, 5 and 6 selects, and equal counts keep the current state.
			if (mData.getLoveNum() - count > 0) {
				select = false;
			} else if (mData.getLoveNum() - count < 0) {
				select = true;
			}
			xihuan.setSelected(select);
			mData.setLoveNum(count);
			xihuan.setText(String.valueOf(mData.getLoveNum()));
		}
	}

	private class XHTPOnClickListener implements OnClickListener {

		public XHTPOnClickListener() {
		}

		@Override
		public void onClick(View v) {
			// The current selection picks the request, so each tap toggles the like state.
			if (!xihuan.isSelected()) {
				xihuanTupian();
			} else {
				quxiaoXihuanTupian();
			}
		}
	}

	private class PLOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getContext(), XQDPingLunAct.class);
			intent.putExtra("pictureid", mData.getId());
			// Passes the current like state and the name set by setName, which is null if setName
			// was never called.
			intent.putExtra("xihuanselect", xihuan.isSelected());
			intent.putExtra("xqdname", mName);
			getContext().startActivity(intent);
		}
	}

	private class XZOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
		}
	}

	private class FXOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
		}
	}

	@Override
	public void updatePinglunNum(int count, String id) {
		// Counts for other pictures are ignored, and nothing changes before bindData has run.
		if (mData != null && mData.getId().equals(id)) {
			pinglun.setText(String.valueOf(count));
		}
	}

}
