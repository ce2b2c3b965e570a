/*
 * Small stand-in for the maker's private library class com.elnovia.util.downloadimage.ImageWorker
 * (modelled on the ImageWorker of Google's "DisplayingBitmaps" sample).
 * Not part of the app: written for this build from the app's calls.
 */
package com.elnovia.util.downloadimage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads a picture into an ImageView on a worker thread: the loading image shows at once, the
 * decoded picture replaces it on the main thread. Pictures go through the ImageCache (memory,
 * then disk) when one was added. Settings (size, local/remote, circle, loading image) are taken
 * when loadImage is called, so callers may change them between loads.
 */
public abstract class ImageWorker {
    private static final String TAG = "ImageWorker";
    private static final int FADE_IN_TIME = 200;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3,
            new ThreadFactory() {
                private final AtomicInteger mCount = new AtomicInteger(1);

                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "ImageWorker #" + mCount.getAndIncrement());
                    t.setDaemon(true);
                    t.setPriority(Thread.NORM_PRIORITY - 1);
                    return t;
                }
            });

    protected final Context mContext;
    protected Resources mResources;
    protected ImageCache mImageCache;
    private ImageCache.ImageCacheParams mImageCacheParams;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private Bitmap mLoadingBitmap;
    private boolean mFadeInBitmap = true;
    private boolean mExitTasksEarly = false;
    private boolean mPauseWork = false;
    protected int mImageWidth;
    protected int mImageHeight;
    protected boolean mLocalBitmap = false;
    protected boolean mCircleBitmap = false;
    protected int mEdgeLength = 0;

    /**
     * Tasks held back while work is paused or the host is paused; run again once both end.
     */
    private final List<LoadTask> mDeferred = new ArrayList<LoadTask>();

    protected ImageWorker(Context context) {
        mContext = context;
        mResources = context.getResources();
    }

    /**
     * Shows data (a URL, or a file path after setLocalBitmap(true)) in imageView. A picture
     * already in memory is set at once; otherwise the loading image shows until the worker is
     * done. An empty data shows the loading image.
     */
    public void loadImage(Object data, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (data == null || String.valueOf(data).length() == 0) {
            cancelWork(imageView);
            imageView.setImageDrawable(new BitmapDrawable(mResources, mLoadingBitmap));
            return;
        }
        Request request = new Request(String.valueOf(data), mImageWidth, mImageHeight,
                mLocalBitmap, mCircleBitmap, mEdgeLength);

        BitmapDrawable value = mImageCache == null ? null
                : mImageCache.getBitmapFromMemCache(request.key);
        if (value != null) {
            cancelWork(imageView);
            imageView.setImageDrawable(value);
            return;
        }
        LoadTask current = getLoadTask(imageView);
        if (current != null) {
            if (current.request.key.equals(request.key) && !current.cancelled
                    && !current.done) {
                return; // already on its way
            }
            current.cancelled = true;
        }
        LoadTask task = new LoadTask(request, imageView);
        imageView.setImageDrawable(new AsyncDrawable(mResources, mLoadingBitmap, task));
        submit(task);
    }

    /**
     * The placeholder shown while a picture loads (null shows nothing).
     */
    public void setLoadingImage(Bitmap bitmap) {
        mLoadingBitmap = bitmap;
    }

    /**
     * Target decode size of later loads: pictures are downsampled to no less than this.
     */
    public void setImageSize(int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
    }

    public void setImageSize(int size) {
        setImageSize(size, size);
    }

    /**
     * true: the data of later loads are local file paths; false: URLs.
     */
    public void setLocalBitmap(boolean localBitmap) {
        mLocalBitmap = localBitmap;
    }

    /**
     * true: later loads are cropped to a centred circle (avatars).
     */
    public void setCircleBitmap(boolean circleBitmap) {
        mCircleBitmap = circleBitmap;
    }

    /**
     * Smallest edge a picture is decoded to, whatever the image size (0 = no floor).
     */
    public void setEdgeLength(int edgeLength) {
        mEdgeLength = edgeLength;
    }

    /**
     * true: a loaded picture fades in over the loading image.
     */
    public void setImageFadeIn(boolean fadeIn) {
        mFadeInBitmap = fadeIn;
    }

    /**
     * Adds the memory/disk cache, kept across configuration changes by a retained fragment.
     */
    public void addImageCache(FragmentManager fragmentManager,
            ImageCache.ImageCacheParams cacheParams) {
        mImageCacheParams = cacheParams;
        mImageCache = ImageCache.getInstance(fragmentManager, cacheParams);
    }

    /**
     * true (host paused): loads not yet started are held back; false runs them.
     */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
        setPauseWork(false);
    }

    /**
     * true (e.g. while a list flings): loads not yet started wait; false runs them.
     */
    public void setPauseWork(boolean pauseWork) {
        List<LoadTask> resume = null;
        synchronized (mDeferred) {
            mPauseWork = pauseWork;
            if (!mPauseWork && !mExitTasksEarly && !mDeferred.isEmpty()) {
                resume = new ArrayList<LoadTask>(mDeferred);
                mDeferred.clear();
            }
        }
        if (resume != null) {
            for (LoadTask task : resume) {
                if (!task.cancelled && task.getAttachedImageView() != null) {
                    submit(task);
                }
            }
        }
    }

    public void clearCache() {
        if (mImageCache != null) {
            mImageCache.clearCache();
        }
    }

    public void flushCache() {
        if (mImageCache != null) {
            mImageCache.flush();
        }
    }

    public void closeCache() {
        if (mImageCache != null) {
            mImageCache.close();
        }
    }

    /**
     * Stops a pending load of this view, if any.
     */
    private static void cancelWork(ImageView imageView) {
        LoadTask task = getLoadTask(imageView);
        if (task != null) {
            task.cancelled = true;
        }
    }

    /**
     * Produces the picture for a request on a worker thread; null when it cannot be had.
     */
    protected abstract Bitmap processBitmap(Request request);

    private void submit(LoadTask task) {
        try {
            EXECUTOR.execute(task);
        } catch (RuntimeException e) {
            Log.w(TAG, "load not started: " + e);
        }
    }

    private static LoadTask getLoadTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                return ((AsyncDrawable) drawable).getLoadTask();
            }
        }
        return null;
    }

    private void setImageDrawable(ImageView imageView, Drawable drawable) {
        imageView.setImageDrawable(drawable);
        if (mFadeInBitmap) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(FADE_IN_TIME);
            imageView.startAnimation(fadeIn);
        }
    }

    /**
     * What one load asks for, fixed when loadImage is called.
     */
    protected static class Request {
        public final String data;
        public final int width;
        public final int height;
        public final boolean local;
        public final boolean circle;
        public final int edgeLength;
        /**
         * Cache key: the data plus everything that changes the decoded picture.
         */
        public final String key;

        Request(String data, int width, int height, boolean local, boolean circle,
                int edgeLength) {
            this.data = data;
            this.width = width;
            this.height = height;
            this.local = local;
            this.circle = circle;
            this.edgeLength = edgeLength;
            this.key = data + "#" + width + "x" + height + "e" + edgeLength
                    + (local ? "#local" : "") + (circle ? "#circle" : "");
        }
    }

    private class LoadTask implements Runnable {
        final Request request;
        private final WeakReference<ImageView> mImageViewReference;
        volatile boolean cancelled;
        /**
         * Set once the task has run to its end (picture produced or not).
         */
        volatile boolean done;

        LoadTask(Request request, ImageView imageView) {
            this.request = request;
            mImageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            synchronized (mDeferred) {
                if (mPauseWork || mExitTasksEarly) {
                    mDeferred.add(this);
                    return;
                }
            }
            try {
                load();
            } finally {
                done = true;
            }
        }

        private void load() {
            if (getAttachedImageView() == null) {
                return;
            }
            Bitmap bitmap = null;
            try {
                if (mImageCache != null) {
                    bitmap = mImageCache.getBitmapFromDiskCache(request.key);
                }
                if (bitmap == null && !cancelled) {
                    bitmap = processBitmap(request);
                }
            } catch (OutOfMemoryError e) {
                Log.w(TAG, "out of memory loading " + request.data);
                bitmap = null;
            } catch (RuntimeException e) {
                Log.w(TAG, "failed loading " + request.data + ": " + e);
                bitmap = null;
            }
            if (bitmap == null) {
                return; // the loading image stays
            }
            final BitmapDrawable drawable = new BitmapDrawable(mResources, bitmap);
            if (mImageCache != null) {
                mImageCache.addBitmapToCache(request.key, drawable);
            }
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ImageView imageView = getAttachedImageView();
                    if (imageView != null && !cancelled) {
                        setImageDrawable(imageView, drawable);
                    }
                }
            });
        }

        /**
         * The view while it still waits for this task, else null.
         */
        ImageView getAttachedImageView() {
            ImageView imageView = mImageViewReference.get();
            if (imageView != null && getLoadTask(imageView) == this) {
                return imageView;
            }
            return null;
        }
    }

    /**
     * The loading image, remembering which task will replace it.
     */
    private static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<LoadTask> mTaskReference;

        AsyncDrawable(Resources res, Bitmap bitmap, LoadTask task) {
            super(res, bitmap);
            mTaskReference = new WeakReference<LoadTask>(task);
        }

        LoadTask getLoadTask() {
            return mTaskReference.get();
        }
    }
}
