/*
 * Builds an AlertDialog from resource ids that must be set before the dialog is shown. A title,
 * item array or message is added only when its id is non-zero. A chosen item is passed to the
 * listener, if one is set, and the dialog then closes.
 */
package com.elnovia.jiyouappforandroid.ui.comm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.elnovia.jiyouappforandroid.ui.BaseDialogFrag;

public class PickDialogFrag extends BaseDialogFrag{
	/**
	 * 回调接口
	 */
	public static interface NoticeDialogListener {
		public void onDialogClick(DialogInterface dialogInterface, int which);
	}
	
	private NoticeDialogListener mListener;
	
	/*
	 * 数组的id
	 */
	protected int mArrayId;
	/*
	 * 内容
	 */
	protected int mMessageId;
	
	protected int mTitle;
	
	protected Activity mAct;
	
	public PickDialogFrag() {
	}
	
	public PickDialogFrag(Activity act) {
		mAct=act;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Zero means unset, since int fields default to 0.
		if(mTitle!=0){
			builder.setTitle(mTitle);
		}
		if(mArrayId!=0){
			builder.setItems(mArrayId, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (mListener != null) {
						mListener.onDialogClick(dialog, which);
					}
					// The dialog closes after every pick, whether or not a listener is set.
					dismiss();
				}
			});
		}
		if(mMessageId!=0){
			builder.setMessage(mMessageId);
		}
		return builder.create();
	}
	
	/**
	 * 设置监听器
	 * @param listener
	 */
	public void setListener(NoticeDialogListener listener) {
		this.mListener=listener;
	}

	public void setTitle(int resId) {
		mTitle=resId;
		
	}

	public void setItemsArrayId(int arrayId) {
		mArrayId=arrayId;
	}

}
