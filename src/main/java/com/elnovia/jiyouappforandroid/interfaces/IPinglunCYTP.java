/*
 * chuyouId matches the value EChuYou.getId returns for the affected journey.
 */
package com.elnovia.jiyouappforandroid.interfaces;

/**
 * Told when the comment count of a journey changed.
 */
public interface IPinglunCYTP {
    void updatePinglunNum(int num, String chuyouId);
}
