/*
 * Holds one point record: ids, a name, coordinates and a photo as strings, int type, province,
 * city and counter values, start and end dates, and a JAnpaixingchengPics wrapper. Alongside the
 * instance data, two static registries hold IItemXQDShoucang and IItemMDDShoucang listeners under
 * weak keys. The add methods register a listener once, and the notify methods then pass a flag and
 * a destId to every registered listener. The notify methods change no field here; listeners must
 * adjust their own counts, and a listener only hears notifications sent after it was added.
 */
package com.elnovia.jiyouappforandroid.entity;

import com.elnovia.jiyouappforandroid.interfaces.IItemMDDShoucang;
import com.elnovia.jiyouappforandroid.interfaces.IItemXQDShoucang;

import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

public class EXingqudian {
	private String JourneyId;
	private String DestId;
	private String Id;
	private String ObjectId;
	private String Name;
	/**
	 * Coordinates stay as strings; parsing is left to callers.
	 */
	private String Latitude;
	private String Longitude;
	private String Photo;// 封面图片
	/**
	 * These three are ints here, so an unset value reads as 0.
	 */
	private int JourneyType;
	private int ProvinceId;
	private int CityId;
	private int JoinNum;// 去过的（GO）
	private int FavoriteNum;// 喜欢的
	private String StartDate;
	private String EndDate;
	private JAnpaixingchengPics Pics;

	public String getJourneyId() {
		return JourneyId;
	}

	public void setJourneyId(String journeyId) {
		JourneyId = journeyId;
	}

	public String getDestId() {
		return DestId;
	}

	public void setDestId(String destId) {
		DestId = destId;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getObjectId() {
		return ObjectId;
	}

	public void setObjectId(String objectId) {
		ObjectId = objectId;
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

	public int getJourneyType() {
		return JourneyType;
	}

	public void setJourneyType(int journeyType) {
		JourneyType = journeyType;
	}

	public int getProvinceId() {
		return ProvinceId;
	}

	public void setProvinceId(int provinceId) {
		ProvinceId = provinceId;
	}

	public int getCityId() {
		return CityId;
	}

	public void setCityId(int cityId) {
		CityId = cityId;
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

	public String getStartDate() {
		return StartDate;
	}

	public void setStartDate(String startDate) {
		StartDate = startDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(String endDate) {
		EndDate = endDate;
	}

	public JAnpaixingchengPics getPics() {
		return Pics;
	}

	public void setPics(JAnpaixingchengPics pics) {
		Pics = pics;
	}

	/**
	 * Static registry shared by every instance; the map serves as a weak set with a placeholder ""
	 * value, so a listener drops out once nothing else references it.
	 */
	private static WeakHashMap<IItemXQDShoucang, String> mXQDL;

	/**
	 * Creates the map lazily on first registration; the containsKey check makes repeated
	 * registration of the same listener a no-op, so each listener is called once per notification.
	 */
	public static void addXQDShoucangItemListener(IItemXQDShoucang l) {
		if (null == mXQDL) {
			mXQDL = new WeakHashMap<IItemXQDShoucang, String>();
		}
		if (!mXQDL.containsKey(l)) {
			mXQDL.put(l, "");
		}
	}

	/**
	 * Calls changedFavoriteNum on each registered listener in the map's unspecified order; does
	 * nothing if no listener was ever registered.
	 */
	public static void notifyXQDFItemChanged(boolean addOrReduce, String destId) {
		if (null != mXQDL) {
			Set<IItemXQDShoucang> keySet = mXQDL.keySet();
			Iterator<IItemXQDShoucang> iterator = keySet.iterator();
			while (iterator.hasNext()) {
				IItemXQDShoucang kl = iterator.next();
				kl.changedFavoriteNum(addOrReduce, destId);
			}
		}
	}

	/**
	 * Same walk as notifyXQDFItemChanged, but calls changedGoNum, so the caller picks the method
	 * by which counter changed.
	 */
	public static void notifyXQDGItemChanged(boolean addOrReduce, String destId) {
		if (null != mXQDL) {
			Set<IItemXQDShoucang> keySet = mXQDL.keySet();
			Iterator<IItemXQDShoucang> iterator = keySet.iterator();
			while (iterator.hasNext()) {
				IItemXQDShoucang kl = iterator.next();
				kl.changedGoNum(addOrReduce, destId);
			}
		}
	}

	/**
	 * Separate registry for IItemMDDShoucang listeners; notifications sent to one registry never
	 * reach the other.
	 */
	private static WeakHashMap<IItemMDDShoucang, String> mMDDL;

	/**
	 * Same lazy creation and duplicate check as addXQDShoucangItemListener.
	 */
	public static void addMDDShoucangItemListener(IItemMDDShoucang l) {
		if (null == mMDDL) {
			mMDDL = new WeakHashMap<IItemMDDShoucang, String>();
		}
		if (!mMDDL.containsKey(l)) {
			mMDDL.put(l, "");
		}
	}

	/**
	 * Calls changedFavoriteNum on each MDD listener; a no-op before the first registration.
	 */
	public static void notifyMDDFItemChanged(boolean addOrReduce, String destId) {
		if (null != mMDDL) {
			Set<IItemMDDShoucang> keySet = mMDDL.keySet();
			Iterator<IItemMDDShoucang> iterator = keySet.iterator();
			while (iterator.hasNext()) {
				IItemMDDShoucang kl = iterator.next();
				kl.changedFavoriteNum(addOrReduce, destId);
			}
		}
	}

	/**
	 * Calls changedGoNum on each MDD listener with the same arguments.
	 */
	public static void notifyMDDGItemChanged(boolean addOrReduce, String destId) {
		if (null != mMDDL) {
			Set<IItemMDDShoucang> keySet = mMDDL.keySet();
			Iterator<IItemMDDShoucang> iterator = keySet.iterator();
			while (iterator.hasNext()) {
				IItemMDDShoucang kl = iterator.next();
				kl.changedGoNum(addOrReduce, destId);
			}
		}
	}
}
