/*
 * Lets a caller pass an anonymous subclass to setAnimationListener and write only one callback;
 * the other callbacks inherited from here do nothing.
 */
package com.elnovia.jiyouappforandroid.ui.mudidi.xingqudiantupian;

import android.view.animation.Animation;

/**
 * AnimationListener with empty callbacks, so a subclass overrides only the ones it needs.
 */
public abstract class SimpleAnimListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
