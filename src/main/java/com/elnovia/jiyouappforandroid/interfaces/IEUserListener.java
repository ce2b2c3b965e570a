/*
 * EUser calls updateUser with the changed instance, on the thread that ran the setter.
 */
package com.elnovia.jiyouappforandroid.interfaces;

import com.elnovia.jiyouappforandroid.entity.EUser;

/**
 * Told when the logged-in member's name or pictures changed.
 */
public interface IEUserListener {
    void updateUser(EUser user);
}
