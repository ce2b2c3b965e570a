/*
 * Small stand-in for the maker's private library class com.elnovia.util.downloadimage.ImageCache
 * (modelled on the memory + disk cache of Google's "DisplayingBitmaps" sample).
 * Not part of the app: written for this build from the app's calls.
 */
package com.elnovia.util.downloadimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.LruCache;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Decoded pictures kept in memory (an LruCache sized in kilobytes) and on disk (one file per key
 * in the params' folder, trimmed oldest first past the size limit). Disk work is meant for
 * worker threads; memory look-ups are cheap.
 */
public class ImageCache {
    private static final String TAG = "ImageCache";

    private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 5; // KB
    private static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 10; // bytes
    private static final int DEFAULT_COMPRESS_QUALITY = 85;
    private static final String CACHE_FILE_SUFFIX = ".img";
    /** Every cache of the process, for clearCache. */
    private static final Set<ImageCache> CACHES = Collections.newSetFromMap(new WeakHashMap<ImageCache, Boolean>());

    private final ImageCacheParams mCacheParams;
    private LruCache<String, BitmapDrawable> mMemoryCache;
    private final Object mDiskCacheLock = new Object();
    private boolean mDiskCacheOpen;

    private ImageCache(ImageCacheParams cacheParams) {
        mCacheParams = cacheParams;
        if (cacheParams.memoryCacheEnabled) {
            mMemoryCache = new LruCache<String, BitmapDrawable>(cacheParams.memCacheSize) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    Bitmap bitmap = value.getBitmap();
                    int kb = bitmap == null ? 0 : bitmap.getByteCount() / 1024;
                    return kb == 0 ? 1 : kb;
                }
            };
        }
        initDiskCache();
        synchronized (CACHES) {
            CACHES.add(this);
        }
    }

    /**
     * The cache kept by a retained, UI-less fragment of this FragmentManager (one per cache
     * folder), so it survives configuration changes; a new one the first time.
     */
    public static ImageCache getInstance(FragmentManager fragmentManager,
            ImageCacheParams cacheParams) {
        RetainFragment retainFragment = null;
        String tag = TAG + ":" + cacheParams.diskCacheDir.getAbsolutePath();
        if (fragmentManager != null) {
            try {
                Fragment f = fragmentManager.findFragmentByTag(tag);
                if (f instanceof RetainFragment) {
                    retainFragment = (RetainFragment) f;
                } else {
                    retainFragment = new RetainFragment();
                    fragmentManager.beginTransaction().add(retainFragment, tag)
                            .commitAllowingStateLoss();
                }
            } catch (IllegalStateException e) {
                // The activity is going away; the cache then simply is not retained.
                Log.w(TAG, "cache not retained: " + e);
                retainFragment = null;
            }
        }
        ImageCache imageCache = retainFragment == null ? null
                : (ImageCache) retainFragment.getObject();
        if (imageCache == null) {
            imageCache = new ImageCache(cacheParams);
            if (retainFragment != null) {
                retainFragment.setObject(imageCache);
            }
        } else {
            // A retained cache whose disk part was closed by the previous activity is reopened.
            imageCache.initDiskCache();
        }
        return imageCache;
    }

    /**
     * Opens the disk cache (creates its folder). Safe to call again after close.
     */
    public void initDiskCache() {
        synchronized (mDiskCacheLock) {
            if (!mCacheParams.diskCacheEnabled || mDiskCacheOpen) {
                return;
            }
            File dir = mCacheParams.diskCacheDir;
            if (dir != null && (dir.isDirectory() || dir.mkdirs())) {
                mDiskCacheOpen = true;
            } else {
                Log.w(TAG, "disk cache folder unavailable: " + dir);
            }
        }
    }

    public void addBitmapToCache(String data, BitmapDrawable value) {
        if (data == null || value == null || value.getBitmap() == null) {
            return;
        }
        if (mMemoryCache != null) {
            mMemoryCache.put(data, value);
        }
        synchronized (mDiskCacheLock) {
            if (!mDiskCacheOpen) {
                return;
            }
            File file = cacheFile(data);
            if (file.exists()) {
                return;
            }
            File tmp = new File(file.getPath() + ".tmp");
            Bitmap bitmap = value.getBitmap();
            OutputStream out = null;
            boolean ok = false;
            try {
                out = new BufferedOutputStream(new FileOutputStream(tmp));
                CompressFormat format = bitmap.hasAlpha() ? CompressFormat.PNG
                        : mCacheParams.compressFormat;
                ok = bitmap.compress(format, mCacheParams.compressQuality, out);
            } catch (IOException e) {
                Log.w(TAG, "addBitmapToCache: " + e);
            } finally {
                closeQuietly(out);
            }
            if (ok && tmp.renameTo(file)) {
                trimDiskCache();
            } else {
                tmp.delete();
            }
        }
    }

    public BitmapDrawable getBitmapFromMemCache(String data) {
        if (data == null || mMemoryCache == null) {
            return null;
        }
        return mMemoryCache.get(data);
    }

    /**
     * Decodes the picture stored on disk for this key, or null. Call off the main thread.
     */
    public Bitmap getBitmapFromDiskCache(String data) {
        if (data == null) {
            return null;
        }
        synchronized (mDiskCacheLock) {
            if (!mDiskCacheOpen) {
                return null;
            }
            File file = cacheFile(data);
            if (!file.isFile()) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap == null) {
                file.delete();
            } else {
                file.setLastModified(System.currentTimeMillis());
            }
            return bitmap;
        }
    }

    /**
     * Empties the memory cache of every ImageCache of the app and deletes what the image caches
     * keep on disk: each screen has its folder beside this one, holding its pictures and its
     * downloads (the http folder). Other files there stay; the caches stay usable.
     */
    public void clearCache() {
        synchronized (CACHES) {
            for (ImageCache cache : CACHES) {
                if (cache.mMemoryCache != null) {
                    cache.mMemoryCache.evictAll();
                }
            }
        }
        synchronized (mDiskCacheLock) {
            File[] folders = mCacheParams.diskCacheDir.getParentFile().listFiles();
            for (int i = 0; folders != null && i < folders.length; i++) {
                File[] files = folders[i].listFiles();
                for (int j = 0; files != null && j < files.length; j++) {
                    if (files[j].getName().endsWith(CACHE_FILE_SUFFIX)
                            || files[j].getName().equals(ImageFetcher.HTTP_CACHE_DIR)) {
                        deleteContents(files[j]);
                        files[j].delete();
                    }
                }
            }
        }
    }

    /**
     * Files are written whole as they are added, so flushing only enforces the size limit.
     */
    public void flush() {
        synchronized (mDiskCacheLock) {
            if (mDiskCacheOpen) {
                trimDiskCache();
            }
        }
    }

    /**
     * Closes the disk part; the memory part stays. getInstance/initDiskCache reopen it.
     */
    public void close() {
        synchronized (mDiskCacheLock) {
            if (mDiskCacheOpen) {
                trimDiskCache();
                mDiskCacheOpen = false;
            }
        }
    }

    File getDiskCacheDir() {
        return mCacheParams.diskCacheDir;
    }

    private File cacheFile(String data) {
        return new File(mCacheParams.diskCacheDir, hashKeyForDisk(data) + CACHE_FILE_SUFFIX);
    }

    private void trimDiskCache() {
        File[] files = mCacheParams.diskCacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            if (f.isFile() && f.getName().endsWith(CACHE_FILE_SUFFIX)) {
                total += f.length();
            }
        }
        if (total <= mCacheParams.diskCacheSize) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                long d = a.lastModified() - b.lastModified();
                return d < 0 ? -1 : (d > 0 ? 1 : 0);
            }
        });
        for (File f : files) {
            if (total <= mCacheParams.diskCacheSize) {
                break;
            }
            if (f.isFile() && f.getName().endsWith(CACHE_FILE_SUFFIX)) {
                long len = f.length();
                if (f.delete()) {
                    total -= len;
                }
            }
        }
    }

    static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteContents(f);
            }
            f.delete();
        }
    }

    static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /**
     * MD5 hex of the key, usable as a file name.
     */
    public static String hashKeyForDisk(String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                String hex = Integer.toHexString(0xFF & b);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            return String.valueOf(key.hashCode());
        }
    }

    /**
     * A folder named uniqueName in the app's cache: the external cache when external storage
     * is mounted (or built in), the internal cache otherwise. The folder itself is not created.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File base = null;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                base = context.getExternalCacheDir();
            }
        } catch (RuntimeException e) {
            base = null;
        }
        if (base == null) {
            base = context.getCacheDir();
        }
        return new File(base, uniqueName);
    }

    /**
     * Settings of one cache: its disk folder and sizes.
     */
    public static class ImageCacheParams {
        public int memCacheSize = DEFAULT_MEM_CACHE_SIZE;
        public int diskCacheSize = DEFAULT_DISK_CACHE_SIZE;
        public File diskCacheDir;
        public CompressFormat compressFormat = CompressFormat.JPEG;
        public int compressQuality = DEFAULT_COMPRESS_QUALITY;
        public boolean memoryCacheEnabled = true;
        public boolean diskCacheEnabled = true;

        public ImageCacheParams(Context context, String diskCacheDirectoryName) {
            diskCacheDir = getDiskCacheDir(context, diskCacheDirectoryName);
        }

        /**
         * Memory cache size as a fraction (0.01 to 0.8) of the VM's maximum heap.
         */
        public void setMemCacheSizePercent(float percent) {
            if (percent < 0.01f || percent > 0.8f) {
                throw new IllegalArgumentException("setMemCacheSizePercent - percent must be "
                        + "between 0.01 and 0.8 (inclusive)");
            }
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }

    /**
     * UI-less fragment kept across configuration changes; holds the cache object.
     */
    public static class RetainFragment extends Fragment {
        private Object mObject;

        public RetainFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        public void setObject(Object object) {
            mObject = object;
        }

        public Object getObject() {
            return mObject;
        }
    }
}
