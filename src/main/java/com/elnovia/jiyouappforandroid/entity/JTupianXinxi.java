/*
 * Read-only detail record that combines the picture's own fields with two nested page wrappers,
 * each filled from its own JSON object.
 */
package com.elnovia.jiyouappforandroid.entity;

/**
 * A picture (or journey) with the members who like it and a page of its comments.
 * CreateTime and Description are display text.
 */
public class JTupianXinxi {
    private String URL;
    private String Description;
    private String CreateTime;
    private int Width;
    private int Height;
    /**
     * Each wrapper is null when its key is absent, and the field names must match the JSON keys
     * exactly.
     */
    private JXihuandeRen ResLoveMembers;
    private JPingLun ResCommets;

    public JTupianXinxi() {
    }

    public String getURL() {
        return URL;
    }

    public String getDescription() {
        return Description;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public int getWidth() {
        return Width;
    }

    public int getHeight() {
        return Height;
    }

    public JXihuandeRen getResLoveMembers() {
        return ResLoveMembers;
    }

    public JPingLun getResCommets() {
        return ResCommets;
    }
}
