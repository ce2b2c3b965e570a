/*
 * T is the row type, and the clicked row itself is passed rather than its position.
 */
package com.elnovia.jiyouappforandroid.interfaces;

/**
 * Click on one item of a list of T.
 */
public interface IItemOnClick<T> {
    void itemOnClick(T t);
}
