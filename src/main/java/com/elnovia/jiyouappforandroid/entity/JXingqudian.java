/*
 * Read-only page wrapper; compare total_count with the rows loaded so far to decide whether to
 * request another page.
 */
package com.elnovia.jiyouappforandroid.entity;

import java.util.List;

/**
 * One page of interest points in data; total_count counts all of them.
 */
public class JXingqudian {
    private List<EXingqudian> data;
    private int total_count;

    public JXingqudian() {
    }

    public List<EXingqudian> getData() {
        return data;
    }

    public int getTotal_count() {
        return total_count;
    }
}
