/*
 * Carries two integer flags, QQIsBind and WXIsBind, through plain accessors; values are stored as
 * given, with no range check.
 */
package com.elnovia.jiyouappforandroid.entity;

public class EBangdingResult {
	private int QQIsBind;
	private int WXIsBind;
	
	public int getQQIsBind() {
		return QQIsBind;
	}
	public void setQQIsBind(int qQIsBind) {
		QQIsBind = qQIsBind;
	}
	public int getWXIsBind() {
		return WXIsBind;
	}
	public void setWXIsBind(int wXIsBind) {
		WXIsBind = wXIsBind;
	}
}
