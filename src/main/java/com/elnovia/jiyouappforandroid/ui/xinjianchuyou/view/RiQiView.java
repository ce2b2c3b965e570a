/*
 * A start/end date row: tapping either date text opens a DatePickerDialogFrag seeded with that
 * side's current date. The chosen day is written back as yyyy-MM-dd text and kept as a Date. The
 * end picker's minimum is the start date when one is known. Two flags record whether each side has
 * been set, by a caller or through the picker, and once both are set the hint text is cleared.
 * Tapping needs the view's context to be a FragmentActivity, because the dialog is shown through
 * its support fragment manager.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.DatePickerDialogFrag;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**日期视图*/
public class RiQiView extends RelativeLayout {

	private TextView kaishi;
	private TextView jieshu;
	private TextView tishi;
	private Date kaishiDate;
	private Date jieshuDate;
	private SimpleDateFormat yymmddFormat;
	private boolean mHasSetKaiShiShiJian = false;
	private boolean mHasSetJieShuShiJian = false;

	public RiQiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public RiQiView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public RiQiView(Context context) {
		this(context, null);
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_riqi, this);
		kaishi = (TextView) findViewById(R.id.kaishi_view_riqi);
		kaishi.setOnClickListener(kaishiOnClick);
		jieshu = (TextView) findViewById(R.id.jieshu_view_riqi);
		jieshu.setOnClickListener(jieshuOnClick);
		tishi = (TextView) findViewById(R.id.tishi_view_riqi);
		yymmddFormat = new SimpleDateFormat("yyyy-MM-dd");
	}
	
	/**设置开始日期*/
	public void setKaiShiDate(String kaishiStr) {
		// Null or empty input is ignored. Otherwise the text is shown and the flag is set even if
		// parsing fails; in that case kaishiDate keeps its previous value and only a stack trace
		// is printed.
		if (!TextUtils.isEmpty(kaishiStr)) {
			kaishi.setText(kaishiStr);
			try {
				kaishiDate = new SimpleDateFormat("yyyy-MM-dd").parse(kaishiStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			mHasSetKaiShiShiJian = true;
		}
	}
	
	/**设置结束日期*/
	public void setJieShuDate(String jieshuStr) {
		// The same rules as setKaiShiDate apply: an unparseable non-empty string still counts as
		// set.
		if (!TextUtils.isEmpty(jieshuStr)) {
			jieshu.setText(jieshuStr);
			try {
				jieshuDate = new SimpleDateFormat("yyyy-MM-dd").parse(jieshuStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			mHasSetJieShuShiJian = true;
		}
	}
	
	/**获取开始日期*/
	public String getKaiShiData() {
		// Returns the shown text, not kaishiDate.
		return kaishi.getText().toString();
	}
	
	/**获取结束日期*/
	public String getJieShuData() {
		return jieshu.getText().toString();
	}
	
	/**设置提示文本*/
	public void setTiShiTvText(int resid) {
		tishi.setText(resid);
	}
	/**设置提示文本*/
	public void setTiShiTvText(CharSequence text) {
		tishi.setText(text);
	}

	/**是否已经设置了出游时间*/
	public boolean isHasSetShiJian() {
		return mHasSetKaiShiShiJian && mHasSetJieShuShiJian;
	}

	private View.OnClickListener kaishiOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DatePickerDialogFrag frag = new DatePickerDialogFrag();
			frag.setTitleMsg(getContext().getString(R.string.kaishishijian));
			frag.setCallBack(kaishiCallBack);
			// With no start date yet, today is used and also stored. So even after a cancelled
			// dialog, the end picker still gets it as its minimum.
			if (kaishiDate == null) {
				kaishiDate = Calendar.getInstance().getTime();
			}
			frag.setDialogCurDate(kaishiDate);
			frag.show(((FragmentActivity) getContext())
					.getSupportFragmentManager(), "kaishi");
		}
	};
	private DatePickerDialog.OnDateSetListener kaishiCallBack = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			Calendar calendar = Calendar.getInstance();
			// Calendar.getInstance keeps the current time of day, and only the year, month and day
			// are replaced. The month is zero-based, the same numbering DatePicker uses, and the
			// format prints month 0 as 01.
			calendar.set(year, monthOfYear, dayOfMonth);
			kaishiDate = calendar.getTime();
			kaishi.setText(yymmddFormat.format(kaishiDate));
			mHasSetKaiShiShiJian = true;
			if (isHasSetShiJian()) {
				setTiShiTvText(null);
			}
		}
	};
	private View.OnClickListener jieshuOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DatePickerDialogFrag frag = new DatePickerDialogFrag();
			frag.setTitleMsg(getContext().getString(R.string.jieshushijian));
			frag.setCallBack(jieshuCallBack);
			if (jieshuDate == null) {
				jieshuDate = Calendar.getInstance().getTime();
			}
			frag.setDialogCurDate(jieshuDate);
			// The start date is passed as epoch milliseconds, so the end dialog is bounded by it.
			if (kaishiDate != null) {
				frag.setDialogMinDate(kaishiDate.getTime());
			}
			frag.show(((FragmentActivity) getContext())
					.getSupportFragmentManager(), "jieshu");
		}
	};
	private DatePickerDialog.OnDateSetListener jieshuCallBack = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(year, monthOfYear, dayOfMonth);
			jieshuDate = calendar.getTime();
			jieshu.setText(yymmddFormat.format(jieshuDate));
			mHasSetJieShuShiJian = true;
			if (isHasSetShiJian()) {
				setTiShiTvText(null);
			}
		}
	};
}
