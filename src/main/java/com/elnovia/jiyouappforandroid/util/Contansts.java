/*
 * Holds string constants: two codes for third-party platform types, three folder names under which
 * avatar, cover and interest-point images are stored, and a base URL for image storage.
 */
package com.elnovia.jiyouappforandroid.util;

public class Contansts {
	public static final String THIRD_PLATETYPE_QQ = "1";// 腾讯QQ
	public static final String THIRD_PLATETYPE_WEIXIN = "2";// 微信
	public static final String URL_IMG_AVATAR = "avatar";// 存放头像路径
	public static final String URL_IMG_COVER = "cover";// 存放封面路径
	public static final String URL_IMG_XQD = "xingqudian";// 存放兴趣点路径
	public static final String URL_QINIU = "http://qiniu-bucket.example/";
}
