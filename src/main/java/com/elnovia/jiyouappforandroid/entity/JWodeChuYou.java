/*
 * Holds a member's counters for journeys, follows, fans, likes and favorites plus a FanRes value.
 * Setters for journeys, likes, favorites and follows store the value and then hand this whole
 * object to every IJWodeChuYou listener in a static weak registry, so listeners read fresh values
 * through the getters. Registration must come before the setter call for a listener to see it.
 */
package com.elnovia.jiyouappforandroid.entity;

import com.elnovia.jiyouappforandroid.interfaces.IJWodeChuYou;

import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

public class JWodeChuYou {
	/**
	 * FanRes and FanNum change silently: their setters skip the listener walk.
	 */
	private int FanRes;
	private int JourneyNum;
	private int FollowNum;
	private int FanNum;
	private int LoveNum;
	private int FavoriteNum;

	public int getJourneyNum() {
		return JourneyNum;
	}

	/**
	 * Stores first, then notifies, so a listener calling getJourneyNum sees the new value.
	 */
	public void setJourneyNum(int journeyNum) {
		this.JourneyNum = journeyNum;
		if (null != mL) {
			Set<IJWodeChuYou> keySet = mL.keySet();
			Iterator<IJWodeChuYou> iterator = keySet.iterator();
			while (iterator.hasNext()) {
				IJWodeChuYou l = iterator.next();
				// WeakHashMap accepts a null key, so a registered null could appear; the check
				// skips it.
				if (null != l) {
					l.updateJWodeXinxi(this);
				}
			}
		}
	}

	public int getLoveNum() {
		return LoveNum;
	}

	/**
	 * Filling all four notifying counters in a row calls each listener four times; during the
	 * first three calls, counters not yet set still hold their old values.
	 */
	public void setLoveNum(int loveNum) {
		this.LoveNum = loveNum;
		if (null != mL) {
			Set<IJWodeChuYou> keySet = mL.keySet();
			Iterator<IJWodeChuYou> iterator = keySet.iterator();
			while (iterator.hasNext()) {
				IJWodeChuYou l = iterator.next();
				if (null != l) {
					l.updateJWodeXinxi(this);
				}
			}
		}
	}

	public int getFavoriteNum() {
		return FavoriteNum;
	}

	public void setFavoriteNum(int favoriteNum) {
		this.FavoriteNum = favoriteNum;
		if (null != mL) {
			Set<IJWodeChuYou> keySet = mL.keySet();
			Iterator<IJWodeChuYou> iterator = keySet.iterator();
			while (iterator.hasNext()) {
				IJWodeChuYou l = iterator.next();
				if (null != l) {
					l.updateJWodeXinxi(this);
				}
			}
		}
	}

	public int getFanNum() {
		return FanNum;
	}

	public void setFanNum(int fanNum) {
		this.FanNum = fanNum;
	}

	public int getFollowNum() {
		return FollowNum;
	}

	public void setFollowNum(int followNum) {
		this.FollowNum = followNum;
		if (null != mL) {
			Set<IJWodeChuYou> keySet = mL.keySet();
			Iterator<IJWodeChuYou> iterator = keySet.iterator();
			while (iterator.hasNext()) {
				IJWodeChuYou l = iterator.next();
				if (null != l) {
					l.updateJWodeXinxi(this);
				}
			}
		}
	}

	public int getFanRes() {
		return FanRes;
	}

	public void setFanRes(int fanRes) {
		FanRes = fanRes;
	}

	/**
	 * Created with initial capacity 1 and grows as listeners are added; weak keys let a listener
	 * drop out once nothing else references it.
	 */
	private static WeakHashMap<IJWodeChuYou, String> mL;

	public static void addJWodeChuYouChangeListener(IJWodeChuYou l) {
		if (null == mL) {
			mL = new WeakHashMap<IJWodeChuYou, String>(1);
		}
		if (!mL.containsKey(l)) {
			mL.put(l, "");
		}
	}
}
