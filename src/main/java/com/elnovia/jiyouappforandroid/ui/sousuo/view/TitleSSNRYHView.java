/*
 * Search title bar whose keyboard search action hands the typed text to one of two fragments. The
 * fragment is chosen by a mode set through setSousuoType, which defaults to NEIRONG.
 */
package com.elnovia.jiyouappforandroid.ui.sousuo.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.ui.sousuo.frag.SouSuoNeiRongFrag;
import com.elnovia.jiyouappforandroid.ui.sousuo.frag.SouSuoYonghuFrag;

/**需要添加一个属性{@link #setSousuoType(SouSuoType)}方面在按回车键时进行判断，属于那个界面的搜索*/
public class TitleSSNRYHView extends TitleSouSuoView {

	public enum SouSuoType {
		NEIRONG, YONGHU
	};

	private SouSuoType mType = SouSuoType.NEIRONG;

	public TitleSSNRYHView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TitleSSNRYHView(Context context) {
		this(context, null);
	}

	public void setSousuoType(SouSuoType type) {
		mType = type;
	}

	@Override
	protected TextView.OnEditorActionListener getSousuoListener() {
		return new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int actionId,
					KeyEvent arg2) {
				// Only the IME search action triggers a lookup; other actions fall through. The
				// host context must be a FragmentActivity. The target fragment must have been
				// added under the tag Class.toString(), which is the full class name prefixed with
				// "class ".
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					FragmentActivity fragAct = (FragmentActivity) getContext();
					FragmentManager fragManager = fragAct
							.getSupportFragmentManager();

					String searchText = sousuoEd.getEditableText().toString();
					if (mType == SouSuoType.NEIRONG) {
						SouSuoNeiRongFrag neirong = (SouSuoNeiRongFrag) fragManager
								.findFragmentByTag(SouSuoNeiRongFrag.class
										.toString());

						neirong.searchData(searchText);
					} else if (mType == SouSuoType.YONGHU) {
						SouSuoYonghuFrag yonghu = (SouSuoYonghuFrag) fragManager
								.findFragmentByTag(SouSuoYonghuFrag.class
										.toString());
						
						yonghu.searchData(searchText);
					}
				}

				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs after the search is dispatched.
				return false;
			}
		};
	}

}
