/*
 * Keys are compared with cover URLs, so they must be the exact URL strings.
 */
package com.elnovia.jiyouappforandroid.interfaces;

import java.util.Map;

/**
 * Told which picture URLs were deleted (the keys); covers using one of them are cleared.
 */
public interface IRemoveFM {
    void removeFMByUrl(Map<String, String> removed);
}
