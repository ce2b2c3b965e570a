/*
 * Also parsed nested in JTupianXinxi, where total_count can exceed the size of data.
 */
package com.elnovia.jiyouappforandroid.entity;

import java.util.List;

/**
 * One page of comments in data; total_count counts all of them.
 */
public class JPingLun {
    private List<EPinglun> data;
    private int total_count;

    public JPingLun() {
    }

    public List<EPinglun> getData() {
        return data;
    }

    public int getTotal_count() {
        return total_count;
    }
}
