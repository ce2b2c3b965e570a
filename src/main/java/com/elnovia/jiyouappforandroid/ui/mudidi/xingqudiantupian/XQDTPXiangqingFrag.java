/*
 * One page of the photo browser: a zoomable PhotoView that loads, through the activity's image
 * fetcher, the picture URL passed in the fragment's arguments, resized for the screen. A tap on
 * the photo slides the activity's title bar and bottom panel out together, or back in when the
 * title bar is not visible. The four animations share the anim_finish flag: each sets it false
 * when it starts and true when it ends, and a tap while it is false is ignored, so a new slide
 * never starts while one is still running.
 */
package com.elnovia.jiyouappforandroid.ui.mudidi.xingqudiantupian;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.elnovia.jiyouappforandroid.ui.BaseFrag;
import com.elnovia.jiyouappforandroid.ui.MApplication;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.IO;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.photoview.PhotoView;
import com.elnovia.photoview.PhotoViewAttacher;

public class XQDTPXiangqingFrag extends BaseFrag {

    private XQDTPXiangqingAct mAct;

    private Animation anim_out_from_top, anim_in_from_top;
    private Animation anim_out_from_bottom, anim_in_from_bottom;
    /**
     * True while no slide is running; it starts true so that the first tap works.
     */
    private boolean anim_finish = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHasTitleView = false;
    }

    @Override
    protected View initContainerView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The fragment must be hosted in XQDTPXiangqingAct; the animations are loaded here so they
        // exist before the first tap.
        mAct = (XQDTPXiangqingAct) getActivity();
        initAnim();
        PhotoView imageView = new PhotoView(mAct);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // 图片变换的动画切换
        imageView.setOnViewTapListener(onViewTapListener);

        Bundle data = getArguments();
        if (data != null) {
            String path = data.getString("photopath");
            // A missing or empty path leaves the view blank and loads nothing.
            if (!TextUtils.isEmpty(path)) {
                // 缩放图片
                path = IO.getQiniuDiyUrl(path,
                        MApplication.metrics.widthPixels,
                        MApplication.metrics.heightPixels,
                        2);
                // 2.加载图片
                mAct.getImageFetcher().loadImage(path, imageView);
            }
        }
        return imageView;
    }

    // 单击图片，隐藏标题
    private PhotoViewAttacher.OnViewTapListener onViewTapListener = new PhotoViewAttacher.OnViewTapListener() {

        @Override
        public void onViewTap(View view, float x, float y) {
            // hidden is true when the title bar is visible now, so the tap hides both bars; the
            // bottom panel always follows the title bar's direction.
            boolean hidden = mAct.mTitleView.getVisibility() == View.VISIBLE;
            startTuPianAnimation(hidden);
        }
    };

    /**
     * Does nothing, so this page sets up no title view of its own.
     */
    @Override
    protected void setTitleView(TitleView titleView) {
    }

    protected void startTuPianAnimation(boolean hidden) {
        if (anim_finish) {
            mAct.mTitleView.startAnimation(hidden ? anim_out_from_top : anim_in_from_top);
            mAct.bottomLayout.startAnimation(hidden ? anim_out_from_bottom : anim_in_from_bottom);
        }
    }

    private void initAnim() {
        anim_out_from_top = AnimationUtils.loadAnimation(mAct, R.anim.slide_out_from_top);
        anim_out_from_bottom = AnimationUtils.loadAnimation(mAct, R.anim.slide_out_from_bottom);
        anim_in_from_top = AnimationUtils.loadAnimation(mAct, R.anim.slide_in_from_top);
        anim_in_from_bottom = AnimationUtils.loadAnimation(mAct, R.anim.slide_in_from_bottom);
        anim_out_from_top.setAnimationListener(new SimpleAnimListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                anim_finish = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE is set only when the slide-out ends, so the view stays drawn while it
                // slides away.
                mAct.mTitleView.setVisibility(View.GONE);
                anim_finish = true;
            }
        });
        anim_out_from_bottom.setAnimationListener(new SimpleAnimListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                anim_finish = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAct.bottomLayout.setVisibility(View.GONE);
                anim_finish = true;
            }
        });
        anim_in_from_top.setAnimationListener(new SimpleAnimListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // VISIBLE is set when the slide-in starts, so the view can be seen while it slides
                // into place.
                mAct.mTitleView.setVisibility(View.VISIBLE);
                anim_finish = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                anim_finish = true;
            }
        });
        anim_in_from_bottom.setAnimationListener(new SimpleAnimListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mAct.bottomLayout.setVisibility(View.VISIBLE);
                anim_finish = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                anim_finish = true;
            }
        });
    }

}
