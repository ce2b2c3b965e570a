/*
 * A pick dialog with two choices, taking a picture or opening the in-app album. Each choice starts
 * an activity for a result from the host activity mAct, with request code 11 or 10. For the camera
 * it first reserves a timestamped .jpg path under MApplication.TUPIANWENJIANJIA. The host reads
 * that path back through getTupianlujingStr when the result arrives.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.elnovia.jiyouappforandroid.ui.MApplication;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.PickDialogFrag;
import com.elnovia.jiyouappforandroid.ui.xiangce.XiangCeLieBiaoAct;
import com.elnovia.widgt.XuToast;

import java.io.File;
import java.util.Calendar;

public class XuanZeTuPianPickDialogFrag extends PickDialogFrag {
    /**
     * Positions of the choices in array_xuanzetupian, matched against which in the click listener.
     */
    public static final int ARRAY_XIANGJI = 0;
    public static final int ARRAY_BENDIXIANGCE = 1;
    public static final int REQUEST_IAMGE_TUKU = 10;
    public static final int REQUEST_IMAGE_CAPTURE = 11;

    private String tupianlujingStr;

    public XuanZeTuPianPickDialogFrag(Activity act) {
        super(act);
        mTitle = R.string.shangchuantupian;
        mArrayId = R.array.array_xuanzetupian;
        setListener(mPickListener);
    }

    /**
     * For the system's re-creation (a rotation). The screen that reads the picture's path holds
     * the old dialog, so the re-created one closes at once.
     */
    public XuanZeTuPianPickDialogFrag() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // A null mAct means the no-argument constructor built this instance.
        if (mAct == null) {
            dismissAllowingStateLoss();
        }
    }

    public String getTupianlujingStr() {
        return tupianlujingStr;
    }

    private PickDialogFrag.NoticeDialogListener mPickListener = new PickDialogFrag.NoticeDialogListener() {
        @Override
        public void onDialogClick(DialogInterface dialog, int which) {
            // Any other position does nothing.
            switch (which) {
                case ARRAY_XIANGJI:
                    paizhao(mAct);
                    break;

                case ARRAY_BENDIXIANGCE:
                    Intent intent = new Intent(mAct, XiangCeLieBiaoAct.class);
                    mAct.startActivityForResult(intent, REQUEST_IAMGE_TUKU);
                    break;

            }
        }
    };

    public void paizhao(Context ctx) {
        String state = Environment.getExternalStorageState();
        // Only a mounted external storage can hold the photo. Otherwise the user sees a toast and
        // no camera is started.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File dir = new File(MApplication.TUPIANWENJIANJIA);

            if (!dir.exists()) {
                dir.mkdirs();
            }

            // Named by the current time in milliseconds. The path is kept in the field because the
            // camera's result does not return it.
            tupianlujingStr = MApplication.TUPIANWENJIANJIA + "/"+ System.currentTimeMillis() + ".jpg";

            File file = new File(tupianlujingStr);

            // 设置上次修改时间为现在
            file.setLastModified(Calendar.getInstance().getTimeInMillis());

            // EXTRA_OUTPUT makes the camera app write the full image to this file, so the host
            // reads the file at the stored path.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

            // The result goes to mAct's onActivityResult with REQUEST_IMAGE_CAPTURE, not to this
            // dialog.
            mAct.startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
        } else {
            XuToast.show( ctx.getString(R.string.qingquerenyijingcharuSDka));
        }
    }

}
