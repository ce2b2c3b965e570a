/*
 * Read-only comment record with no setters, so a placeholder built by the constructor has every
 * String null and Type 0, which is neither kind of comment; display code must accept these values.
 */
package com.elnovia.jiyouappforandroid.entity;

/**
 * One comment (element of JPingLun.data); an empty instance is used as a placeholder row.
 * CreateTime is epoch seconds as text.
 */
public class EPinglun {
    private String Id;
    /**
     * The commented journey or picture.
     */
    private String ObjectId;
    /**
     * 1 = journey comment, 4 = picture comment.
     */
    private int Type;
    private String MemberId;
    private String NickName;
    private String HeadPhoto;
    private String Content;
    /**
     * As text seconds, it must be parsed and multiplied by 1000 to give Java milliseconds, so "60"
     * becomes 60000 ms.
     */
    private String CreateTime;

    public EPinglun() {
    }

    public String getId() {
        return Id;
    }

    public String getObjectId() {
        return ObjectId;
    }

    public int getType() {
        return Type;
    }

    public String getMemberId() {
        return MemberId;
    }

    public String getNickName() {
        return NickName;
    }

    public String getHeadPhoto() {
        return HeadPhoto;
    }

    public String getContent() {
        return Content;
    }

    public String getCreateTime() {
        return CreateTime;
    }
}
