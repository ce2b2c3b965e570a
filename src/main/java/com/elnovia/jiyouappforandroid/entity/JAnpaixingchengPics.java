/*
 * Wraps the EAnpaixingchengPics list that EMudidi and EXingqudian hold in their Pics field.
 */
package com.elnovia.jiyouappforandroid.entity;

import java.util.List;

public class JAnpaixingchengPics {
	private List<EAnpaixingchengPics> data;

	public List<EAnpaixingchengPics> getData() {
		return data;
	}

	public void setData(List<EAnpaixingchengPics> data) {
		this.data = data;
	}
}
