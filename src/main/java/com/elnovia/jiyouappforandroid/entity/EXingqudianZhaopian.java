/*
 * Read-only photo record that joins a picture (ImgId, Photo) with the journey it came from (Id,
 * Name, StartDate) and the uploader's avatar.
 */
package com.elnovia.jiyouappforandroid.entity;

/**
 * One photo of an interest point in the staggered grid (element of JXingqudianZhaopian.data).
 * Unlike other rows, Id is the journey the photo belongs to; the picture itself is ImgId.
 */
public class EXingqudianZhaopian {
    private String Id;
    private String ImgId;
    /**
     * Name of the journey.
     */
    private String Name;
    private String StartDate;
    private String Photo;
    /**
     * Avatar URL of the uploader.
     */
    private String HeadPhoto;
    /**
     * Pixel size of the photo.
     */
    private int Width;
    /**
     * Height over Width scales a cell: a photo 400 wide and 600 high, shown 200 wide, is 300 high.
     * Both read 0 when absent, so guard the division.
     */
    private int Height;

    public EXingqudianZhaopian() {
    }

    public String getId() {
        return Id;
    }

    public String getImgId() {
        return ImgId;
    }

    public String getName() {
        return Name;
    }

    public String getStartDate() {
        return StartDate;
    }

    public String getPhoto() {
        return Photo;
    }

    public String getHeadPhoto() {
        return HeadPhoto;
    }

    public int getWidth() {
        return Width;
    }

    public int getHeight() {
        return Height;
    }
}
