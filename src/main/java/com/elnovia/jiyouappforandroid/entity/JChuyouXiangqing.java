/*
 * Holds the details of one chuyou entry: text fields, a public flag, a set of EMudidi
 * destinations, joined members and like and comment counts. Two static weak registries fan count
 * changes out: setLovenum pushes the new like count to IXihuanChuyou listeners and setCommentnum
 * pushes the comment count to IPinglunCYTP listeners, each with chuyouId. Listeners must be added
 * before the setter runs to hear it.
 */
package com.elnovia.jiyouappforandroid.entity;

import com.elnovia.jiyouappforandroid.interfaces.IPinglunCYTP;
import com.elnovia.jiyouappforandroid.interfaces.IXihuanChuyou;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class JChuyouXiangqing {
	/**
	 * String fields start as "" rather than null, so getters return "" when the data never set
	 * them.
	 */
	private String chuyouId = "";
	private String startdate = "";
	private String enddate = "";
	private String name = "";
	private String description = "";
	private String tag = "";
	private int ispublic;
	/**
	 * EMudidi overrides neither equals nor hashCode, so this set separates elements by identity;
	 * two objects with the same Id are both kept.
	 */
	private Set<EMudidi> dests;
	private List<EUser> joinmembers;
	private int memLoveThis;
	/**
	 * Public, so assigning it directly skips the listener notification that setLovenum performs.
	 */
	public int lovenum;
	private int commentnum;

	public String getChuyouId() {
		return chuyouId;
	}

	public void setChuyouId(String chuyouId) {
		this.chuyouId = chuyouId;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Set<EMudidi> getDests() {
		return dests;
	}

	public void setDests(Set<EMudidi> dests) {
		this.dests = dests;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getLovenum() {
		return lovenum;
	}

	/**
	 * Stores the count, then pushes it with chuyouId to every registered listener; set chuyouId
	 * first, or listeners receive the "" default.
	 */
	public void setLovenum(int lovenum) {
		this.lovenum = lovenum;
		if (null != mXHL) {
			Set<IXihuanChuyou> keySet = mXHL.keySet();
			Iterator<IXihuanChuyou> iterator = keySet.iterator();
			while (iterator.hasNext()) {
				IXihuanChuyou kl = iterator.next();
				// WeakHashMap accepts a null key, so a null passed to addXihuanChuyouListener
				// would show up here; the check skips it.
				if (null != kl) {
					kl.updateXihuanChuyouNum(lovenum, chuyouId);
				}
			}
		}
	}

	public int getCommentnum() {
		return commentnum;
	}

	/**
	 * Same pattern for comments: listeners in the IPinglunCYTP registry get the new count and
	 * chuyouId.
	 */
	public void setCommentnum(int commentnum) {
		this.commentnum = commentnum;
		if (null != mPLL) {
			Set<IPinglunCYTP> keySet = mPLL.keySet();
			Iterator<IPinglunCYTP> iterator = keySet.iterator();
			while (iterator.hasNext()) {
				IPinglunCYTP kl = iterator.next();
				if (null != kl) {
					kl.updatePinglunNum(commentnum, chuyouId);
				}
			}
		}
	}

	public int getIspublic() {
		return ispublic;
	}

	public void setIspublic(int ispublic) {
		this.ispublic = ispublic;
	}

	public List<EUser> getJoinmembers() {
		return joinmembers;
	}

	public void setJoinmembers(List<EUser> joinmembers) {
		this.joinmembers = joinmembers;
	}

	public int getMemLoveThis() {
		return memLoveThis;
	}

	public void setMemLoveThis(int love) {
		this.memLoveThis = love;
	}
	
	/**
	 * Static registry shared by every instance, so any instance's setLovenum reaches all
	 * listeners, which tell entries apart by the chuyouId argument.
	 */
	private static WeakHashMap<IXihuanChuyou, String> mXHL;

	public static void addXihuanChuyouListener(IXihuanChuyou l) {
		if (null == mXHL) {
			mXHL = new WeakHashMap<IXihuanChuyou, String>();
		}
		if (!mXHL.containsKey(l)) {
			mXHL.put(l, "");
		}
	}

	private static WeakHashMap<IPinglunCYTP, String> mPLL;

	public static void addPinglunChuyouListener(IPinglunCYTP l) {
		if (null == mPLL) {
			mPLL = new WeakHashMap<IPinglunCYTP, String>();
		}
		if (!mPLL.containsKey(l)) {
			mPLL.put(l, "");
		}
	}
}
