package com.elnovia.jiyouappforandroid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.elnovia.jiyouappforandroid.database.ConfigPreferences;
import com.elnovia.jiyouappforandroid.ui.main.MainAct;

/**
 * 启动页
 */
public class IndexAct extends BaseAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.qidongye);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        setContentView(imageView);
        // The splash is shown for 3000 ms, then routes by HAS_LOOKED_YD: false (the default) opens
        // YinDaoYe, and true opens MainAct. A splash left (back) or whose window is gone (it was
        // recreated) meanwhile opens nothing.
        imageView.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isFinishing() || imageView.getWindowToken() == null) {
                    return;
                }
                boolean hasLookedYD = ConfigPreferences.getBoolean(YinDaoYe.HAS_LOOKED_YD, false);
                if (!hasLookedYD) {
                    startActivity(new Intent(IndexAct.this, YinDaoYe.class));
                } else {
                    startActivity(new Intent(IndexAct.this, MainAct.class));
                }
                // finish keeps the splash off the back stack.
                finish();
            }
        }, 3000);
    }
}
