/*
 * A list adapter that shows each EPinglun in its own ItemPinglun view, with a way to drop one
 * entry from its data.
 */
package com.elnovia.jiyouappforandroid.ui.comm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elnovia.jiyouappforandroid.entity.EPinglun;
import com.elnovia.util.adapter.ArrayAdapter;

public class AdapterPinglun extends ArrayAdapter<EPinglun> {
    public AdapterPinglun(Context context) {
        super(context);
    }

    @Override
    public View newView(Context context, EPinglun data, ViewGroup parent, int viewType) {
        return new ItemPinglun(context);
    }

    @Override
    public void bindView(View view, int position, EPinglun data) {
        // Safe only because newView always returns an ItemPinglun.
        ItemPinglun itemPinglun = (ItemPinglun) view;
        itemPinglun.bindData(data);
    }

    /**
     * Removes the first element of mData equal to data; no refresh call is made here.
     */
    public void removeData(EPinglun data) {
        mData.remove(data);
    }
}
