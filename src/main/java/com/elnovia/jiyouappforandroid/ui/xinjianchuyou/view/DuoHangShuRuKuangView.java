/*
 * Compound view that inflates a layout holding a prompt label, a title label and an editable text
 * field, keeps references to those three widgets, and exposes them through getters and thin
 * setters. Every setter writes straight through to its widget and nothing else is cached, so
 * getEdText always returns what the field currently holds.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.ui.R;

public class DuoHangShuRuKuangView extends RelativeLayout {
	private TextView tishi;

	private EditText neirong;

	private TextView biaoti;

	public DuoHangShuRuKuangView(Context context) {
		this(context, null);
	}

	public DuoHangShuRuKuangView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Runs from both constructors; the three fields stay null until it finishes, so every accessor
	 * depends on the layout containing these ids.
	 */
	private void initView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.view_duohangshurukuang, this);
		tishi = (TextView) findViewById(R.id.tishi_view_duohangshurukuang);
		biaoti = (TextView) findViewById(R.id.biaoti_view_mudidi);
		neirong = (EditText) findViewById(R.id.neirong_ed_duohangshurukuang);
	}

	public EditText getNeirong() {
		return neirong;
	}

	public TextView getTishi() {
		return tishi;
	}

	public TextView getBiaoti() {
		return biaoti;
	}

	public void setBiaoTiText(int resId) {
		biaoti.setText(resId);
	}

	public void setBiaoTiText(CharSequence text) {
		biaoti.setText(text);
	}

	/**
	 * Only shows the title; nothing in this class hides it again, so callers that need that go
	 * through getBiaoti.
	 */
	public void setBiaoTiVisible() {
		biaoti.setVisibility(VISIBLE);
	}

	public void setNeiRongHint(int resid) {
		neirong.setHint(resid);
	}

	public void setNeiRongHint(CharSequence text) {
		neirong.setHint(text);
	}

	public void setEdOnFocusChangeListener(
			OnFocusChangeListener miaoshuOnFocusChange) {
		neirong.setOnFocusChangeListener(miaoshuOnFocusChange);
	}

	/**
	 * Converts the editable content to a plain String, so any spans are dropped.
	 */
	public String getEdText() {
		return neirong.getText().toString();
	}

	public void setEdText(CharSequence text) {
		neirong.setText(text);
	}

	/**
	 * Same effect as setNeiRongEnabled: both toggle the text field's enabled state.
	 */
	public void setEdEnabled(boolean enabled) {
		neirong.setEnabled(enabled);
	}

	public void edRequestFocus() {
		neirong.requestFocus();
	}

	public void setNeiRongOnClickListener(OnClickListener l) {
		neirong.setOnClickListener(l);
	}

	public void setNeiRongEnabled(boolean enabled) {
		neirong.setEnabled(enabled);
	}

	public void setTiShiTvText(int resid) {
		tishi.setText(resid);
	}

	public void setTiShiTvText(CharSequence text) {
		tishi.setText(text);
	}

}
