/*
 * Fragment base for a DragSortListView screen. The layout is inflated once and kept in mView, so
 * the same view and list are handed back each time the fragment's view is recreated. Subclasses
 * only supply the adapter through setAdapter, which runs on the first inflation only.
 */
package com.elnovia.jiyouappforandroid.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.mobeta.android.dslv.DragSortListView;

public abstract class BaseDragSortListView extends BaseFrag {
    protected View mView;
    protected DragSortListView mDragSortListView;
    protected ImageView addBtn;

    @Override
    protected View initContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView != null) {
            // reuse the cached view, detaching it from its old parent first
            ViewGroup parent = (ViewGroup) mView.getParent();
            // A View can have only one parent, and the framework throws IllegalStateException if a
            // view that still has one is added to a new container.
            if (parent != null) {
                parent.removeView(mView);
            }
        } else {
            mView = inflater.inflate(R.layout.dragsortlistview, container, false);
            mDragSortListView = (DragSortListView) mView.findViewById(R.id.dragsortlistview);
            // The zero divider height removes the gap between list rows.
            mDragSortListView.setDividerHeight(0);
            addBtn = (ImageView) mView.findViewById(R.id.addBtn);
            setAdapter(inflater, mDragSortListView, container);
        }

        return mView;
    }

    /**
     * Called once, when the layout is first inflated, with the list to fill and the inflater and
     * container the rows may use.
     */
    protected abstract void setAdapter(LayoutInflater inflater, ListView lv, ViewGroup container);
}
