/*
 * Read-only; data is null when the response has no data key.
 */
package com.elnovia.jiyouappforandroid.entity;

import java.util.List;

/**
 * Wraps the banner list in data.
 */
public class JBanner {
    private List<EBanner> data;

    public JBanner() {
    }

    public List<EBanner> getData() {
        return data;
    }
}
