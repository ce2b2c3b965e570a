/*
 * Wraps a DatePickerDialog whose callback, start date, title and earliest date are set with
 * setters before the dialog is shown. onCreateDialog reads them all when it builds the dialog.
 * With no date set, the picker starts on today.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import com.elnovia.jiyouappforandroid.ui.BaseDialogFrag;

import java.util.Calendar;
import java.util.Date;

public class DatePickerDialogFrag extends BaseDialogFrag{
	private DatePickerDialog.OnDateSetListener callBack;
	private Date mCurDate;
	private String mTilte;
	private int mTitleId;
	/**
	 * Milliseconds passed to DatePicker.setMinDate; left at 0 unless setDialogMinDate is called.
	 */
	private long mDialogMinDate;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar calendar = Calendar.getInstance();
		if (mCurDate!=null) {
			calendar.setTime(mCurDate);
		}
		// Calendar months count from zero, which is what DatePickerDialog expects, so the month is
		// passed as it is.
		DatePickerDialog datePicker=new DatePickerDialog(getActivity(), callBack, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		// A resource id wins over a string title; setTitleMsg(String) clears the id, so whichever
		// setter ran last decides.
		if (mTitleId != 0) {
			mTilte = getActivity().getString(mTitleId);
		}
		datePicker.setTitle(mTilte);
		DatePicker picker = datePicker.getDatePicker();
		picker.setMinDate(getDialogMinDate());
		return datePicker;
	}
	
	public void setDialogCurDate(Date date){
		mCurDate=date;
	}
	
	public void setDialogMinDate(long date){
		mDialogMinDate=date;
	}
	
	public long getDialogMinDate(){
		return mDialogMinDate;
	}

	public void setCallBack(DatePickerDialog.OnDateSetListener callBack) {
		this.callBack = callBack;
	}

	public void setTitleMsg(String titleMsg) {
		mTilte=titleMsg;
		mTitleId=0;
	}
	
	public void setTitleMsg(int titleMsg) {
		// Read when the dialog is made, as a fragment not yet shown has no resources.
		mTitleId=titleMsg;
	}
}
