/*
 * Feeds the square's trip list into ItemGuangChang rows and applies changes reported from other
 * screens. The constructor registers this adapter with five static listener registries, so those
 * screens call it directly. Changes to the like count, place and cover are not written into the
 * data at once. Each callback stores one pending id and value and calls notifyDataSetChanged, and
 * bindView writes the value into the matching entity when that row is next bound, then clears the
 * id. Removals and cleared covers edit the item list directly and push it back through updateData.
 */
package com.elnovia.jiyouappforandroid.ui.main.guangchang;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elnovia.jiyouappforandroid.entity.EChengShi;
import com.elnovia.jiyouappforandroid.entity.EChuYou;
import com.elnovia.jiyouappforandroid.entity.JChuyouXiangqing;
import com.elnovia.jiyouappforandroid.interfaces.IChuyouChangedListener;
import com.elnovia.jiyouappforandroid.interfaces.IChuyouFengmianListener;
import com.elnovia.jiyouappforandroid.interfaces.IItemRemoveId;
import com.elnovia.jiyouappforandroid.interfaces.IRemoveFM;
import com.elnovia.jiyouappforandroid.interfaces.IXihuanChuyou;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.BianJiChuYouFrag;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.ChuyouTupianGridFrag;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.ShengChengChuYouFrag;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.XingqudianTianjiaZhaopianFrag;
import com.elnovia.util.adapter.ArrayAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class AdapterGuangChang extends ArrayAdapter<EChuYou> implements
        IXihuanChuyou, IChuyouChangedListener, IItemRemoveId, IChuyouFengmianListener, IRemoveFM {

    private int mCount;// 需要更新的喜欢人数
    /**
     * Pending ids, one per kind of change. A second callback of the same kind that comes before
     * the row is rebound replaces the first, so only the latest value is applied.
     */
    private String mChuyouId;
    private ArrayList<EChengShi> mNameIdList;
    private String mBianJiChuyouId;
    private String mPlace;
    /**
     * Pending cover change from onChuyouFengmianChanged: the trip id and its new photo URL.
     */
    private String chuyouIdFM;
    private String chuyouFMURL;

    public AdapterGuangChang(Context context) {
        super(context);

        ShengChengChuYouFrag.addShanchuChuyouListener(this);
        JChuyouXiangqing.addXihuanChuyouListener(this);
        BianJiChuYouFrag.addBianjiChuyouListener(this);
        ChuyouTupianGridFrag.addChuyouChangedListener(this);
        XingqudianTianjiaZhaopianFrag.addRemoveFMListener(this);
    }

    @Override
    public View newView(Context context, EChuYou data, ViewGroup parent, int type) {
        return new ItemGuangChang(context);
    }

    @Override
    public void bindView(View view, int index, EChuYou data) {
        String chuyouId = data.getId();
        // Only the first matching branch runs, so a row with two kinds of pending change gets one
        // now and the other on a later bind. Resetting the id to the empty string makes each
        // change apply once, unless an entity's id is itself empty.
        if (chuyouId.equals(mChuyouId)) {
            data.setLoveNum(mCount);
            mChuyouId = "";
        }else if(chuyouId.equals(mBianJiChuyouId)){
            data.setPlace(mPlace);
            mBianJiChuyouId = "";
        }else if(chuyouId.equals(chuyouIdFM)){
            data.setPhoto(chuyouFMURL);
            chuyouIdFM = "";
        }

        ItemGuangChang item = (ItemGuangChang) view;

        item.bindData(data, mNameIdList);
    }

    /**
     * Stores the city id/name list by reference; rows read it at bind time to resolve destination
     * names.
     */
    public void bindAdapterData(ArrayList<EChengShi> list) {
        this.mNameIdList = list;
    }

    @Override
    public void updateXihuanChuyouNum(int count, String chuyouId) {
        this.mCount = count;
        this.mChuyouId = chuyouId;

        notifyDataSetChanged();
    }

    @Override
    public void onChuyouChanged(EChuYou chuyouData) {

        mBianJiChuyouId = chuyouData.getId();
        mPlace = chuyouData.getPlace();
        notifyDataSetChanged();
    }

    @Override
    public void removeItemById(String id) {

        if (mData != null && !mData.isEmpty()) {

            boolean isRemove = false;

            // Removes at most the first item with the given id, then refreshes through updateData
            // even when nothing matched.
            for (Iterator<EChuYou> iterator = mData.iterator(); iterator.hasNext();) {
                EChuYou next = iterator.next();
                String chuyouid = next.getId();
                // getId must be non-null for each item reached.
                isRemove = chuyouid.equals(id);
                if (isRemove) {
                    // 移除
                    iterator.remove();
                    break;
                }
            }

            updateData(mData);
        }

    }

    @Override
    public void onChuyouFengmianChanged(String id, String fmUrl) {
        chuyouIdFM = id;
        chuyouFMURL = fmUrl;
        notifyDataSetChanged();
    }

    /**
     * Only the map's keys are used: every item whose photo equals a key gets an empty photo.
     */
    @Override
    public void removeFMByUrl(Map<String, String> removeUrl) {
        if(removeUrl !=null){
            boolean containsKey;
            for (Iterator<EChuYou> iterator = mData.iterator(); iterator.hasNext();) {
                EChuYou next = iterator.next();
                String photo = next.getPhoto();
                containsKey = removeUrl.containsKey(photo);
                if(containsKey){
                    next.setPhoto("");
                }
            }
            
            updateData(mData);   
        }
    }

}
