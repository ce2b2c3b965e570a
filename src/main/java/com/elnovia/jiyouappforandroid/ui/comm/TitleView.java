/*
 * A white title bar inflated from view_title. It has a left image that calls onBackPressed on the
 * hosting Activity when tapped, a centre text, a right-hand container that callers append views
 * to, and a bottom line image. Callers customise it after construction through setters that each
 * forward to one of these child views. initView, run from the two-argument constructor, must fill
 * the fields before any setter is used.
 */
package com.elnovia.jiyouappforandroid.ui.comm;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.ui.R;

public class TitleView extends RelativeLayout {

	private ImageView zuobianImg;

	private TextView zhongjianTv;

	private LinearLayout youbianlLayout;
	
	private ImageView caitiao;

	/**
	 * Casts the context to Activity, so the view must be created with an Activity context or a tap
	 * throws ClassCastException.
	 */
	private OnClickListener zuobianOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {

			((Activity) getContext()).onBackPressed();

		}

	};

	public TitleView(Context context) {

		this(context, null);

	}

	public TitleView(Context context, AttributeSet attrs) {

		super(context, attrs);

		initView();
		
		// Runs after inflation, so this white default applies to the layout itself; a later
		// setBgResource or setBgColor call replaces it.
		setBackgroundColor(getResources().getColor(android.R.color.white));

	}

	private void initView() {

		LayoutInflater.from(getContext()).inflate(R.layout.view_title, this);

		zuobianImg = (ImageView) findViewById(R.id.zuobian_img_headerview);

		zhongjianTv = (TextView) findViewById(R.id.zhongjian_tv_headerview);

		youbianlLayout = (LinearLayout) findViewById(R.id.youbian_llayout_headerview);
		
		caitiao = (ImageView) findViewById(R.id.xiamian_llayou_line);

		zuobianImg.setOnClickListener(zuobianOnClick);

	}

	public void setBgResource(int resid) {

		setBackgroundResource(resid);

	}

	public void setBgColor(int color) {

		try {

			setBackgroundColor(color);

		} catch (Resources.NotFoundException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Only shows the image; its starting visibility comes from the inflated layout.
	 */
	public void setZuoBianVisible() {

		zuobianImg.setVisibility(VISIBLE);

	}

	public void setZuobianImgResId(int resId) {

		zuobianImg.setImageResource(resId);

	}

	public void setZhongJianText(int resid) {

		zhongjianTv.setText(resid);

	}

	/**
	 * Formats the string resource with the one argument, e.g. a resource with a %s placeholder and
	 * "3" gives that text with 3 in place of %s.
	 */
	public void setZhongJianText(int resid, String formatArgs) {

		zhongjianTv.setText(getResources().getString(resid, formatArgs));
	}

	public void setZhongJianText(String text) {

		zhongjianTv.setText(text);

	}

	public void setZhongJianTextColor(int color) {

		zhongjianTv.setTextColor(color);

	}

	/**
	 * Children are appended in call order, so the first view added comes first in the container.
	 */
	public void addYouBianView(View child) {

		youbianlLayout.addView(child);

	}
	
	public void setCaitiaoVisibility(int visibility) {
		
		caitiao.setVisibility(visibility);
		
	}

}
