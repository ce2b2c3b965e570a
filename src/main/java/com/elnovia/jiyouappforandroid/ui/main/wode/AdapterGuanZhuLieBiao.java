/*
 * Shows EUser items as ItemGuanZhu rows. The adapter registers itself with GuanZhuView when it is
 * built, so that removeItemById can be called with a user id; the first user with that id is
 * removed from mData and the list is redrawn.
 */
package com.elnovia.jiyouappforandroid.ui.main.wode;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.interfaces.IItemRemoveId;
import com.elnovia.jiyouappforandroid.ui.comm.GuanZhuView;
import com.elnovia.util.adapter.ArrayAdapter;

import java.util.Iterator;

public class AdapterGuanZhuLieBiao extends ArrayAdapter<EUser> implements IItemRemoveId{
	public AdapterGuanZhuLieBiao(Context context) {
		super(context);
		GuanZhuView.addItemRemovedMap(this);
	}

	@Override public View newView(Context context, EUser data, ViewGroup parent, int type) {
		return new ItemGuanZhu(context);
	}

	@Override public void bindView(View view, int position, EUser data) {
		((ItemGuanZhu) view).bindData(data);
	}

	/**
	 * A null or empty id changes nothing and triggers no redraw. An id that matches no user still
	 * calls notifyDataSetChanged.
	 */
	@Override public void removeItemById(String id) {
		if(!TextUtils.isEmpty(id)){
			Iterator<EUser> it = mData.iterator();
			while (it.hasNext()) {
				EUser user = it.next();
				if(id.equals(user.getId())){
					it.remove();
					break;
				}
			}

			notifyDataSetChanged();
		}
	}

}
