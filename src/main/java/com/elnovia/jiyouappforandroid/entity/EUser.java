/*
 * Member record whose three display setters notify every registered IEUserListener through one
 * static WeakHashMap. Listeners join through addUserChangeListener and are never removed
 * explicitly; they drop out once garbage-collected. Each notice passes the instance that was
 * changed, whichever member it holds, and runs on the caller's thread.
 */
package com.elnovia.jiyouappforandroid.entity;

import com.elnovia.jiyouappforandroid.interfaces.IEUserListener;

import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A member. setNickName, setHeadPhoto and setCover tell every IEUserListener about the change;
 * the other setters do not, as they are also used on other members' objects.
 */
public class EUser {
    private String Id;
    private String Email;
    private String NickName;
    /**
     * Avatar and cover picture URLs.
     */
    private String HeadPhoto;
    private String Cover;
    private String Intro;
    /**
     * "1" male, "0" female.
     */
    private String Sex;
    /**
     * 1 when the current member follows this member.
     */
    private int Followed;

    public EUser() {
    }

    public String getId() {
        return Id;
    }

    public String getEmail() {
        return Email;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        // Notifies even when the new value equals the old one.
        NickName = nickName;
        notifyUserChanged();
    }

    public String getHeadPhoto() {
        return HeadPhoto;
    }

    public void setHeadPhoto(String headPhoto) {
        HeadPhoto = headPhoto;
        notifyUserChanged();
    }

    public String getCover() {
        return Cover;
    }

    public void setCover(String cover) {
        Cover = cover;
        notifyUserChanged();
    }

    public String getIntro() {
        return Intro;
    }

    public void setIntro(String intro) {
        Intro = intro;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public int getFollowed() {
        return Followed;
    }

    public void setFollowed(int followed) {
        Followed = followed;
    }

    /**
     * Iterates the live key set, so updateUser must not register a new listener: changing the map
     * during the loop makes the iterator throw ConcurrentModificationException.
     */
    private void notifyUserChanged() {
        if (null != mL) {
            Set<IEUserListener> keySet = mL.keySet();
            Iterator<IEUserListener> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                IEUserListener l = iterator.next();
                // A null passed to addUserChangeListener is stored as a key and comes back as null
                // here, so it is skipped.
                if (null != l) {
                    l.updateUser(this);
                }
            }
        }
    }

    /**
     * A static weak set shared by all instances (static, so Gson leaves it out). An entry goes
     * once its listener is no longer reachable elsewhere.
     */
    private static WeakHashMap<IEUserListener, String> mL;

    /**
     * The map is created lazily, and a listener added twice keeps one entry.
     */
    public static void addUserChangeListener(IEUserListener l) {
        // Neither creating nor filling the map is synchronized, so register and notify from one
        // thread.
        if (null == mL) {
            mL = new WeakHashMap<IEUserListener, String>(1);
        }
        if (!mL.containsKey(l)) {
            mL.put(l, "");
        }
    }
}
