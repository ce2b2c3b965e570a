/*
 * Shows two toggle counters for one city, each backed by a server record: one uses the Favorite
 * endpoints and the other the Membergo endpoints. bindData fills both child views from a JChengShi
 * and records their starting flags. It also looks up the city's parent_id in the local regions
 * table, which becomes the province id sent by later add requests. A click flips the child view's
 * activated state at once and posts the add or delete; on success it updates mData and the shown
 * count, and on error it restores the previous state. When the view leaves the window, each flag
 * that differs from its bound value is reported through EXingqudian.
 */
package com.elnovia.jiyouappforandroid.ui.mudidi.chengshi;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elnovia.jiyouappforandroid.database.ICursorListener;
import com.elnovia.jiyouappforandroid.database.XuDbQueryParams;
import com.elnovia.jiyouappforandroid.database.XuSQLiteOpenHelper;
import com.elnovia.jiyouappforandroid.entity.EChengShi;
import com.elnovia.jiyouappforandroid.entity.ERegions;
import com.elnovia.jiyouappforandroid.entity.EXingqudian;
import com.elnovia.jiyouappforandroid.entity.JChengShi;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.android.volley.VolleyError;
import com.elnovia.widgt.XuToast;

import org.json.JSONException;
import org.json.JSONObject;

public class HeaderQuguoShoucang extends LinearLayout {

	private ViewHeaderChengShi quguo, shoucang;

	private JChengShi mData;
	/**
	 * Toast texts loaded once in initView and shown after each successful add or removal.
	 */
	private String tjqgcg, qxqgcg, tjsccg, qxsccg;

	/**
	 * Busy flags, one per toggle. While a flag is true, clicks on that toggle do nothing, so at
	 * most one request per toggle is in flight; both callbacks of every request clear it.
	 */
	private boolean isRequestF, isRequestG;

	public HeaderQuguoShoucang(Context context) {
		this(context, null);
	}

