/*
 * Read-only record filled by parsing; with no setters, each field stays null when its JSON key is
 * absent.
 */
package com.elnovia.jiyouappforandroid.entity;

/**
 * One liked picture (element of JWodeXiHuan.data): picture Id, its journey and its URL.
 */
public class EWodeXiHuan {
    private String Id;
    private String JourneyId;
    private String Url;

    public EWodeXiHuan() {
    }

    public String getId() {
        return Id;
    }

    public String getJourneyId() {
        return JourneyId;
    }

    public String getUrl() {
        return Url;
    }
}
