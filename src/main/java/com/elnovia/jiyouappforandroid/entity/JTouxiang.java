/*
 * Holds a single headphoto string through a plain getter and setter.
 */
package com.elnovia.jiyouappforandroid.entity;

public class JTouxiang {
	private String headphoto;

	public String getHeadphoto() {
		return headphoto;
	}

	public void setHeadphoto(String headphoto) {
		this.headphoto = headphoto;
	}
}
