/*
 * Prepares and uploads photos to Qiniu storage. toQNTempFile shrinks a photo and saves it as JPEG
 * at one fixed temp path, overwriting the last one. putFile then uploads that file with a
 * caller-supplied key and token, through a lazily built UploadManager. getQiniuDiyUrl builds a
 * resize URL for a stored image.
 */
package com.elnovia.jiyouappforandroid.ui.comm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.elnovia.jiyouappforandroid.ui.MApplication;
import com.elnovia.jiyouappforandroid.ui.R;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class IO {
    private static UploadManager mUploadManager;
    /**
     * Fixed when the class loads, so IO must first be used after MApplication.onCreate has set
     * TUPIANWENJIANJIA.
     */
    private static final String tempJpeg = MApplication.TUPIANWENJIANJIA + "/qiniutemp.jpg";
    /**
     * These limits only choose the sample size: landscape width is compared with 1920 and portrait
     * or square height with 1080.
     */
    private final static int maxWidth = 1920;
    private final static int maxHeight = 1080;

    public static void putFile(String key, String upToken, final IIOCallBack iioCallBack) {
        // Built once and reused for every later upload.
        if (mUploadManager == null) {
            // The upload host is the upload_url setting, and host names resolve through the
            // system's resolver only.
            ServiceAddress host = new ServiceAddress(CommonTools.mApplication.getString(R.string.upload_url));
            DnsManager dns = new DnsManager(NetworkInfo.normal, new IResolver[]{AndroidDnsServer.defaultResolver()});
            mUploadManager = new UploadManager(new Configuration.Builder().zone(new Zone(host, host)).dns(dns).build());
        }
        // Uploads whatever toQNTempFile last wrote, so that call must come first.
        mUploadManager.put(tempJpeg, key, upToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        //res包含hash、key等信息，具体字段取决于上传策略的设置
                        if (info != null && (info.statusCode == 200 || info.statusCode == 614)) {
                            // Reached only for a non-null info with status 200 or 614; anything
                            // else, null info included, goes to onFailure.
                            iioCallBack.onSuccess(info);
                        } else {
                            iioCallBack.onFailure(info);
                        }
                    }
                }, new UploadOptions(null, null, false, new UpProgressHandler() {
                    // Forwards the key and progress fraction unchanged.
                    public void progress(String key, double percent) {
                        iioCallBack.onProcess(key, percent);
                    }
                }, null)
        );
    }

    public static void toQNTempFile(String filePath, int outtime) {
        try {
            // Get the dimensions of the bitmap
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;
            // A bounds-only pass: it fills outWidth and outHeight without allocating pixels.
            BitmapFactory.decodeFile(filePath, bmOptions);
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;
            int scaleFactor = 1;
            if (photoW > photoH) {
                // For example 4000 × 3000 gives 1 + 4000 / 1920 = 3; portrait 3000 × 4000 gives 1
                // + 4000 / 1080 = 4.
                scaleFactor += photoW / maxWidth;
            } else {
                scaleFactor += photoH / maxHeight;
            }
            // Decode the image file into a Bitmap sized to fill the view
            bmOptions.inJustDecodeBounds = false;
            // outtime starts at the caller's value and grows by one with each retry, shrinking the
            // decoded image further.
            bmOptions.inSampleSize = scaleFactor + outtime;
            bmOptions.inPurgeable = true;
            Bitmap scaledBMP = BitmapFactory.decodeFile(filePath, bmOptions);
            bmpToQNTempFile(scaledBMP);
            if (scaledBMP != null) {
                // Recycles only on versions before Ice Cream Sandwich.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    scaledBMP.recycle();
                }
            }
        } catch (OutOfMemoryError e) {
            // Either error retries with a larger sample size by calling this method again.
            toQNTempFile(filePath, outtime + 1);
        } catch (Exception e) {
            toQNTempFile(filePath, outtime + 1);
        }
    }

    public static void bmpToQNTempFile(Bitmap bmp) {
        bmpToFile(bmp, tempJpeg);
    }

    /**
     * Creates the file if needed and writes the bitmap as JPEG at quality 85 over any old content;
     * every exception is printed and swallowed, so callers are not told of a failure.
     */
    private static void bmpToFile(Bitmap bmp, String filePath) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 85, bos);
                bos.flush();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses type 1 by default.
     */
    public static String getQiniuDiyUrl(String url, int width, int height) {
        int type = 1;
        return getQiniuDiyUrl(url, width, height, type);
    }

    public static String getQiniuDiyUrl(String url, int width, int height, int type) {
        // For example ("a.jpg", 100, 200, 1) gives "a.jpg?imageView2/1/w/100/h/200/q/85".
        return url + "?imageView2/" + type + "/w/" + width + "/h/" + height + "/q/85";
    }
}
