/*
 * Wraps a list of EAnPaiXingChengXingqudian under a single data field; the list is null until
 * setData is called.
 */
package com.elnovia.jiyouappforandroid.entity;

import java.util.List;

public class JAnPaiXingChengXingqudian {
	private List<EAnPaiXingChengXingqudian> data;

	public List<EAnPaiXingChengXingqudian> getData() {
		return data;
	}

	public void setData(List<EAnPaiXingChengXingqudian> data) {
		this.data = data;
	}
}
