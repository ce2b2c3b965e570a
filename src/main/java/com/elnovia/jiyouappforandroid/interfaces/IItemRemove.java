/*
 * index is a current list position; each removal shifts the positions after it.
 */
package com.elnovia.jiyouappforandroid.interfaces;

/**
 * Removes the item at index.
 */
public interface IItemRemove {
    void removeItem(int index);
}
