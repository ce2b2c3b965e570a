/*
 * Same shape as IPinglunCYTP, but for a journey's like count.
 */
package com.elnovia.jiyouappforandroid.interfaces;

/**
 * Told when the like count of a journey changed.
 */
public interface IXihuanChuyou {
    void updateXihuanChuyouNum(int num, String chuyouId);
}
