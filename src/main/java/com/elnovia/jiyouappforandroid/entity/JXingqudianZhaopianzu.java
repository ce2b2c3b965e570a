/*
 * Holds one point record much like EXingqudian, but with JourneyType, ProvinceId, CityId, JoinNum
 * and FavoriteNum as strings, a MemberId, an int Imgindex and the pictures as a bare list instead
 * of a JAnpaixingchengPics wrapper. It has no listener registry, so changing its counters notifies
 * nobody.
 */
package com.elnovia.jiyouappforandroid.entity;

import java.util.List;

public class JXingqudianZhaopianzu {
	private String Id;
	private String ObjectId;
	private String DestId;
	private String Name;
	private String Latitude;
	private String Longitude;
	private String Photo;// 封面图片
	private String JourneyId;
	/**
	 * These number-like values are strings; moving them to or from EXingqudian's int fields needs
	 * explicit parsing, and Integer.parseInt throws NumberFormatException on non-numeric text.
	 */
	private String JourneyType;
	private String ProvinceId;
	private String CityId;
	private String JoinNum;// 去过的（GO）
	private String FavoriteNum;// 喜欢的
	private String StartDate;
	private String MemberId;// -->创建者ID
	/**
	 * Int defaulting to 0; no accessor checks it against the size of Pics, so callers must bound
	 * it before indexing.
	 */
	private int Imgindex;
	/**
	 * Bare list, null until setPics; EXingqudian's getPics instead returns a wrapper whose getData
	 * holds the list.
	 */
	private List<EAnpaixingchengPics> Pics;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public int getImgindex() {
		return Imgindex;
	}

	public void setImgindex(int imgindex) {
		this.Imgindex = imgindex;
	}

	public String getObjectId() {
		return ObjectId;
	}

	public void setObjectId(String objectId) {
		ObjectId = objectId;
	}

	public String getDestId() {
		return DestId;
	}

	public void setDestId(String destId) {
		DestId = destId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public String getPhoto() {
		return Photo;
	}

	public void setPhoto(String photo) {
		Photo = photo;
	}

	public String getJourneyId() {
		return JourneyId;
	}

	public void setJourneyId(String journeyId) {
		JourneyId = journeyId;
	}

	public String getJourneyType() {
		return JourneyType;
	}

	public void setJourneyType(String journeyType) {
		JourneyType = journeyType;
	}

	public String getProvinceId() {
		return ProvinceId;
	}

	public void setProvinceId(String provinceId) {
		ProvinceId = provinceId;
	}

	public String getCityId() {
		return CityId;
	}

	public void setCityId(String cityId) {
		CityId = cityId;
	}

	public String getJoinNum() {
		return JoinNum;
	}

	public void setJoinNum(String joinNum) {
		JoinNum = joinNum;
	}

	public String getFavoriteNum() {
		return FavoriteNum;
	}

	public void setFavoriteNum(String favoriteNum) {
		FavoriteNum = favoriteNum;
	}

	public String getStartDate() {
		return StartDate;
	}

	public void setStartDate(String startDate) {
		StartDate = startDate;
	}

	public List<EAnpaixingchengPics> getPics() {
		return Pics;
	}

	public void setPics(List<EAnpaixingchengPics> pics) {
		Pics = pics;
	}

	public String getMemberId() {
		return MemberId;
	}

	public void setMemberId(String memberId) {
		MemberId = memberId;
	}
}
