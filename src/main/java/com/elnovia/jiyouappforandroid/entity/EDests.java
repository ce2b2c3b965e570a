/*
 * Holds one destination's city id and interest list as parsed; only CityName can be changed after
 * parsing.
 */
package com.elnovia.jiyouappforandroid.entity;

import java.util.List;

/**
 * One destination of an itinerary day (element of EAnPaiXingCheng.Dests) with the interest
 * points scheduled there. CityName is filled on the client from the regions table.
 */
public class EDests {
    /**
     * CityId is text, like every column of the regions table.
     */
    private String CityId;
    private String CityName;
    private List<EXingqudian> Interests;

    public EDests() {
    }

    public String getCityId() {
        return CityId;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public List<EXingqudian> getInterests() {
        return Interests;
    }
}
