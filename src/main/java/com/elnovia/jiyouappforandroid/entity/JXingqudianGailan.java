/*
 * Interest-point overview whose favorite and visited states the client toggles in place. Each flag
 * has a setter, and so does the id of the record that undoes it. Keep each pair in step: setting
 * IsFavorite to 1 needs the FavoriteId that a later undo will send, and IsGo works the same way
 * with GoId.
 */
package com.elnovia.jiyouappforandroid.entity;

import java.util.List;

/**
 * Overview of one interest point. IsFavorite/IsGo are 1 when the current member did so;
 * FavoriteId/GoId are the records to send back when undoing it.
 */
public class JXingqudianGailan {
    private String Id;
    private String Name;
    private String Description;
    /**
     * ProvinceId and CityId are text here but ints in EAnpaixingchengPics, so convert them when
     * passing them between the two.
     */
    private String ProvinceId;
    private String CityId;
    /**
     * Coordinates are kept as text and are null when absent; parse them, for example with
     * Double.parseDouble, before using them as numbers.
     */
    private String Latitude;
    private String Longitude;
    private int IsFavorite;
    private int IsGo;
    private String FavoriteId;
    private String GoId;
    private List<EXingqudianPics> Pics;

    public JXingqudianGailan() {
    }

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getDescription() {
        return Description;
    }

    public String getProvinceId() {
        return ProvinceId;
    }

    public String getCityId() {
        return CityId;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public int getIsFavorite() {
        return IsFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        IsFavorite = isFavorite;
    }

    public int getIsGo() {
        return IsGo;
    }

    public void setIsGo(int isGo) {
        IsGo = isGo;
    }

    public String getFavoriteId() {
        return FavoriteId;
    }

    public void setFavoriteId(String favoriteId) {
        FavoriteId = favoriteId;
    }

    public String getGoId() {
        return GoId;
    }

    public void setGoId(String goId) {
        GoId = goId;
    }

    public List<EXingqudianPics> getPics() {
        return Pics;
    }
}
