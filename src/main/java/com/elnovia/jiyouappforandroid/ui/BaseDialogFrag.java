/*
 * Logs each lifecycle and menu callback of a DialogFragment through XuLog.v. Every message is
 * built in one shared StringBuilder that is emptied after each log. onAttach records the runtime
 * class and starts a new builder from it, and later callbacks put that class before their label;
 * onHiddenChanged, onActivityResult and onInflate log only the label. onDestroy cancels queued
 * GetDataManager requests tagged with mTag, if a subclass has set one.
 */
package com.elnovia.jiyouappforandroid.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.widgt.XuLog;

public abstract class BaseDialogFrag extends DialogFragment {
    /**
     * Request tag; onDestroy uses it to cancel queued requests through
     * GetDataManager.getQueue().cancelAll, and null skips the cancel.
     */
    protected Object mTag;
    /**
     * Empty until onAttach starts it with the class name; onInflate comes before onAttach.
     */
    private StringBuilder logSb = new StringBuilder();
    /**
     * Null until onAttach runs; StringBuilder.append(Object) writes "null" for a callback that
     * runs before then.
     */
    Class<? extends Fragment> fragmentClass;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        logSb.append(" onHiddenChanged.....");
        XuLog.v(logSb.toString());
        // Emptying the builder after every log keeps each message to a single callback's text.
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
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
        logSb.append(" onInflate.....");
        XuLog.v(logSb.toString());
        logSb.delete(0, logSb.length());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fragmentClass = getClass();
        // A new builder seeded with Class.toString, so a subclass p.Foo logs "class p.Foo
        // onAttach.....".
        logSb = new StringBuilder(fragmentClass.toString());
        logSb.append(" onAttach.....");
        XuLog.v(logSb.toString());
        logSb.delete(0, logSb.length());
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Gives messages such as "class p.Foo onCreateAnimation....."; the animation returned is
        // whatever super returns.
        logSb.append(fragmentClass);
        logSb.append(" onCreateAnimation.....");
        XuLog.v(logSb.toString());
        logSb.delete(0, logSb.length());
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Here and in onDestroy, super runs before the log; most other callbacks log first and
        // call super afterwards.
        logSb.append(fragmentClass);
        logSb.append(" onCreate.....");
        XuLog.v(logSb.toString());
        logSb.delete(0, logSb.length());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logSb.append(fragmentClass);
        logSb.append(" onCreateView.....");
        XuLog.v(logSb.toString());
        logSb.delete(0, logSb.length());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        logSb.append(fragmentClass);
        logSb.append(" onViewCreated.....");
        XuLog.v(logSb.toString());
        logSb.delete(0, logSb.length());
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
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
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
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
        // Runs after super.onDestroy, so requests still queued under this tag are cancelled once
        // the fragment is destroyed.
        if (mTag != null) {
            GetDataManager.getQueue().cancelAll(mTag);
        }
    }
}
