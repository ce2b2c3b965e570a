/*
 * Base fragment that wraps each subclass's content in a vertical LinearLayout, with a TitleView on
 * top unless mHasTitleView is false, and logs its lifecycle callbacks through XuLog. During
 * onCreateView the title bar is created, attached and passed to setTitleView before
 * initContainerView builds the body, so a subclass can set up the title before its content exists.
 * onPause hides the soft keyboard for the focused view, and onDestroy cancels queued
 * GetDataManager requests tagged with mTag. Subclasses supply the two abstract hooks, and all
 * logging callbacks share the single logSb buffer.
 */
package com.elnovia.jiyouappforandroid.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.widgt.XuLog;

/**
 * 复写其中的一下两个方法
 * 
 * @see initContainerView ( 如果需要标题栏，那么初始化标题栏，如果不需要，那么直接初始化需要的或者显示View)(
 *      initContainerView 在 onCreateView 中回调)
 * @see setTitleView (setTitleView 在onCreateView 中回调)
 * 
 */
public abstract class BaseFrag extends Fragment {
	/** 是否有TitleView ,true 有 false 没有 */
	protected boolean mHasTitleView = true;

	/**
	 * Tag whose requests are cancelled in the GetDataManager queue in onDestroy; while it is null,
	 * nothing is cancelled.
	 */
	protected Object mTag;

	// debug 用
	private StringBuilder logSb = new StringBuilder();
	/**
	 * Runtime subclass, captured in onAttach and appended at the front of each later callback's
	 * log text.
	 */
	Class<? extends Fragment> fragmentClass;

