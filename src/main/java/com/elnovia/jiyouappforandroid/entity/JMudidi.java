/*
 * total_count reads 0 when its key is absent, and data reads null rather than an empty list.
 */
package com.elnovia.jiyouappforandroid.entity;

import java.util.List;

/**
 * One page of destinations in data; total_count counts all of them.
 */
public class JMudidi {
    private List<EMudidi> data;
    private int total_count;

    public JMudidi() {
    }

    public List<EMudidi> getData() {
        return data;
    }

    public int getTotal_count() {
        return total_count;
    }
}
