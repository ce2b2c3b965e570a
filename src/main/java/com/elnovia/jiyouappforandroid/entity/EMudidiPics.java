/*
 * Carries only the picture URL, from the JSON key URL, read through getURL.
 */
package com.elnovia.jiyouappforandroid.entity;

/**
 * One picture of a city page's header carousel (element of JChengShi.pics).
 */
public class EMudidiPics {
    private String URL;

    public EMudidiPics() {
    }

    public String getURL() {
        return URL;
    }
}
