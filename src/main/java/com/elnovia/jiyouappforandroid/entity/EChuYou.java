/*
 * Journey record used both for parsed rows and for rows built locally. It has getters for every
 * field but setters only for the fields the client rewrites in place: id, name, dates, photo,
 * place and the two counts.
 */
package com.elnovia.jiyouappforandroid.entity;

import java.util.List;

/**
 * A journey row of the journey lists (element of JChuYou.data); also the answer of NewJourney and
 * a row built locally after creating or editing a journey. The server may send the destinations
 * as Dest or as Dests, so both are kept.
 */
public class EChuYou {
    private String Id;
    private String Name;
    /**
     * A locally built row keeps Description, HeadPhoto, MemberId and Status null, since these
     * fields have no setters.
     */
    private String Description;
    /**
     * Dates are yyyy-MM-dd text.
     */
    private String StartDate;
    /**
     * Zero-padded yyyy-MM-dd text sorts in date order as plain strings, so StartDate and EndDate
     * compare correctly without parsing.
     */
    private String EndDate;
    /**
     * Cover picture URL; "" when the cover was removed.
     */
    private String Photo;
    /**
     * Joined city names; the client fills it from the regions table when empty.
     */
    private String Place;
    /**
     * Avatar URL of the creator (MemberId).
     */
    private String HeadPhoto;
    private String MemberId;
    /**
     * "1" = public.
     */
    private String Status;
    private int LoveNum;
    /**
     * Participants, the creator included.
     */
    private int JoinNum;
    /**
     * Gson leaves null whichever list's key was absent, so code reading destinations must check
     * both lists for null.
     */
    private List<EMudidi> Dest;
    private List<EMudidi> Dests;

    public EChuYou() {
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

    public String getDescription() {
        return Description;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getPlace() {
        return Place;
    }

    public void setPlace(String place) {
        Place = place;
    }

    public String getHeadPhoto() {
        return HeadPhoto;
    }

    public String getMemberId() {
        return MemberId;
    }

    public String getStatus() {
        // Status is text and may be null, so compare it as "1".equals(Status) rather than calling
        // equals on it.
        return Status;
    }

    public int getLoveNum() {
        return LoveNum;
    }

    /**
     * These setters change only this object and notify no one, unlike the name and picture setters
     * of EUser.
     */
    public void setLoveNum(int loveNum) {
        LoveNum = loveNum;
    }

    public int getJoinNum() {
        return JoinNum;
    }

    public void setJoinNum(int joinNum) {
        JoinNum = joinNum;
    }

    public List<EMudidi> getDest() {
        return Dest;
    }

    public List<EMudidi> getDests() {
        return Dests;
    }
}
