/*
 * Confirms removing a third-party binding. The caller builds the dialog with an activity, then
 * sets the message resource, platform type and switch view. OK posts memberid and platformtype to
 * CancelThirdBind, and only a successful reply shows the toast and flips the switch. Cancel just
 * dismisses.
 */
package com.elnovia.jiyouappforandroid.ui.shezhi.frag;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.comm.PickDialogFrag;
import com.elnovia.jiyouappforandroid.ui.shezhi.view.SheZhiKaiGuanView;
import com.android.volley.VolleyError;
import com.elnovia.widgt.XuToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解除绑定
 */
public class JiechuBangdingDialogFrag extends PickDialogFrag {

    /**
     * The switch to flip after a successful unbind; it must be set before the user confirms.
     */
    private SheZhiKaiGuanView mShezhiKaiguanView;
    /**
     * Sent as "platformtype"; if it is null, JSONObject.put drops the key from the request.
     */
    private String platformtype;//平台类型
    private String jiechubangdingchenggong;//解除绑定成功
    public JiechuBangdingDialogFrag(Activity act) {
        super(act);
        // Read from the given activity so the success toast needs no attached fragment later.
        jiechubangdingchenggong = act.getString(R.string.jiechubangdingchenggong);
    }

    /**
     * For the system's re-creation (a rotation). The switch to flip and the platform were set by
     * the caller and are gone, so the re-created dialog closes at once.
     */
    public JiechuBangdingDialogFrag() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // dismissAllowingStateLoss is used because onStart may run after the state is saved, where
        // a plain dismiss would throw.
        if (mAct == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Title and message are optional resource ids; zero means the dialog shows none.
        if (mTitle != 0) {
            builder.setTitle(mTitle);
        }

        if (mMessageId != 0) {
        	builder.setMessage(mMessageId);
        }
        // The dialog closes on the click itself; the unbind request finishes later, in the
        // background.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
		        JSONObject jsonP = new JSONObject();
				try {
					jsonP.put("memberid", CommonTools.getUser().getId());
					jsonP.put("platformtype", platformtype);

				} catch (JSONException e) {
					e.printStackTrace();
				}

				GetDataManager.post("_c=MemberThirdpart&_a=CancelThirdBind", jsonP, new IVolleyResponse<String>() {
					
					@Override
					public void onResponse(String response) {
						XuToast.show(jiechubangdingchenggong);
						// On failure nothing changes, so the switch keeps showing the bound state.
						mShezhiKaiguanView.toggleKaiGuanView();
					}
					
					@Override
					public void onErrorListener(VolleyError error) {
						
					}
				}, String.class, null);
			}
		});
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	JiechuBangdingDialogFrag.this.dismiss();
                    }
                }
        );
        return builder.create();
    }
    
    public void setMessageId(int messageId) {
    	mMessageId = messageId;
    }

    public void setPlatformtype(String platformtype) {
    	this.platformtype = platformtype;
    }
    
    public void setKaiguanView(SheZhiKaiGuanView shezhiKaiguanView) {
    	mShezhiKaiguanView = shezhiKaiguanView;
    }
}
