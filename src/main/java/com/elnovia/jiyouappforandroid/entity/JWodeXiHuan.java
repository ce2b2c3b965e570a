/*
 * Wraps a list of EWodeXiHuan under a single data field with plain accessors.
 */
package com.elnovia.jiyouappforandroid.entity;

import java.util.List;

public class JWodeXiHuan {
	private List<EWodeXiHuan> data;

	public List<EWodeXiHuan> getData() {
		return data;
	}

	public void setData(List<EWodeXiHuan> data) {
		this.data = data;
	}
}
