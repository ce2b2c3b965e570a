/*
 * Handles the photo screen's two server actions, deleting removed photos and uploading added ones.
 * Deletion sends one DeletePhoto request per id and, once all succeed, passes the removed URLs to
 * the listeners in a static weak map. It then finishes the activity unless an upload is running.
 * Upload copies ids from the launching intent into a JSON string and starts the QNXQDZPSCIS
 * service with it, the photo paths and the per-photo data. The shared scFrag progress dialog keeps
 * the two paths apart.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;

import com.elnovia.jiyouappforandroid.interfaces.IRemoveFM;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.comm.QNXQDZPSCIS;
import com.elnovia.jiyouappforandroid.ui.comm.ShangchuanZhaopianJinduFrag;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class XingqudianTianjiaZhaopianFrag extends TianjiaZhaopianFrag {

    /**
     * Weak keys, so a listener that nothing else holds drops out by itself. The value is always an
     * empty string, and a listener registered twice is kept once.
     */
    public static WeakHashMap<IRemoveFM, String> mL;
    private  int deletedCount;

    public static void addRemoveFMListener(IRemoveFM l) {
        if (mL== null) {
            mL = new WeakHashMap<>();
        }

        if (! mL.containsKey(l)) {
            mL.put(l, "");
        }
    }

    /**
     * Sends one DeletePhoto request per id and counts the successes. Listeners and the finish
     * run only once every request has succeeded. A single failure stops both, and an empty list
     * sends nothing.
     */
    @Override
    protected void shanchutupian() {
        // The ids are sent one request each, while the URL map is passed whole to the listeners at
        // the end.
        final SparseArray<String> removeIdSA = mZhaopianView.getRemoveIdList();

        final Map<String, String> removeUrlMap = mZhaopianView.getRemoveUrlMap();

        if (removeIdSA != null) {
            final int size = removeIdSA.size();
            // Each press counts its own requests, so a press after a failure starts again at 0.
            deletedCount = 0;

            for (int i=0;i<size;i++) {
                JSONObject jsonP = new JSONObject();

                try {
                    jsonP.put("id", removeIdSA.valueAt(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                GetDataManager.get("_c=Journeypicture&_a=DeletePhoto", jsonP, new IVolleyResponse<String>() {
                    @Override
                    public void onResponse(String response) {
                        // With three ids, the listeners and the finish run on the third success
                        // only.
                        deletedCount ++;

                        if (deletedCount == size) {
                            if (mL != null) {
                                for (IRemoveFM l : mL.keySet()) {
                                    l.removeFMByUrl(removeUrlMap);
                                }
                            }

                            // 如果没有开始上传图片，那么上传图片那里，没有处理
                            if (scFrag == null || ! scFrag.mIsUpload) {
                                FragmentActivity activity = getActivity();
                                // The screen may have been left before this last reply.
                                if (activity == null)
                                    return;
                                activity.setResult(Activity.RESULT_OK);
                                activity.finish();
                            }

                        }
                    }

                    @Override
                    public void onErrorListener(VolleyError error) {

                    }
                }, String.class, null);
            }


        }

    }

    @Override
    protected void shangchuantupian() {

        SparseArray<String> zhaopianData = mZhaopianView.getAddPathList();


        int size = 0;

        if (zhaopianData != null) {
            size = zhaopianData.size();
        }

        // The first call creates the progress dialog, marks it as uploading and shows it. A call
        // while mIsUpload is true returns, so only one upload runs at a time. If scFrag exists but
        // is not uploading, the upload starts without showing a new dialog.
        if (scFrag == null) {
            scFrag = new ShangchuanZhaopianJinduFrag();
            scFrag.mIsUpload = true;
            showShangchuanJinduDialogFrag();

        } else if (scFrag.mIsUpload) {
            return;
        }

        FragmentActivity activity = getActivity();

        Intent intent = activity.getIntent();

        JSONObject jsonP = new JSONObject();
        try {
            jsonP.put("destid", intent.getStringExtra("destid"));
            jsonP.put("journeyid", intent.getStringExtra("journeyid"));
            jsonP.put("objectid", intent.getStringExtra("objectid"));
            // Missing province or city extras are sent as 0.
            jsonP.put("provinceid", intent.getIntExtra("provinceid", 0));
            jsonP.put("cityid", intent.getIntExtra("cityid", 0));
            jsonP.put("description", mZhaopianView.getMiaoshuText());
            jsonP.put("startdate", intent.getStringExtra("startdate"));
            jsonP.put("groupid", intent.getStringExtra("groupid"));


            jsonP.put("memberid", CommonTools.getUser().getId());

            jsonP.put("longitude", "100");
            jsonP.put("latitude", "100");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        serviceIntent = new Intent(activity, QNXQDZPSCIS.class);

        // Paths and photo data are copied index by index up to size, so getAddPhotoDataList must
        // hold at least as many entries as getAddPathList.
        ArrayList<String> photoUrl = new ArrayList<>(size);
        int i;

        for (i=0;i<size; i++) {
            photoUrl.add(zhaopianData.valueAt(i));
        }

        serviceIntent.putStringArrayListExtra("photo", photoUrl);

        ArrayList<String> photoDate = new ArrayList<>(size);

        SparseArray<String> photoDataList = mZhaopianView.getAddPhotoDataList();

        for (i=0;i<size; i++) {
            photoDate.add(photoDataList.valueAt(i));
        }

        serviceIntent.putStringArrayListExtra("photoDate", photoDate);

        serviceIntent.putExtra("jsonObj", jsonP.toString());

        // The service does the upload itself, using the three extras set above.
        activity.startService(serviceIntent);

    }
}
