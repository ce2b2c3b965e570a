/*
 * Fields of the passed EChuYou other than those listed may be null or zero.
 */
package com.elnovia.jiyouappforandroid.interfaces;

import com.elnovia.jiyouappforandroid.entity.EChuYou;

/**
 * Told when a journey was edited; data carries its id and the new name, dates and place.
 */
public interface IChuyouChangedListener {
    void onChuyouChanged(EChuYou data);
}
