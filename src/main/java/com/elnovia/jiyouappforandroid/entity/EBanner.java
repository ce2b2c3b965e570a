/*
 * Holds only the picture URL of one banner, read through getUrl.
 */
package com.elnovia.jiyouappforandroid.entity;

/**
 * One banner of the square's header carousel (element of JBanner.data).
 */
public class EBanner {
    private String Url;

    public EBanner() {
    }

    public String getUrl() {
        return Url;
    }
}
