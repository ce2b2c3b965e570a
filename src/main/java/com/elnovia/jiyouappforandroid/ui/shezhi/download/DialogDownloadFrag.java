/*
 * A fixed-size dialog that starts AppFileDownIS and shows its progress as "n/100". It registers
 * itself as the service's listener in onCreate, starts the download in onActivityCreated with the
 * URL given earlier through setDownloadUrl, and swallows the back key while downloading. A report
 * equal to the total closes it and opens the saved file as an APK; a report above the total only
 * closes it.
 */
package com.elnovia.jiyouappforandroid.ui.shezhi.download;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.ui.MApplication;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.FullScreeDialog;
import com.elnovia.jiyouappforandroid.ui.comm.IShangchuanZhaopian;

import java.io.File;

public class DialogDownloadFrag extends FullScreeDialog implements IShangchuanZhaopian {
  public TextView mJinduTv;
  public int mWidth;
  private String mDownloadUrl;
  private File mFile;
  /**
   * Cleared only in onDismiss; until then the key listener consumes BACK.
   */
  public boolean mDowning = true;// 是否正在下载

  private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      return keyCode == KeyEvent.KEYCODE_BACK && mDowning;
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 120 dp in pixels, used for both width and height; at density 2.0 this is 240.
    mWidth = (int) (120 * MApplication.metrics.density);
    AppFileDownIS.setJinduListeren(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.frag_zhaopianjindu, null);
    mJinduTv = (TextView) view.findViewById(R.id.zhaopianjindu_tv);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Dialog dialog = getDialog();
    dialog.setCanceledOnTouchOutside(false);

    dialog.setOnKeyListener(onKeyListener);

    // The file is written as "newAPK" inside MApplication.TUPIANWENJIANJIA, and the same File is
    // later handed to openFile.
    mFile = new File(MApplication.TUPIANWENJIANJIA, "newAPK");
    Intent serviceIntent = new Intent(getActivity(), AppFileDownIS.class);
    // mDownloadUrl is null here unless setDownloadUrl was called earlier.
    serviceIntent.putExtra(AppFileDownIS.URL, mDownloadUrl);
    serviceIntent.putExtra(AppFileDownIS.FILE_PATH, mFile.getAbsolutePath());
    getActivity().startService(serviceIntent);

  }

  @Override
  protected int getViewWidth() {
    return mWidth;
  }

  @Override
  protected int getViewHeight() {
    return mWidth;
  }

  @Override
  public void postShuangchuanZhaopianJindu(final int index, final int total) {
    if (total != 0) {
      // Reports arrive on the service's worker thread, so the text change is posted to the view's
      // thread.
      mJinduTv.post(new Runnable() {

        @Override
        public void run() {
          mJinduTv.setText(index + "/" + total);
        }
      });
    }
    // With total 100, a report of 100 opens the file; the service's failure value 200 falls into
    // the branch below and only dismisses.
    if (index == total) {
      dismissAllowingStateLoss();
      openFile(mFile);
    }
    else if (index > total) {
      dismissAllowingStateLoss();
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    mDowning = false;
  }

  private void openFile(File file) {
    Intent intent = new Intent();
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction(Intent.ACTION_VIEW);
    Uri data = Uri.fromFile(file);
    intent.setDataAndType(data, "application/vnd.android.package-archive");
    startActivity(intent);
  }

  /**
   * Must be called before the dialog's activity is created, since the URL is read when the service
   * is started.
   */
  public void setDownloadUrl(String url) {
    mDownloadUrl = url;
  }

}
