/*
 * Read-only wrapper filled by parsing; alldata is null, not empty, when its key is absent, so
 * check it before iterating.
 */
package com.elnovia.jiyouappforandroid.entity;

import java.util.List;

/**
 * The itinerary of a journey: its name and one EAnPaiXingCheng per day in alldata.
 */
public class JAnPaiXingChengGuiHua {
    private String Name;
    private List<EAnPaiXingCheng> alldata;

    public JAnPaiXingChengGuiHua() {
    }

    public String getName() {
        return Name;
    }

    public List<EAnPaiXingCheng> getAlldata() {
        return alldata;
    }
}