	public HeaderQuguoShoucang(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public HeaderQuguoShoucang(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		setOrientation(LinearLayout.HORIZONTAL);

		Context ctx = getContext();

		inflate(ctx, R.layout.header_chengshi, this);
		quguo = (ViewHeaderChengShi) findViewById(R.id.quguo);
		shoucang = (ViewHeaderChengShi) findViewById(R.id.shoucang);

		tjsccg = ctx.getString(R.string.tjscchenggong);
		qxsccg = ctx.getString(R.string.qxscchenggong);
		tjqgcg = ctx.getString(R.string.tjqgchenggong);
		qxqgcg = ctx.getString(R.string.qxqgchenggong);
	}

	/**
	 * Must run before any click or detach, since the click handlers and onDetachedFromWindow read
	 * mData.
	 */
	public void bindData(JChengShi response) {
		this.mData = response;

		EChengShi leftData = new EChengShi();
		leftData.setName(getContext().getString(R.string.quguo));
		leftData.setResId(R.drawable.quguo_4);
		leftData.setNum(response.getJoinnum());
		// The activated state mirrors the server flag, where 1 means set and any other value shows
		// as inactive.
		quguo.setZuobianActived(response.getIsGo() == 1);
		quguo.bindHeaderData(leftData);
		quguo.setOnClickListener(quguoOnClickListener);

		EChengShi rightData = new EChengShi();
		rightData.setName(getContext().getString(R.string.shoucang));
		rightData.setResId(R.drawable.shoucang_4);
		rightData.setNum(response.getFavoritenum());
		shoucang.setZuobianActived(response.getIsFavorite() == 1);
		shoucang.bindHeaderData(rightData);
		shoucang.setOnClickListener(shoucangOnClickListener);

		XuDbQueryParams params = new XuDbQueryParams();
		params.setColumns(new String[] { "parent_id" });
		// Selects the row whose region_id is this city id; its parent_id is stored as the province
		// id.
		params.setSelection("region_id = " + mData.getCityid());

		new XuSQLiteOpenHelper(getContext()).query(
				new ERegions().getTableNames()[0], params, cursorListener);

		// Starting flags, compared in onDetachedFromWindow to decide whether a change must be
		// reported.
		initChangeF = response.getIsFavorite();
		initChangeG = response.getIsGo();
	}

	private ICursorListener cursorListener = new ICursorListener() {

		@Override
		public void queryEndWithCursorIsHasData(boolean isHasData) {
		}

		@Override
		public void getCursor(Cursor cursor) {
			// Reads column 0, the only requested column (parent_id); a null cursor leaves the
			// province id as it was.
			if (cursor != null)
				mData.setProvinceid(cursor.getString(0));
		}
	};

	private OnClickListener quguoOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Chooses by the flag in mData, which changes only after a server success, not by the
			// view state that was flipped ahead of the response.
			if (mData.getIsGo() == 1)
				deleteToQuguo();
			else
				addToQuguo();
		}
	};

	private OnClickListener shoucangOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mData.getIsFavorite() == 1)
				deleteToShoucang();
			else
				addToShoucang();
		}
	};

	private void addToShoucang() {
		if (!isRequestF) {
			isRequestF = true;
			// Shown as active before the response arrives; onErrorListener sets it back to
			// inactive.
			shoucang.setZuobianActived(true);
			JSONObject jsonP = new JSONObject();
			try {
				jsonP.put("memberid", CommonTools.getUser().getId());
				jsonP.put("provinceid", mData.getProvinceid());
				jsonP.put("cityid", mData.getCityid());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			GetDataManager.post("_c=Favorite&_a=Add", jsonP,
					new IVolleyResponse<String>() {

						@Override
						public void onResponse(String response) {
							mData.setIsFavorite(1);
							// The response body is kept as the favorite id, which deleteToShoucang
							// later sends as "id".
							mData.setFavoriteId(response);
							mData.setFavoritenum(mData.getFavoritenum() + 1);

							shoucang.setYoubianNum(mData.getFavoritenum());
							XuToast.show(tjsccg);

							isRequestF = false;
						}

						@Override
						public void onErrorListener(VolleyError volleyError) {
							shoucang.setZuobianActived(false);
							isRequestF = false;
						}
					}, String.class, null);
		}
	}

	private void deleteToShoucang() {
		if (!isRequestF) {
			isRequestF = true;
			shoucang.setZuobianActived(false);
			JSONObject jsonP = new JSONObject();
			try {
				jsonP.put("id", mData.getFavoriteId());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			GetDataManager.post("_c=Favorite&_a=Delete", jsonP,
					new IVolleyResponse<String>() {

						@Override
						public void onResponse(String response) {
							mData.setIsFavorite(0);
							// Clamped at zero: a count of 3 becomes 2, and a count of 0 stays 0
							// instead of going to -1.
							mData.setFavoritenum((mData.getFavoritenum() - 1) <= 0 ? 0
									: (mData.getFavoritenum() - 1));

							shoucang.setYoubianNum(mData.getFavoritenum());
							XuToast.show(qxsccg);

							isRequestF = false;
						}

						@Override
						public void onErrorListener(VolleyError volleyError) {
							shoucang.setZuobianActived(true);
							isRequestF = false;
						}
					}, String.class, null);
		}
	}

	private void addToQuguo() {
		if (!isRequestG) {
			isRequestG = true;
			quguo.setZuobianActived(true);
			JSONObject jsonP = new JSONObject();
			try {
				jsonP.put("memberid", CommonTools.getUser().getId());
				jsonP.put("provinceid", mData.getProvinceid());
				jsonP.put("cityid", mData.getCityid());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			GetDataManager.post("_c=Membergo&_a=Add", jsonP,
					new IVolleyResponse<String>() {

						@Override
						public void onResponse(String response) {
							mData.setIsGo(1);
							// Kept as the go id, which deleteToQuguo sends to CancelGo together
							// with the member id.
							mData.setGoId(response);
							mData.setJoinnum(mData.getJoinnum() + 1);

							quguo.setYoubianNum(mData.getJoinnum());
							XuToast.show(tjqgcg);

							isRequestG = false;
						}

						@Override
						public void onErrorListener(VolleyError volleyError) {
							quguo.setZuobianActived(false);
							isRequestG = false;
						}
					}, String.class, null);
		}
	}

	protected void deleteToQuguo() {
		if (!isRequestG) {
			isRequestG = true;
			quguo.setZuobianActived(false);
			JSONObject jsonP = new JSONObject();
			try {
				jsonP.put("id", mData.getGoId());
				jsonP.put("memberid", CommonTools.getUser().getId());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			GetDataManager.post("_c=Membergo&_a=CancelGo", jsonP,
					new IVolleyResponse<String>() {

						@Override
						public void onResponse(String response) {
							mData.setIsGo(0);
							// Same zero clamp as the favorite count: 1 becomes 0, and 0 stays 0.
							mData.setJoinnum(mData.getJoinnum() - 1 <= 0 ? 0
									: mData.getJoinnum() - 1);

							quguo.setYoubianNum(mData.getJoinnum());
							XuToast.show(qxqgcg);

							isRequestG = false;
						}

						@Override
						public void onErrorListener(VolleyError volleyError) {
							quguo.setZuobianActived(true);
							isRequestG = false;
						}
					}, String.class, null);
		}
	}

	/**
	 * Flag values captured in bindData, using the same 1 and 0 encoding as mData.
	 */
	private int initChangeF, initChangeG;

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Example: bound with isFavorite 0, the user adds, the flag is now 1, so the city is
		// reported with true. Adding and then removing returns the flag to 0, so nothing is
		// reported.
		int changeF = mData.getIsFavorite();
		if (initChangeF != changeF) {
			if (changeF == 1)
				EXingqudian.notifyMDDFItemChanged(true, mData.getCityid());
			else
				EXingqudian.notifyMDDFItemChanged(false, mData.getCityid());
		}

		int changeG = mData.getIsGo();
		if (initChangeG != changeG) {
			if (changeG == 1)
				EXingqudian.notifyMDDGItemChanged(true, mData.getCityid());
			else
				EXingqudian.notifyMDDGItemChanged(false, mData.getCityid());
		}
	}
}
