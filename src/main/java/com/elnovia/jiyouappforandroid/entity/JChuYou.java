/*
 * Comparing total_count with the rows loaded so far shows whether more remain: with 20 of 45
 * loaded, 25 remain.
 */
package com.elnovia.jiyouappforandroid.entity;

import java.util.List;

/**
 * One page of journeys in data; total_count counts all of them.
 */
public class JChuYou {
    private List<EChuYou> data;
    private int total_count;

    public JChuYou() {
    }

    public List<EChuYou> getData() {
        return data;
    }

    public int getTotal_count() {
        return total_count;
    }
}
