/*
 * Shows a trip's members in a list bound to AdapterChuYouChengYuan. The title gets a back control,
 * the screen title and a search icon. The invite text opens YaoQingPengYouChuYouAct.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.ui.BaseFrag;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.YaoQingPengYouChuYouAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.adapter.AdapterChuYouChengYuan;

/**
 * 
 * @Description: 出游成员
 * 
 */
public class ChuYouChengYuanFrag extends BaseFrag {
    public static final int REQUEST_CODE_CHUYOUCHENGYUAN = 0x1e;
    private AdapterChuYouChengYuan mAdapter;

    /**
     * Opens the invite screen with no extras and no request code.
     */
    private View.OnClickListener yaoqingOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            startActivity(new Intent(getActivity(), YaoQingPengYouChuYouAct.class));
        }
    };

    @Override
    protected void setTitleView(TitleView titleView) {
        titleView.setZuoBianVisible();
        titleView.setZhongJianText(R.string.chuyouchengyuan);
        ImageView img = new ImageView(getActivity());
        img.setImageResource(R.drawable.title_sousuo);
        // sousuoclick is declared further down, but field initializers run when the fragment is
        // constructed, so it is set before setTitleView runs.
        img.setOnClickListener(sousuoclick);
        titleView.addYouBianView(img);
    }

    @Override
    protected View initContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so its root keeps no layout params from a
        // container.
        View view = inflater.inflate(R.layout.frag_chuyouchengyuan, null);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        // The adapter is created here but given no data in this class.
        mAdapter = new AdapterChuYouChengYuan(getActivity());
        listView.setAdapter(mAdapter);
        
        TextView yaoqing = (TextView) view.findViewById(R.id.yaoqing_frag_chuyouchengyuan);
        yaoqing.setOnClickListener(yaoqingOnClick);
        
        return view;
    }

    private View.OnClickListener sousuoclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };
}
