/*
 * Downloads one file by HTTP GET to a local path on the IntentService worker thread and reports
 * progress to a single listener held in a static weak reference. A caller registers the listener
 * with setJinduListeren, then starts the service with the URL and FILE_PATH extras. onHandleIntent
 * runs downloadFile, and on any failure shows a toast and reports 200, which exceeds the fixed
 * total of 100.
 */
package com.elnovia.jiyouappforandroid.ui.shezhi.download;

import android.content.Intent;

import com.elnovia.jiyouappforandroid.database.BaseIntentService;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.IShangchuanZhaopian;
import com.elnovia.widgt.XuToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载apk文件
 */
public class AppFileDownIS extends BaseIntentService {

  public static final String URL = "url";
  public static final String FILE_PATH = "filePath";
  private String mDownloadUrl;
  private File mFile;
  /**
   * Last percentage reported; starting at -1 means the first computed value, even 0, differs from
   * it and is sent.
   */
  private int mProgress = -1;

  /**
   * Static and weak, so the service does not hold a closed screen alive; a later setJinduListeren
   * call replaces the earlier listener, and a collected one gets no updates.
   */
  private static WeakReference<IShangchuanZhaopian> listenerRef;

  public AppFileDownIS() {
    this("AppFileDownUtils");
  }

  public AppFileDownIS(String name) {
    super("AppFileDownUtils");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    boolean downSuc = false;
    if (null != intent) {
      mDownloadUrl = intent.getStringExtra(URL);
      String filePath = intent.getStringExtra(FILE_PATH);
      mFile = new File(filePath);

      try {
        // downSuc is set before the return so that the finally block, which also runs on return,
        // skips the failure report.
        if (downloadFile(mDownloadUrl, mFile)) {
          downSuc = true;
          return;
        }
      }

      catch (IOException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
      finally {
        if (!downSuc) {
          XuToast.show(R.string.xiazaishibai);
          // 200 is above the total of 100, which the listener receives as a value larger than the
          // total.
          sendListeren(200);
        }
      }
    }
  }

  // 从服务器端下载文件
  private boolean downloadFile(String downloadUrl, File saveFilePath) throws IOException {
    boolean result = false;
    URL url = new URL(downloadUrl);
    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    if (null != conn) {
      conn.setReadTimeout(10 * 1000);
      conn.setRequestMethod("GET");
      conn.setDoInput(true);

      // 发送请求
      conn.connect();

      // Any status other than 200 skips the transfer and returns false, which onHandleIntent
      // reports as a failure.
      if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
        int fileSize = conn.getContentLength(); // 获得文件大小
        InputStream is = conn.getInputStream(); // 获得输入流
        FileOutputStream fos = new FileOutputStream(saveFilePath); // 文件输出流
        byte[] buffer = new byte[1024]; // 缓冲字节数组
        int len = 0;
        int downFileSize = 0;
        // A failed read or write leaves the loop by an IOException; finally closes what the end
        // of the file closes (a second close does nothing).
        try {
          while (true) {
            len = is.read(buffer); // 判断是否结尾
            if (len == -1) {
              fos.flush();
              fos.close();
              is.close();
              result = true;
              if (fileSize <= 0) {
                sendListeren(100); // an unknown size had no progress, so the end is told here
              }
              break;
            }

            // 循环将输入流写到文件里
            downFileSize += len;

            // -1 is an unknown size (a chunked answer): no progress until the end
            int jindu = fileSize > 0 ? (int) (downFileSize * 100.0 / fileSize) : 0;
            fos.write(buffer, 0, len);

            // Only a changed percentage is reported: with fileSize 2000 and 1024-byte reads, 1024
            // bytes give 51 and 2000 give 100, so each step is sent once.
            synchronized (this) {
              if (mProgress != jindu) {
                mProgress = jindu;
                sendListeren(mProgress);
              }
            }
          }
        } finally {
          fos.close();
          is.close();
          conn.disconnect();
        }
      }
    }

    return result;
  }

  private void sendListeren(int progress) {
    if (null != listenerRef) {
      IShangchuanZhaopian listener = listenerRef.get();
      if (null != listener) {
        listener.postShuangchuanZhaopianJindu(progress, 100);
      }
    }
  }

  /**
   * Only a weak reference to listener is stored, so the caller must keep it alive for the length
   * of the download.
   */
  public static void setJinduListeren(IShangchuanZhaopian listener) {
    listenerRef = new WeakReference<IShangchuanZhaopian>(listener);
  }

}
