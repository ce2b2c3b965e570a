/*
 * Page wrapper of members; its EUser rows share the static listener map of EUser.
 */
package com.elnovia.jiyouappforandroid.entity;

import java.util.List;

/**
 * One page of members in data; total_count counts all of them.
 */
public class JUser {
    private List<EUser> data;
    private int total_count;

    public JUser() {
    }

    public List<EUser> getData() {
        return data;
    }

    public int getTotal_count() {
        return total_count;
    }
}
