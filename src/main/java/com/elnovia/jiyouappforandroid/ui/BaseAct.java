/*
 * Builds two image fetchers lazily: a touxiang fetcher that produces circle bitmaps, and a general
 * image fetcher. Each has its own cache directory and share of memory, and both are tied to the
 * activity lifecycle: tasks resume in onResume, tasks stop and caches flush in onPause, and caches
 * close in onDestroy. onActivityResult is passed to listeners held weakly in mL, and each listener
 * is dropped after one call. The remaining helpers wrap FragmentManager transactions, and the
 * attach and detach paths find fragments by the tag from makeFragmentName.
 */
package com.elnovia.jiyouappforandroid.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;

import com.elnovia.jiyouappforandroid.interfaces.IActivityResultListener;
import com.elnovia.util.downloadimage.ImageCache;
import com.elnovia.util.downloadimage.ImageFetcher;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.WeakHashMap;

public abstract class BaseAct extends FragmentActivity {
    /**
     * Created on the first addOnActivityResultListener call; only the keys matter, every value is
     * "". Weak keys let a listener that nothing else references drop out before it is called.
     */
    private WeakHashMap<IActivityResultListener, String> mL;

    /**
     * Read through setTouxiangCacheDir and setBannerCacheDir when a fetcher is built, so changing
     * these after initialization has no effect on an existing fetcher.
     */
    public String IMAGE_CACHE_DIR = "touxiang";
    public String BANNER_CACHE_DIR = "banners";
    /**
     * Floor applied by getImageFetcherWidth to the general fetcher's image size.
     */
    public static final int MIN_WIDTH = 1280;
    /**
     * Static, so every BaseAct instance shares it; 0 means not yet computed, and
     * setImageFetcherWidth can overwrite it for all activities.
     */
    private static int mBannerWidth;
    /**
     * Static cache of the wodetouxiang dimension in pixels; 0 means not yet read, and the height
     * field below works the same way.
     */
    private static int mImageWidth;
    private static int mImageHeight;

    private ImageFetcher mTouxiangFetcher;
    private ImageFetcher mImageFetcher;
    private Bitmap loadingImgTouxiang;
    private Bitmap loadingImgFetcher;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the fetcher on first use, then re-applies the loading bitmap on every call. Any
     * Exception or OutOfMemoryError from that step is swallowed, so the fetcher is still returned.
     */
    public ImageFetcher getTouxiangFetcher() {
        if (mTouxiangFetcher == null) {
            initTouxiangFetcher();
        }
        try {
            mTouxiangFetcher.setLoadingImage(loadingImgTouxiang);
        } catch (OutOfMemoryError | Exception e) {

        }
        return mTouxiangFetcher;
    }

    /**
     * Every call resets the shared fetcher: the loading image, local-bitmap mode off, and the size
     * back to mBannerWidth. Settings a previous caller changed are therefore overwritten. If
     * setImageFetcher supplied the fetcher, initialization is skipped and loadingImgFetcher stays
     * null.
     */
    public ImageFetcher getImageFetcher() {
        if (mImageFetcher == null) {
            initImageFetcher();
        }
        try {
            mImageFetcher.setLoadingImage(loadingImgFetcher);
            mImageFetcher.setLocalBitmap(false);
            mImageFetcher.setImageSize(mBannerWidth);
        } catch (OutOfMemoryError | Exception e) {

        }
        return mImageFetcher;
    }

