/*
 * Read-only row with only a default constructor and getters, so Gson fills it by field name and
 * the field names must match the JSON keys exactly.
 */
package com.elnovia.jiyouappforandroid.entity;

/**
 * An interest point placed in an itinerary (element of JAnPaiXingChengXingqudian.data).
 * Id is the journey-interest row, ObjectId the interest point, JourneyId the journey. The object
 * is also copied through Gson into drag-and-drop ClipData, so these must stay plain fields.
 */
public class EAnPaiXingChengXingqudian {
    private String Id;
    private String ObjectId;
    private String JourneyId;
    private String Name;
    /**
     * 1 scenic, 2 food, 3 shopping, 4 lodging, 5 transport, 6 entertainment.
     */
    private int JourneyType;

    public EAnPaiXingChengXingqudian() {
    }

    public String getId() {
        return Id;
    }

    public String getObjectId() {
        return ObjectId;
    }

    public String getJourneyId() {
        return JourneyId;
    }

    public String getName() {
        return Name;
    }

    /**
     * Reads 0 when the JSON had no JourneyType, and 0 is none of the listed types.
     */
    public int getJourneyType() {
        return JourneyType;
    }
}
