/*
 * Holds one place record: ids, a place name, coordinates kept as text, a photo reference, two
 * counters and a JAnpaixingchengPics wrapper for its pictures. Every member is a plain field with
 * a getter and setter, and nothing is validated or derived.
 */
package com.elnovia.jiyouappforandroid.entity;

public class EMudidi {
	private String CityId;
	private String Place;
	/**
	 * Coordinates are strings, so callers must parse them before any numeric use; a null or
	 * non-numeric value passes through unchanged.
	 */
	private String Longitude;
	private String Latitude;
	private String Id;
	private String MemberId;
	private String JourneyId;
	private String Photo;
	/**
	 * Both counters default to 0 when never set, which cannot be told apart from a real zero.
	 */
	private int JoinNum;
	private int FavoriteNum;
	/**
	 * Wrapper whose getData list holds the pictures; it stays null until setPics is called.
	 */
	private JAnpaixingchengPics Pics;
	public String getCityId() {
		return CityId;
	}
	public void setCityId(String cityId) {
		CityId = cityId;
	}
	public String getPlace() {
		return Place;
	}
	public void setPlace(String place) {
		Place = place;
	}
	public String getLongitude() {
		return Longitude;
	}
	public void setLongitude(String longitude) {
		Longitude = longitude;
	}
	public String getLatitude() {
		return Latitude;
	}
	public void setLatitude(String latitude) {
		Latitude = latitude;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getMemberId() {
		return MemberId;
	}
	public void setMemberId(String memberId) {
		MemberId = memberId;
	}
	public String getJourneyId() {
		return JourneyId;
	}
	public void setJourneyId(String journeyId) {
		JourneyId = journeyId;
	}
	
	public String getPhoto() {
		return Photo;
	}
	public void setPhoto(String photo) {
		Photo = photo;
	}
	public int getJoinNum() {
		return JoinNum;
	}
	public void setJoinNum(int joinNum) {
		JoinNum = joinNum;
	}
	public int getFavoriteNum() {
		return FavoriteNum;
	}
	public void setFavoriteNum(int favoriteNum) {
		FavoriteNum = favoriteNum;
	}
	public JAnpaixingchengPics getPics() {
		return Pics;
	}
	public void setPics(JAnpaixingchengPics pics) {
		Pics = pics;
	}
}
