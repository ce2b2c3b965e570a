/*
 * Small stand-in for the maker's private library class com.elnovia.util.downloadimage.ImageFetcher
 * (modelled on the ImageResizer/ImageFetcher of Google's "DisplayingBitmaps" sample).
 * Not part of the app: written for this build from the app's calls.
 */
package com.elnovia.util.downloadimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * An ImageWorker that downloads pictures over HTTP into a raw file cache (folder "http" inside
 * the cache folder named at construction), or reads local files after setLocalBitmap(true), and
 * decodes them downsampled to the image size.
 *
 * Only hosts of this machine (localhost, 127.x.x.x, ::1) are fetched: pictures of any other host
 * are not loaded, and the loading image stays.
 */
public class ImageFetcher extends ImageWorker {
    private static final String TAG = "ImageFetcher";
    static final String HTTP_CACHE_DIR = "http";
    private static final int HTTP_CACHE_SIZE = 1024 * 1024 * 20; // bytes
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 20000;
    private static final int IO_BUFFER_SIZE = 8 * 1024;

    private final File mHttpCacheDir;
    private final Object mHttpCacheLock = new Object();

    public ImageFetcher(Context context, int imageSize, String cacheDirName) {
        super(context);
        setImageSize(imageSize);
        mHttpCacheDir = new File(ImageCache.getDiskCacheDir(context, cacheDirName),
                HTTP_CACHE_DIR);
    }

    @Override
    public void clearCache() {
        super.clearCache();
        synchronized (mHttpCacheLock) {
            ImageCache.deleteContents(mHttpCacheDir);
        }
    }

    @Override
    protected Bitmap processBitmap(Request request) {
        // An absolute path or file: URL is read from the device even without setLocalBitmap.
        File file = localFile(request.data);
        if (file == null) {
            file = request.local ? new File(request.data) : downloadToCache(request.data);
        }
        if (file == null || !file.isFile()) {
            return null;
        }
        int reqWidth = request.width;
        int reqHeight = request.height;
        if (request.edgeLength > 0) {
            reqWidth = Math.max(reqWidth, request.edgeLength);
            reqHeight = Math.max(reqHeight, request.edgeLength);
        }
        Bitmap bitmap = decodeSampledBitmapFromFile(file.getPath(), reqWidth, reqHeight);
        if (bitmap != null && request.circle) {
            bitmap = toCircle(bitmap);
        }
        return bitmap;
    }

    /**
     * The file a local "url" names (a path, or a file: URL), or null for a network URL.
     */
    private static File localFile(String data) {
        if (data.startsWith("file://")) {
            return new File(data.substring("file://".length()));
        }
        if (data.startsWith("/")) {
            return new File(data);
        }
        return null;
    }

    /**
     * The downloaded file of this URL in the raw cache, fetched first when missing; null on
     * failure.
     */
    private File downloadToCache(String urlString) {
        URL url;
        try {
            url = new URL(urlString);
        } catch (IOException e) {
            Log.w(TAG, "not a URL: " + urlString);
            return null;
        }
        String protocol = url.getProtocol().toLowerCase(Locale.US);
        if (!"http".equals(protocol) && !"https".equals(protocol)) {
            Log.w(TAG, "unsupported URL: " + urlString);
            return null;
        }
        if (!isLocalHost(url.getHost())) {
            Log.w(TAG, "not fetched (host is not on this machine): " + urlString);
            return null;
        }
        File file = new File(mHttpCacheDir, ImageCache.hashKeyForDisk(urlString));
        synchronized (mHttpCacheLock) {
            if (file.isFile() && file.length() > 0) {
                file.setLastModified(System.currentTimeMillis());
                return file;
            }
        }
        File tmp;
        synchronized (mHttpCacheLock) {
            if (!mHttpCacheDir.isDirectory() && !mHttpCacheDir.mkdirs()) {
                Log.w(TAG, "no cache folder " + mHttpCacheDir);
                return null;
            }
            tmp = new File(mHttpCacheDir, file.getName() + "." + Thread.currentThread().getId()
                    + ".tmp");
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        boolean ok = false;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "HTTP " + code + " for " + urlString);
                return null;
            }
            in = new BufferedInputStream(connection.getInputStream(), IO_BUFFER_SIZE);
            out = new BufferedOutputStream(new FileOutputStream(tmp), IO_BUFFER_SIZE);
            byte[] buffer = new byte[IO_BUFFER_SIZE];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            ok = true;
        } catch (IOException e) {
            Log.w(TAG, "download failed " + urlString + ": " + e);
        } finally {
            ImageCache.closeQuietly(out);
            ImageCache.closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
        synchronized (mHttpCacheLock) {
            if (ok && tmp.length() > 0 && (tmp.renameTo(file) || file.isFile())) {
                tmp.delete();
                trimHttpCache();
                return file;
            }
            tmp.delete();
            return null;
        }
    }

    private static boolean isLocalHost(String host) {
        if (host == null) {
            return false;
        }
        String h = host.toLowerCase(Locale.US);
        if (h.startsWith("[") && h.endsWith("]")) {
            h = h.substring(1, h.length() - 1);
        }
        return "localhost".equals(h) || h.startsWith("127.") || "::1".equals(h)
                || "0:0:0:0:0:0:0:1".equals(h);
    }

    private void trimHttpCache() {
        File[] files = mHttpCacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        while (total > HTTP_CACHE_SIZE) {
            File oldest = null;
            for (File f : files) {
                if (f != null && f.isFile() && !f.getName().endsWith(".tmp")
                        && (oldest == null || f.lastModified() < oldest.lastModified())) {
                    oldest = f;
                }
            }
            if (oldest == null) {
                return;
            }
            long len = oldest.length();
            oldest.delete();
            total -= len;
            for (int i = 0; i < files.length; i++) {
                if (files[i] == oldest) {
                    files[i] = null;
                }
            }
        }
    }

    /**
     * Decodes the file downsampled (by a power of two) to about reqWidth x reqHeight; a
     * non-positive size decodes at full size.
     */
    private static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth,
            int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filename, options);
    }

    /**
     * Largest power of two that keeps both sides at or above the requested size.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
            int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * The centred square of the picture, cut to a circle (transparent corners).
     */
    private static Bitmap toCircle(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        if (size <= 0) {
            return source;
        }
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate(-(source.getWidth() - size) / 2f,
                -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return output;
    }
}
