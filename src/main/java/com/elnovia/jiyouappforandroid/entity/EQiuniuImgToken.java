/*
 * Read-only pair filled by field name, so file_key keeps its underscore to match its JSON key.
 */
package com.elnovia.jiyouappforandroid.entity;

/**
 * Upload key and token for one upload to the picture store.
 */
public class EQiuniuImgToken {
    private String file_key;
    private String token;

    public EQiuniuImgToken() {
    }

    public String getFile_key() {
        return file_key;
    }

    public String getToken() {
        return token;
    }
}
