/*
 * Pager that shows the item strings four to a page, each page a horizontal LinearLayout of images
 * separated by spacer views. instantiateItem builds the page with placeholder images and click
 * listeners. setPrimaryItem then loads the real images for the page being shown. The shared image
 * and gap widths are measured once from resources and the screen width. Subclasses can change what
 * a tap opens by overriding createListener.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.MApplication;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.mudidi.xingqudiantupian.XQDTPXiangqingAct;
import com.elnovia.util.downloadimage.ImageFetcher;
import com.elnovia.util.downloadimage.RecyclingImageView;

public class AdapterXingqudianDuoTupian extends AdapterDuoTuPianViewPager<String> {

	/**
	 * Cached for the whole process, and 0 means initParams has not run yet.
	 */
	private static int IMAGE_WIDTH = 0;

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		BaseAct act = (BaseAct) container.getContext();
		for (int i = 0; i < PAGE_HAS_NUM; i++) {
			// Page 2, slot 3 maps to list index 3 + 2 * 4 = 11, and the last page stops early when
			// the list runs out.
			int location = i + position * PAGE_HAS_NUM;
			if (location >= mDataSize) {
				break;
			}
			String urlAndId = mDataList.get(location);
			// Each image sits at child index 2 * i because a spacer follows every image, so slots
			// 0 to 3 are children 0, 2, 4 and 6.
			ImageFetcher imageFetcher = act.getImageFetcher();
			// 0是网址, 1是四张URL对应的id, 2是地点名称
			imageFetcher.loadImage(urlAndId.split(("\\|"))[0],
					(ImageView) (((LinearLayout) object).getChildAt(i * 2)));// 0.1.2.3.4.5.6
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LinearLayout llayout = new LinearLayout(container.getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		llayout.setFocusable(true);
		llayout.setClickable(true);
		addViews(llayout, position);
		container.addView(llayout, params);
		return llayout;
	}

	private void addViews(final LinearLayout llayout, final int position) {
		BaseAct act = (BaseAct) llayout.getContext();
		// Must run before addSpanView so that the spacer gets the computed gap.
		initParams(act);

		for (int i = 0; i < PAGE_HAS_NUM; i++) {
			int location = i + position * PAGE_HAS_NUM;
			if (location >= mDataSize) {
				break;
			}
			RecyclingImageView imageView = new RecyclingImageView(act);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(IMAGE_WIDTH, IMAGE_WIDTH));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Shows the placeholder until setPrimaryItem loads the picture.
			imageView.setImageResource(R.drawable.empty_photo);
			llayout.addView(imageView);
			// 设置点击跳入图片详情页面
			imageView.setFocusable(true);
			imageView.setClickable(true);
			imageView.setOnClickListener(createListener(mDataList.get(location), location));
			addSpanView(act, llayout);
		}
	}

	protected View.OnClickListener createListener(final String urlAndId, final int location) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Context context = v.getContext();
					Intent intent = new Intent(context, XQDTPXiangqingAct.class);
					String[] arr = urlAndId.split("\\|");
					// Only a string with an id field adds imgid. The journey id is copied from the
					// hosting activity's "chuyouid" extra, and a context that is not an Activity
					// throws and is caught.
					if (arr.length > 1) {
						intent.putExtra("imgid", arr[1]);
					}
					intent.putExtra("journeyid", ((Activity) context).getIntent().getStringExtra("chuyouid"));
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	private void initParams(Context context) {
		Resources rs = context.getResources();
		if (IMAGE_WIDTH == 0) {
			IMAGE_WIDTH = (int) rs.getDimension(R.dimen.anpaixingcheng_tupian_width);
		}
		if (SPAN_WIDTH == 0) {
			// LinearLayout.left= anpaixingcheng_left
			// LinearLayout.right= anpaixingcheng_right
			// LinearLayout.rlayout.left= anpaixingcheng_child_left +
			// anpaixingcheng_rlayout_left
			// LinearLayout.rlayout.right= anpaixingcheng_rlayout_right
			int a = (int) rs.getDimension(R.dimen.anpaixingcheng_left);
			int b = (int) rs.getDimension(R.dimen.anpaixingcheng_right);
			int c1 = (int) rs.getDimension(R.dimen.anpaixingcheng_child_left);
			int c2 = (int) rs.getDimension(R.dimen.anpaixingcheng_rlayout_left);
			int c3 = (int) rs.getDimension(R.dimen.anpaixingcheng_rlayout_right);
			// Gap = (screen width - page margins - 4 image widths) / 4. For example, a 1080 px
			// screen, 80 px of margins and 200 px images give (1080 - 80 - 800) / 4 = 50 px.
			SPAN_WIDTH = (MApplication.metrics.widthPixels - (a + b + c1 + c2 + c3) - IMAGE_WIDTH * PAGE_HAS_NUM)
					/ PAGE_HAS_NUM;
		}
	}

	private void addSpanView(Context context, ViewGroup viewGroup) {
		View v = new View(context);
		v.setLayoutParams(new LinearLayout.LayoutParams(SPAN_WIDTH, LinearLayout.LayoutParams.WRAP_CONTENT));
		viewGroup.addView(v);
	}

}
