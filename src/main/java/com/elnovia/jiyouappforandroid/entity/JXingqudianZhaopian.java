/*
 * Wraps a list of EXingqudianZhaopian under data; the list stays null until setData.
 */
package com.elnovia.jiyouappforandroid.entity;

import java.util.List;

public class JXingqudianZhaopian {
	private List<EXingqudianZhaopian> data;

	public List<EXingqudianZhaopian> getData() {
		return data;
	}

	public void setData(List<EXingqudianZhaopian> data) {
		this.data = data;
	}
}
