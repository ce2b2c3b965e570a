/*
 * Small stand-in for the maker's private library class com.elnovia.util.adapter.ArrayAdapter.
 * Not part of the app: written for this build from the app's calls.
 */
package com.elnovia.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A BaseAdapter over a list the caller owns. updateData adopts the caller's list (no copy), so
 * callers that keep appending to their own list and pass it again see every item. Subclasses
 * build a row in newView and fill it in bindView.
 */
public abstract class ArrayAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mData;

    public ArrayAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<T>();
    }

    /**
     * Builds a new row view; called only when there is no view to reuse.
     */
    public abstract View newView(Context context, T data, ViewGroup parent, int type);

    /**
     * Fills a row view (new or reused) with the item at position.
     */
    public abstract void bindView(View view, int position, T data);

    /**
     * Takes the given list as the backing list (the same reference) and refreshes. null empties
     * the adapter.
     */
    public void updateData(List<T> data) {
        mData = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    /**
     * The live backing list; changes made to it show after notifyDataSetChanged.
     */
    public List<T> getData() {
        return mData;
    }

    /**
     * Appends the items to the backing list and refreshes. null adds nothing.
     */
    public void addAll(List<T> data) {
        if (mData == null) {
            mData = new ArrayList<T>();
        }
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return getData(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The typed item is read from the list directly: subclasses may override getItem to
        // return something else (AdapterMudidiShuruKuang returns the region name).
        T data = getData(position);
        View view = convertView;
        if (view == null) {
            view = newView(mContext, data, parent, getItemViewType(position));
        }
        bindView(view, position, data);
        return view;
    }

    private T getData(int position) {
        if (mData == null || position < 0 || position >= mData.size()) {
            return null;
        }
        return mData.get(position);
    }
}
