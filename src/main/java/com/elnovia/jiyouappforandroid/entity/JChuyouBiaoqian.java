/*
 * Wraps a list of CheckBoxData from the xinjianchuyou frag package under data, with no other
 * state.
 */
package com.elnovia.jiyouappforandroid.entity;

import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.CheckBoxData;

import java.util.List;

public class JChuyouBiaoqian {
	private List<CheckBoxData> data;

	public List<CheckBoxData> getData() {
		return data;
	}

	public void setData(List<CheckBoxData> data) {
		this.data = data;
	}
}
