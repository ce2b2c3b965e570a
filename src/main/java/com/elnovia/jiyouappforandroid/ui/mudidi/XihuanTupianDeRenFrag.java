/*
 * Lists the users who liked one picture, reusing the list, paging fields and adapter of
 * XihuanChuyouDeRenFrag and overriding only the title and the request. The picture id comes from
 * the host intent's "pictureid" extra. Each response is appended to mData, the adapter gets the
 * whole list again, the more-pages flag is recomputed against the server total, and PAGE_INDEX
 * advances for the next request.
 */
package com.elnovia.jiyouappforandroid.ui.mudidi;

import android.os.Bundle;

import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.entity.JUser;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.XihuanChuyouDeRenFrag;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XihuanTupianDeRenFrag extends XihuanChuyouDeRenFrag{
	private String mPictureid;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so the field is set from the start of the parent's creation.
		mPictureid = getActivity().getIntent().getStringExtra("pictureid");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setTitleView(TitleView titleView) {
		titleView.setZuoBianVisible();
		titleView.setZhongJianText(R.string.xihuantupianderen);
	}
	
	@Override
	protected void requestData() {
		JSONObject jsonP = new JSONObject();
		try {
			jsonP.put("pictureid", mPictureid);
			// This is the id of CommonTools.getUser(), not of the picture's owner.
			jsonP.put("memberid", CommonTools.getUser().getId());
			jsonP.put("page", PAGE_INDEX);
			jsonP.put("pagecount", PAGE_SIZE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GetDataManager.get("_c=Memberlove&_a=GetLovePictureMembers",
				jsonP,
				new IVolleyResponse<JUser>() {
					@Override
					public void onResponse(JUser response) {
						if (response != null) {
							// The list is created lazily on the first response and then reused, so
							// later pages are added to it.
							if (mData == null) {
								mData = new ArrayList<EUser>();
							}
							List<EUser> data = response.getData();
							// If a response has no data list, mData and the adapter stay as they
							// are, but the flag and the page index below are still updated.
							if(data!=null){
								mData.addAll(data);
								mAdapter.updateData(mData);
							}
							// The flag compares items held with the server total: 20 held of a
							// total_count of 45 gives true, and 45 of 45 gives false.
							setNotifyHasMore(mData.size() < response.getTotal_count());
							// The page advances after every non-null response, including one whose
							// data list was null.
							PAGE_INDEX++;
						}
					}

					@Override
					public void onErrorListener(VolleyError error) {
					}
				}, JUser.class, null);
	}
}
