/*
 * When a row of the inherited list dialog is tapped, posts a request that pairs the tapped
 * journey's id with the optional interestid argument and the current user's id, then closes the
 * dialog at once. The reply only triggers a success toast, whose text was read earlier while the
 * fragment was attached.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.android.volley.VolleyError;
import com.elnovia.widgt.XuToast;

import org.json.JSONException;
import org.json.JSONObject;

public class ChuYouLieBiaoMiaoshuDialogFrag extends ChuYouLieBiaoDialogFrag {
	private String tianjiachenggong;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read here rather than in the reply, because the reply can arrive after dismiss() has
		// detached the fragment and getActivity() no longer works.
		tianjiachenggong=getActivity().getString(R.string.tianjiachenggong);
	}
	@Override
	protected AdapterView.OnItemClickListener itemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject jsonP=new JSONObject();
				Bundle arguments = getArguments();
				try {
					// Without arguments the body simply lacks interestid; the journey and member
					// ids are still sent.
					if (arguments!=null) {
						jsonP.put("interestid",arguments.getString("interestid"));
					}
					jsonP.put("journeyid",mData.get(position).getId());
					jsonP.put("memberid",CommonTools.getUser().getId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				GetDataManager.post("_c=JourneyInterest&_a=AddToJourney", jsonP, new IVolleyResponse<String>() {

						@Override
						public void onResponse(String response) {
							XuToast.show(tianjiachenggong);
						}

						@Override
						public void onErrorListener(VolleyError error) {
						}
					}, String.class, null);
				// Runs straight after the post is queued, not after the reply, and the error
				// callback is empty, so only a success gives the user feedback.
				dismiss();
			}
		};
	}

}
