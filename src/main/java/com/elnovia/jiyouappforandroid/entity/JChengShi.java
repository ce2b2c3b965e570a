/*
 * Holds one place record with its ids, name, picture list, a nested list of EChengShi items, two
 * counters and the paired FavoriteId/IsFavorite and GoId/IsGo values. All members are plain fields
 * with getters and setters; nothing keeps the counters, flags and ids consistent with each other.
 */
package com.elnovia.jiyouappforandroid.entity;

import java.util.List;

public class JChengShi {
	private String cityid;
	private String provinceid;
	private String place;
	/**
	 * Pictures are a bare list here, unlike EMudidi, whose Pics field is a JAnpaixingchengPics
	 * wrapper.
	 */
	private List<EMudidiPics> pics;
	private String FavoriteId;
	private String GoId;
	private String id;
	/**
	 * Nested EChengShi entries; null until set, so callers iterating it need a null check.
	 */
	private List<EChengShi> items;
	private int joinnum;
	private int favoritenum;
	/**
	 * IsFavorite and IsGo are ints, not booleans; no accessor interprets their values, and unset
	 * means 0.
	 */
	private int IsFavorite;
	private int IsGo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getProvinceid() {
		return provinceid;
	}

	public void setProvinceid(String provinceid) {
		this.provinceid = provinceid;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public List<EMudidiPics> getPics() {
		return pics;
	}

	public void setPics(List<EMudidiPics> pics) {
		this.pics = pics;
	}

	public String getFavoriteId() {
		return FavoriteId;
	}

	public void setFavoriteId(String favoriteId) {
		FavoriteId = favoriteId;
	}

	public String getGoId() {
		return GoId;
	}

	public void setGoId(String goId) {
		GoId = goId;
	}

	public int getJoinnum() {
		return joinnum;
	}

	public void setJoinnum(int joinnum) {
		this.joinnum = joinnum;
	}

	public int getFavoritenum() {
		return favoritenum;
	}

	public void setFavoritenum(int favoritenum) {
		this.favoritenum = favoritenum;
	}

	public List<EChengShi> getItems() {
		return items;
	}

	public void setItems(List<EChengShi> items) {
		this.items = items;
	}

	public int getIsFavorite() {
		return IsFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		IsFavorite = isFavorite;
	}

	public int getIsGo() {
		return IsGo;
	}

	public void setIsGo(int isGo) {
		IsGo = isGo;
	}
}
