/*
 * Holds one picture record as parsed, with its place in a journey (JourneyId, DestId, ObjectId)
 * and its counts. LoveNum is the only field with a setter, so it is the one value the client can
 * change after parsing.
 */
package com.elnovia.jiyouappforandroid.entity;

/**
 * One uploaded picture (element of JAnpaixingchengPics.data and JXingqudianZhaopianzu.Pics).
 * GroupId ties together the photos that were described together; ProvinceId and CityId are ints
 * because they travel as int extras.
 */
public class EAnpaixingchengPics {
    /**
     * Id identifies the picture itself; photos of one group share GroupId, not Id.
     */
    private String Id;
    private String URL;
    private String GroupId;
    private String ObjectId;
    private String InterestName;
    private String Description;
    private String DestId;
    private String JourneyId;
    private String MemberId;
    private String StartDate;
    private String FileDate;
    /**
     * When the JSON leaves out an int field it reads as 0, so 0 cannot tell an absent value from a
     * real zero.
     */
    private int ProvinceId;
    private int CityId;
    private int LoveNum;
    private int CommentNum;
    /**
     * 1 when the current member likes this picture.
     */
    private int MemLoveThis;

    public EAnpaixingchengPics() {
    }

    public String getId() {
        return Id;
    }

    public String getURL() {
        return URL;
    }

    public String getGroupId() {
        return GroupId;
    }

    public String getObjectId() {
        return ObjectId;
    }

    public String getInterestName() {
        return InterestName;
    }

    public String getDescription() {
        return Description;
    }

    public String getDestId() {
        return DestId;
    }

    public String getJourneyId() {
        return JourneyId;
    }

    public String getMemberId() {
        return MemberId;
    }

    public String getStartDate() {
        return StartDate;
    }

    public String getFileDate() {
        return FileDate;
    }

    public int getProvinceId() {
        return ProvinceId;
    }

    public int getCityId() {
        return CityId;
    }

    public int getLoveNum() {
        return LoveNum;
    }

    /**
     * Changes only this local count and tells no server or listener.
     */
    public void setLoveNum(int loveNum) {
        LoveNum = loveNum;
    }

    public int getCommentNum() {
        return CommentNum;
    }

    public int getMemLoveThis() {
        return MemLoveThis;
    }
}
