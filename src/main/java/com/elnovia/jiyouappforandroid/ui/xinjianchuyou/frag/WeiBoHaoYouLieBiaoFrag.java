/*
 * Lists members through AdapterChuYouChengYuan with no title bar and with dividers, and shows a
 * separate view while the adapter has no rows. setAdapter inflates that empty view and attaches it
 * to the list, and onViewCreated then moves it into this fragment's root view. The empty view must
 * exist before onViewCreated runs.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elnovia.jiyouappforandroid.ui.BaseListFrag;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.adapter.AdapterChuYouChengYuan;

public class WeiBoHaoYouLieBiaoFrag extends BaseListFrag {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHasTitleView = false;
        isHasDivider = true;
    }
    
    @Override
    protected void setTitleView(TitleView titleView) {
    }

    @Override
    protected void setAdapter(LayoutInflater inflater, ListView listView,
            ViewGroup container) {
        AdapterChuYouChengYuan adapter = new AdapterChuYouChengYuan(getActivity());
        // The empty text itself, not the tab container: onViewCreated puts it beside the list.
        View emptyView = inflater.inflate(R.layout.list_empty_view, container,false);
        // Starts hidden; ListView sets its visibility from the adapter's row count once an adapter
        // is set.
        emptyView.setVisibility(View.GONE);
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Moved into each new view of this fragment, as the list is.
        View emptyView = mListView.getEmptyView();
        // Uses the view that setAdapter created, so it is null if setAdapter has not run. The
        // fragment's root view must be a ViewGroup for the cast to work. Detaching the view first
        // avoids the error that addView throws for a child that already has a parent.
        if (emptyView.getParent() != null)
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        ((ViewGroup) view).addView(emptyView);
    }
}
