/*
 * The whole summary is passed, not just the count that changed.
 */
package com.elnovia.jiyouappforandroid.interfaces;

import com.elnovia.jiyouappforandroid.entity.JWodeChuYou;

/**
 * Told when the counts of the member summary changed.
 */
public interface IJWodeChuYou {
    void updateJWodeXinxi(JWodeChuYou data);
}
