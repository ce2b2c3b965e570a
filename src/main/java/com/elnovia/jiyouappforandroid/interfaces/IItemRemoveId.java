/*
 * Removal by id does not depend on list position, unlike IItemRemove.
 */
package com.elnovia.jiyouappforandroid.interfaces;

/**
 * Removes the item with this id.
 */
public interface IItemRemoveId {
    void removeItemById(String id);
}
