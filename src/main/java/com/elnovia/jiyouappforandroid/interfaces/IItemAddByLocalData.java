package com.elnovia.jiyouappforandroid.interfaces;

/**
 * Takes an item built on the client, such as a journey just created.
 */
public interface IItemAddByLocalData {
    <T> void addItemByLocalData(T t);
}