    /**
     * 要注意制定内存释放时机
     *
     * @param fetcher
     */
    public void setImageFetcher(ImageFetcher fetcher) {
        // The given fetcher skips initImageFetcher in getImageFetcher and still gets the
        // exit-tasks, flush and close calls in the lifecycle methods below.
        this.mImageFetcher = fetcher;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Each fetcher may still be null if its getter was never called, hence the checks; this
        // undoes the exit-early flag set in onPause.
        if (mTouxiangFetcher != null) {
            mTouxiangFetcher.setExitTasksEarly(false);
        }
        if (mImageFetcher != null) {
            mImageFetcher.setExitTasksEarly(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // While paused, both fetchers are told to exit tasks early and their caches are flushed.
        if (mTouxiangFetcher != null) {
            mTouxiangFetcher.setExitTasksEarly(true);
            mTouxiangFetcher.flushCache();
        }
        if (mImageFetcher != null) {
            mImageFetcher.setExitTasksEarly(true);
            mImageFetcher.flushCache();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Caches close here, but the fields still point at the fetchers afterwards.
        if (mTouxiangFetcher != null) {
            mTouxiangFetcher.closeCache();
        }
        if (mImageFetcher != null) {
            mImageFetcher.closeCache();
        }
    }

    protected void initTouxiangFetcher() {
        // The touxiang cache gets 8% of memory. The same directory name goes to both the cache
        // params and the fetcher, and addImageCache runs last, after every other setting.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, setTouxiangCacheDir());
        cacheParams.setMemCacheSizePercent(0.08f);
        mTouxiangFetcher = new ImageFetcher(this, getTouxiangFetcherWidth(), setTouxiangCacheDir());
        mTouxiangFetcher.setCircleBitmap(true);

        // Decoded once per initialization and kept, so later getTouxiangFetcher calls reuse this
        // bitmap instead of decoding it again.
        loadingImgTouxiang = BitmapFactory.decodeResource(getResources(), R.drawable._35_touoxiang_xiaohai);

        mTouxiangFetcher.setLoadingImage(loadingImgTouxiang);
        mTouxiangFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
    }

    public int getTouxiangFetcherWidth() {
        // Reads R.dimen.wodetouxiang in pixels once, then serves the static copy;
        // getTouxiangFetcherHeight reads the same dimension into its own field.
        if (mImageWidth == 0) {
            mImageWidth = getResources().getDimensionPixelSize(R.dimen.wodetouxiang);
        }
        return mImageWidth;
    }

    public int getTouxiangFetcherHeight() {
        if (mImageHeight == 0) {
            mImageHeight = getResources().getDimensionPixelSize(R.dimen.wodetouxiang);
        }
        return mImageHeight;
    }

    public String setTouxiangCacheDir() {
        return IMAGE_CACHE_DIR;
    }

    protected void initImageFetcher() {
        // The general cache gets 15% of memory, and fade-in is off. The edge length is a third of
        // the screen width, for example 1080 px gives 360.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, setBannerCacheDir());
        cacheParams.setMemCacheSizePercent(0.15f);

        mImageFetcher = new ImageFetcher(this, getImageFetcherWidth(), setBannerCacheDir());
        mImageFetcher.setImageFadeIn(false);
        loadingImgFetcher = BitmapFactory.decodeResource(getResources(), R.drawable.empty_photo);
        mImageFetcher.setLoadingImage(loadingImgFetcher);
        mImageFetcher.setEdgeLength(MApplication.metrics.widthPixels / 3);
        mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
    }

    public void setImageFetcherWidth(int width) {
        // Static, so this sets the size for every activity, and getImageFetcher applies it on its
        // next call. A 0 makes getImageFetcherWidth compute the value again.
        mBannerWidth = width;
    }

    private int getImageFetcherWidth() {
        // Takes half of the smaller screen side, then raises it to at least MIN_WIDTH. For
        // example, 1080x1920 gives halves of 540 and 960; 540 is the smaller, and it is raised to
        // 1280.
        if (mBannerWidth == 0) {
            DisplayMetrics metrics = MApplication.metrics;
            int min_img = metrics.widthPixels / 2;
            min_img = min_img > metrics.heightPixels / 2 ? metrics.heightPixels / 2 : min_img;
            mBannerWidth = min_img;
            mBannerWidth = (mBannerWidth > MIN_WIDTH) ? mBannerWidth : MIN_WIDTH;
        }
        return mBannerWidth;
    }

    public String setBannerCacheDir() {
        return BANNER_CACHE_DIR;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each listener is called once and then removed through the iterator, which is the only
        // way to remove entries while iterating. A listener must register again to receive the
        // next result.
        super.onActivityResult(requestCode, resultCode, data);
        if (mL != null) {
            Iterator<IActivityResultListener> it = mL.keySet().iterator();
            IActivityResultListener listener;
            while (it.hasNext()) {
                listener = it.next();
                listener.onActivityResultListener(requestCode, resultCode, data);
                it.remove();
            }
        }
    }

    public void popBackStack() {
        // popBackStack is asynchronous; the top entry is removed when the manager runs its pending
        // operations.
        getSupportFragmentManager().popBackStack();// 弹出栈
    }

    /**
     * 替换内容Fragment，并且不添加到返回栈
     *
     * @param newFragment
     */
    public void replaceFragment(Fragment newFragment) {
        replaceFragmentById(newFragment, android.R.id.content, false);
    }

    /**
     * 替换内容Fragment，并且添加到返回栈
     *
     * @param newFragment
     */
    public void replaceFragmentToStack(Fragment newFragment) {
        replaceFragmentById(newFragment, android.R.id.content, true);
    }

    /**
     * 替换指定Id的Fragment
     *
     * @param newFragment
     * @param id
     * @param addtobackstack 是否添加到返回栈
     */
    public void replaceFragmentById(Fragment newFragment, int id, boolean addtobackstack) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace removes every fragment already in the container before adding newFragment.
        // Without a back-stack entry, the back button cannot restore them.
        ft.replace(id, newFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        if (addtobackstack) {
            ft.addToBackStack(null);
        }
        // commit only schedules the transaction, and it throws IllegalStateException if called
        // after the activity has saved its state.
        ft.commit();

    }

    /**
     * 加入新的Fragment到执行栈
     *
     * @param newFragment
     */
    public void addFragmentToStack(Fragment newFragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Unlike replace, add keeps the fragments already in content underneath. The back-stack
        // entry means back removes only the new fragment.
        ft.add(android.R.id.content, newFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * 加入或者连接指定Fragment
     *
     * @param frag
     * @param containerId
     * @param id
     */
    public void addOrAttachFragment(Fragment frag, int containerId, int id) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The pair of containerId and id names a slot. If a fragment is already tagged there, it
        // is re-attached and frag is ignored; otherwise frag is added under that tag.
        String name = makeFragmentName(containerId, id);
        Fragment fragment = fm.findFragmentByTag(name);
        if (fragment != null) {
            ft.attach(fragment);
        } else {
            ft.add(containerId, frag, name);
        }
        ft.commit();
    }

    /**
     * 分离指定Fragment
     *
     * @param containerId
     * @param id
     */
    public void detachFragmentById(int containerId, int id) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        String name = makeFragmentName(containerId, id);
        Fragment frag = fm.findFragmentByTag(name);
        // When no fragment carries the tag, no transaction is committed.
        if (frag != null) {
            ft.detach(frag);
            ft.commit();
        }
    }

    /**
     * Tag format shared by add, attach and detach, e.g. viewId 5 and id 2 give
     * "android:elnovia:5:2".
     */
    public static String makeFragmentName(int viewId, int id) {
        return "android:elnovia:" + viewId + ":" + id;
    }

    /**
     * 用监听列表分发onActivityResult，每个监听只回调一次
     *
     * @param l
     */
    public void addOnActivityResultListener(IActivityResultListener l) {
        if (mL == null) {
            mL = new WeakHashMap<>();
        }
        // A repeated registration of the same listener is ignored, so each listener is called at
        // most once per result.
        if (!mL.containsKey(l)) {
            mL.put(l, "");
        }
    }
}
