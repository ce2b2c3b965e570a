/*
 * Shows the screen for adding photos by placing one fragment straight into the activity's content
 * area: onCreate reuses a fragment restored under TAG, or asks createTianjiaZhaopianFrag for a new
 * one, which picks the subclass from the launching intent.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.MudidiTianjiaZhaopianFrag;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.TianjiaZhaopianFrag;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.XingqudianTianjiaZhaopianFrag;

/**
 * 添加/编辑照片: hosts one TianjiaZhaopianFrag, chosen by the int extra "frag" (1 = interest
 * point photos, 0 = destination photos). The fragment reads its data from this activity's intent
 * and finishes the activity itself. Activity results go through BaseAct.onActivityResult, where
 * the photo strip listens for the album and camera results.
 */
public class TianjiaZhaopianAct extends BaseAct {
    private static final String TAG = "TianjiaZhaopianAct";

    private static final int FRAG_MUDIDI = 0;
    private static final int FRAG_XINGQUDIAN = 1;

    /**
     * Kept only so onCreate can tell a restored fragment from none; nothing else in this class
     * reads it.
     */
    private Fragment frag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment restored under TAG is kept instead of adding a second one.
        frag = getSupportFragmentManager().findFragmentByTag(TAG);
        if (frag == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            frag = createTianjiaZhaopianFrag();
            // android.R.id.content is the activity's own content frame, so no layout is inflated
            // here; the tag given is the one looked up above.
            ft.add(android.R.id.content, frag, TAG);
            ft.commit();
        }
    }

    private TianjiaZhaopianFrag createTianjiaZhaopianFrag() {
        Intent intent = getIntent();
        // A missing extra gives the interest point variant, the one that uploads.
        int type = intent.getIntExtra("frag", FRAG_XINGQUDIAN);
        // Only an extra of exactly 0 gives the destination variant; any other value, such as 2,
        // gives the interest point one.
        if (type == FRAG_MUDIDI) {
            return new MudidiTianjiaZhaopianFrag();
        }
        return new XingqudianTianjiaZhaopianFrag();
    }
}
