/*
 * An on/off switch view: each click advances a counter, swaps the switcher's image between the on
 * and off drawables with a fade, and slides an inner image sideways to match. The counter's parity
 * is the state that shifoudakai reads, and an even count, including the starting zero, means on.
 * Construction inflates the layout first, because the switcher and image lookups depend on it.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.elnovia.jiyouappforandroid.ui.R;

public class KaiGuanView extends RelativeLayout {

	private ImageSwitcher switcher;
	private ImageView imgeview;
	private int index;
	private TranslateAnimation mZuoYiAnim;
	private TranslateAnimation mYouYiAnim;
	/**
	 * This is the default click handler set in initView. setViewOnClickListener replaces it, and
	 * after that clicks no longer toggle unless the new listener calls toggleSwitcher.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			toggleSwitcher();
		}
	};
	/**
	 * This factory builds the children that the ImageSwitcher swaps between. It has to be set
	 * before any setImageResource call, and each child fills the switcher.
	 */
	private ViewSwitcher.ViewFactory switcherViewFactory = new ViewSwitcher.ViewFactory() {
		
		@Override
		public View makeView() {
			ImageView i = new ImageView(getContext());
			i.setScaleType(ImageView.ScaleType.FIT_CENTER);
			i.setLayoutParams(new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			return i;
		}
	};
	private Integer[] mImageIds = { R.drawable._17on, R.drawable._17off};

	public KaiGuanView(Context context) {
		this(context, null);
	}

	public KaiGuanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public KaiGuanView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		setOnClickListener(onClickListener);
		LayoutInflater.from(getContext()).inflate(R.layout.view_kaiguanview,
				this);
		initSwitcher();
		imgeview = (ImageView) findViewById(R.id.imageview);
		setImgAnimation();
	}

	private void setImgAnimation() {
		float marginLeft = getResources().getDimension(
				R.dimen.kaiguanview_margin_left);
		// Both slides cover the distance given by the dimension resource: mZuoYiAnim moves the
		// image left from its place, and mYouYiAnim brings it back from that offset.
		mZuoYiAnim = new TranslateAnimation(0, -marginLeft, 0, 0);
		mYouYiAnim = new TranslateAnimation(-marginLeft, 0, 0, 0);
		mZuoYiAnim.setDuration(200);
		mYouYiAnim.setDuration(200);
	}

	private void initSwitcher() {
		switcher = (ImageSwitcher) findViewById(R.id.imageSwitcher1);
		switcher.setFactory(switcherViewFactory);

		Animation in = AnimationUtils.loadAnimation(getContext(),
				android.R.anim.fade_in);
		Animation out = AnimationUtils.loadAnimation(getContext(),
				android.R.anim.fade_out);
		switcher.setInAnimation(in);
		switcher.setOutAnimation(out);
	}
	
	/**是否打开*/
	public boolean shifoudakai() {
		return index % 2 == 0;
	}
	/**设置View的设置的点击事件*/
	public void setViewOnClickListener(OnClickListener l) {
		setOnClickListener(l);
	}
	
	/**改变VIew的选中状态*/
	public void toggleSwitcher() {
		// Example: from the starting 0, one toggle makes index 1, so i is 1, the off drawable
		// shows, the image slides left and shifoudakai returns false. A second toggle goes back to
		// slot 0.
		index++;
		int i = index % 2;
		switcher.setImageResource(mImageIds[i]);
		setTranAnimations(i);
	}

	private void setTranAnimations(int i) {
		Animation animation;
		if (i == 0) {
			animation = mYouYiAnim;
		} else {
			animation = mZuoYiAnim;
		}
		imgeview.setAnimation(animation);
		animation.start();
		// Fill-after keeps the image at the end of the slide instead of snapping back when the 200
		// ms run ends.
		animation.setFillAfter(true);
	}
}
