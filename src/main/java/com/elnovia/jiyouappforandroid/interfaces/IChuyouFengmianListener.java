/*
 * chuyouId is a journey Id, the same value EChuYou.getId returns.
 */
package com.elnovia.jiyouappforandroid.interfaces;

/**
 * Told when the cover picture of a journey changed.
 */
public interface IChuyouFengmianListener {
    void onChuyouFengmianChanged(String chuyouId, String photoUrl);
}
