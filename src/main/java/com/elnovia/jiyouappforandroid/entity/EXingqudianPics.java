/*
 * Only URL is kept, and the JSON key must be spelled URL in capitals for it to be filled.
 */
package com.elnovia.jiyouappforandroid.entity;

/**
 * One picture of an interest point's header carousel (JXingqudianGailan.Pics).
 */
public class EXingqudianPics {
    private String URL;

    public EXingqudianPics() {
    }

    public String getURL() {
        return URL;
    }
}
