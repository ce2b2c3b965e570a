/*
 * Search title bar for users. It sets its hint from a string resource and, when the keyboard's
 * search action fires, passes the typed text to the WodeSousuoYonghuFrag registered under
 * WodeSousuoYongHuAct.TAG in the hosting FragmentActivity.
 */
package com.elnovia.jiyouappforandroid.ui.main.wode;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.sousuo.view.TitleSouSuoView;

public class TitleSSYHView extends TitleSouSuoView{
	public TitleSSYHView(Context context) {
		this(context,null);
	}

	public TitleSSYHView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEdHintText(context.getString(R.string.sousuoyonghunicheng));
	}
	@Override protected TextView.OnEditorActionListener getSousuoListener() {
		return new TextView.OnEditorActionListener() {
			@Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					String searchText = sousuoEd.getEditableText().toString();
					// The view must sit inside a FragmentActivity. If no fragment is registered
					// under the tag, the search is skipped.
					FragmentActivity fragAct = (FragmentActivity) getContext();
					WodeSousuoYonghuFrag frag = (WodeSousuoYonghuFrag) fragAct.getSupportFragmentManager().findFragmentByTag(WodeSousuoYongHuAct.TAG);
					if(frag != null){
						frag.searchData(searchText);
					}
				}
				// Returning false leaves the action unconsumed, so the default editor handling
				// still runs.
				return false;
			}
		};
	}
}
