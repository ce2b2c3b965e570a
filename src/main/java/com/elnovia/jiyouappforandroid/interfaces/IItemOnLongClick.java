/*
 * Like IItemOnClick, it passes the row object rather than its index.
 */
package com.elnovia.jiyouappforandroid.interfaces;

/**
 * Long click on one item of a list of T.
 */
public interface IItemOnLongClick<T> {
    void itemOnLongClick(T t);
}
