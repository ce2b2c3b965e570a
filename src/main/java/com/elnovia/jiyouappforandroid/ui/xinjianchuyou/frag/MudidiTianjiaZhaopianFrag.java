/*
 * Extends TianjiaZhaopianFrag, overriding the hooks shanchutupian and shangchuantupian with empty
 * bodies that do nothing.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag;

public class MudidiTianjiaZhaopianFrag extends TianjiaZhaopianFrag {
    @Override
    protected void shanchutupian() {
    }

    @Override
    protected void shangchuantupian() {
    }
}
