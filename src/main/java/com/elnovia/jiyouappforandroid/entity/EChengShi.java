/*
 * A mutable name-and-count holder with a setter for every field, so the same class serves parsed
 * rows and rows built by hand.
 */
package com.elnovia.jiyouappforandroid.entity;

/**
 * A name with a count: a category of a city page (element of JChengShi.items, ResId set by
 * the client), a header cell built locally, or a region id/name pair read from the regions table.
 */
public class EChengShi {
    /**
     * Id is text even for region ids read from the regions table, because every column of that
     * table is TEXT.
     */
    private String Id;
    private String Name;
    private int Num;
    /**
     * Icon resource, set on the client only.
     */
    private int ResId;

    public EChengShi() {
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getNum() {
        return Num;
    }

    public void setNum(int num) {
        Num = num;
    }

    public int getResId() {
        return ResId;
    }

    public void setResId(int resId) {
        ResId = resId;
    }
}