	/**
	 * The logging callbacks write through logSb, which onAttach starts with the class name. Each one
	 * clears the buffer after logging so lines never pile up.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// These three callbacks add no class name, so their lines carry only the callback text.
		logSb.append(" onHiddenChanged.....");
		XuLog.v(logSb.toString());
		logSb.delete(0, logSb.length());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		logSb.append(" onActivityResult.....");
		XuLog.v(logSb.toString());
		logSb.delete(0, logSb.length());
	}

	@Override
	public void onInflate(Activity activity, AttributeSet attrs,
			Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
		logSb.append(" onInflate.....");
		XuLog.v(logSb.toString());
		logSb.delete(0, logSb.length());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		fragmentClass = this.getClass();
		// A fresh builder seeded with the class name replaces the old one, so this line reads
		// "class <subclass name> onAttach.....".
		logSb = new StringBuilder(fragmentClass.toString());
		logSb.append(" onAttach.....");
		XuLog.v(logSb.toString());
		logSb.delete(0, logSb.length());
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// From here on each callback prepends fragmentClass itself, because the buffer was emptied
		// after the onAttach line.
		logSb.append(fragmentClass);
		logSb.append(" onCreateAnimation.....");
		XuLog.v(logSb.toString());
		logSb.delete(0, logSb.length());
		// Only logs; the choice of animation is left to the superclass.
		return super.onCreateAnimation(transit, enter, nextAnim);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logSb.append(fragmentClass);
		logSb.append(" onCreate.....");
		XuLog.v(logSb.toString());
		logSb.delete(0, logSb.length());
	}

	@Override
	public View onCreateView(android.view.LayoutInflater inflater,
			android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
		logSb.append(fragmentClass);
		logSb.append(" onCreateView.....");
		XuLog.v(logSb.toString());
		logSb.delete(0, logSb.length());
		// The wrapper is built anew on every call, even when a subclass hands back a content view
		// it kept from an earlier call.
		LinearLayout lLayout = new LinearLayout(getActivity());
		lLayout.setOrientation(LinearLayout.VERTICAL);
		if (mHasTitleView) {
			TitleView titleView = new TitleView(getActivity());
			lLayout.addView(titleView);
			// Called right after the TitleView is attached, so it is already in the layout when
			// the subclass configures it; skipped entirely when mHasTitleView is false.
			setTitleView(titleView);
		}
		// The returned view is added to lLayout below, not to container.
		View containerView = initContainerView(inflater, container,
				savedInstanceState);
		// A null content view leaves only the title bar, or an empty layout when there is no
		// title.
		if (containerView != null) {
			lLayout.addView(containerView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return lLayout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		logSb.append(fragmentClass);
		logSb.append(" onViewCreated.....");
		XuLog.v(logSb.toString());
		logSb.delete(0, logSb.length());
		// Here the log line is written before super runs, unlike onCreate and onDestroy, which log
		// after it.
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(android.os.Bundle savedInstanceState) {
		logSb.append(fragmentClass);
		logSb.append(" onActivityCreated.....");
		XuLog.v(logSb.toString());
		logSb.delete(0, logSb.length());
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		logSb.append(fragmentClass);
		logSb.append(" onStart.....");
		XuLog.v(logSb.toString());
		logSb.delete(0, logSb.length());
		super.onStart();
	}

	@Override
	public void onResume() {
		logSb.append(fragmentClass);
		logSb.append(" onResume.....");
		XuLog.v(logSb.toString());
		logSb.delete(0, logSb.length());
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		logSb.append(fragmentClass);
		logSb.append(" onSaveInstanceState.....");
		XuLog.v(logSb.toString());
		logSb.delete(0, logSb.length());
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		logSb.append(fragmentClass);
		logSb.append(" onConfigurationChanged.....");
		XuLog.v(logSb.toString());
		logSb.delete(0, logSb.length());
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onPause() {
		logSb.append(fragmentClass);
		logSb.append(" onPause.....");
		XuLog.v(logSb.toString());
		logSb.delete(0, logSb.length());
		// Runs before super.onPause, so a keyboard opened in this fragment is closed whenever it
		// pauses.
		hideSoftInputFromWindow();
		super.onPause();
	}

	@Override
	public void onStop() {
		logSb.append(fragmentClass);
		logSb.append(" onStop.....");
		XuLog.v(logSb.toString());
		logSb.delete(0, logSb.length());
		super.onStop();
	}

	@Override
	public void onLowMemory() {
		logSb.append(fragmentClass);
		logSb.append(" onLowMemory.....");
		XuLog.v(logSb.toString());
		logSb.delete(0, logSb.length());
		super.onLowMemory();
	}

	@Override
	public void onDestroyView() {
		logSb.append(fragmentClass);
		logSb.append(" onDestroyView.....");
		XuLog.v(logSb.toString());
		logSb.delete(0, logSb.length());
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		logSb.append(fragmentClass);
		logSb.append(" onDetach.....");
		XuLog.v(logSb.toString());
		logSb.delete(0, logSb.length());
		super.onDetach();
	}

    @Override
    public void onDestroyOptionsMenu() {
        logSb.append(fragmentClass);
        logSb.append(" onDestroyOptionsMenu.....");
        XuLog.v(logSb.toString());
        logSb.delete(0, logSb.length());
        super.onDestroyOptionsMenu();
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        logSb.append(fragmentClass);
        logSb.append(" onOptionsMenuClosed.....");
        XuLog.v(logSb.toString());
        logSb.delete(0, logSb.length());
        super.onOptionsMenuClosed(menu);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        logSb.append(fragmentClass);
        logSb.append(" onCreateContextMenu.....");
        XuLog.v(logSb.toString());
        logSb.delete(0, logSb.length());
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        logSb.append(fragmentClass);
        logSb.append(" onContextItemSelected.....");
        XuLog.v(logSb.toString());
        logSb.delete(0, logSb.length());
        return super.onContextItemSelected(item);
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
		logSb.append(fragmentClass);
		logSb.append(" onDestroy.....");
		XuLog.v(logSb.toString());
		logSb.delete(0, logSb.length());
		// Cancels every request in the shared GetDataManager queue that was queued under this tag,
		// after the log line above.
		if (mTag != null) {
			GetDataManager.getQueue().cancelAll(mTag);
		}
	}

	/**
	 * Takes the window token from the host activity's focused view; with no input service or no
	 * focused view it does nothing. HIDE_NOT_ALWAYS leaves open a keyboard the user opened
	 * explicitly.
	 */
	public void hideSoftInputFromWindow() {
		Activity act = getActivity();
		InputMethodManager iMManager = (InputMethodManager) act
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (iMManager != null) {
			View currentFocus = act.getCurrentFocus();
			if (currentFocus != null) {
				iMManager.hideSoftInputFromWindow(currentFocus.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * 继承TitleView 必须复写
	 * 
	 * @param titleView
	 */
	protected abstract void setTitleView(TitleView titleView);

	/**
	 * 初始化ContainerView
	 * 
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 * @return
	 */
	protected abstract View initContainerView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

}
