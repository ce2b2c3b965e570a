/*
 * Same shape as IItemMDDShoucang, but id names an interest point, and the favorite and visited
 * counts change separately.
 */
package com.elnovia.jiyouappforandroid.interfaces;

/**
 * Told when the current member favorites an interest point or marks it as visited, or undoes either.
 */
public interface IItemXQDShoucang {
    /**
     * addOrReduce is true when added, false when removed.
     */
    void changedFavoriteNum(boolean addOrReduce, String id);

    void changedGoNum(boolean addOrReduce, String id);
}
