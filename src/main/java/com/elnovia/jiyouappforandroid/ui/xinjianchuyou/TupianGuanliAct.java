/*
 * Pages through the photo paths passed in the "photourl" extra, one TupianGuanliFrag per page,
 * starting at the "index" extra, and deletes the shown photo after a confirmation dialog. A
 * deletion edits the adapter's list, rebuilds the pages, then passes the removed index to every
 * listener registered through addItemRemoveListener. The activity finishes once the list is empty.
 * Listeners live in a static, weak-keyed map, so they can be registered without an instance of
 * this activity.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.ImageView;

import com.elnovia.jiyouappforandroid.interfaces.IItemRemove;
import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.TupianGuanliFrag;
import com.elnovia.photoview.HackyViewPager;

import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 照片删除
 */
public class TupianGuanliAct extends BaseAct {
	private HackyViewPager mPager;
	private AdapterTupianGuanli mAdapter;
	/**
	 * Static and weak-keyed, so registrations outlast any one instance of this activity, while a
	 * listener nothing else references can still be garbage-collected. The String values carry
	 * nothing.
	 */
	private static WeakHashMap<IItemRemove, String> mRemoveMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tupianguanli);
		initTitleView();
		initViewPager();
	}

	private void initTitleView() {
		TitleView titleView = (TitleView) findViewById(R.id.tpgl_titleview);
		titleView.setZuoBianVisible();
		titleView.setZuobianImgResId(R.drawable._7_back_white);
		titleView.setBgResource(R.drawable._7_ditu_gray);
		titleView.setCaitiaoVisibility(View.GONE);
		ImageView img = new ImageView(this);
		img.setImageResource(R.drawable.shanchu);
		img.setOnClickListener(shanchuOnClickListener);
		titleView.addYouBianView(img);
	}

	private void initViewPager() {
		mPager = (HackyViewPager) findViewById(R.id.hackyviewpager);
		mAdapter = new AdapterTupianGuanli(getSupportFragmentManager());
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(getIntent().getIntExtra("index", 0));
	}

	/**
	 * Creates the map lazily on the first registration; registering the same listener twice leaves
	 * one entry.
	 */
	public static void addItemRemoveListener(IItemRemove l) {
		if (null == mRemoveMap) {
			mRemoveMap = new WeakHashMap<IItemRemove, String>(2);
		}
		if (!mRemoveMap.containsKey(l)) {
			mRemoveMap.put(l, "");
		}
	}

	private void shanchuTupian() {
		// The index is read before removal. With three photos and page 1 showing, photo 1 is
		// removed, listeners receive 1, and two pages remain.
		int currentItem = mPager.getCurrentItem();
		mAdapter.mPhoto.remove(currentItem);
		// Because getItemPosition returns POSITION_NONE, this makes the pager drop and rebuild
		// every page, so the deleted photo does not stay on screen.
		mAdapter.notifyDataSetChanged();
		if (null != mRemoveMap) {
			Set<IItemRemove> keys = mRemoveMap.keySet();
			for (IItemRemove next : keys) {
				next.removeItem(currentItem);
			}
		}
		int size = mAdapter.mPhoto.size();
		// Deleting the last photo closes the screen instead of leaving an empty pager.
		if (size == 0) {
			finish();
		}
	}

	private View.OnClickListener shanchuOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					TupianGuanliAct.this);
			builder.setMessage(R.string.shifoushanchu);
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							shanchuTupian();
						}
					});
			builder.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.create().show();
		}
	};

	public class AdapterTupianGuanli extends FragmentStatePagerAdapter {
		private List<String> mPhoto;

		public AdapterTupianGuanli(FragmentManager fm) {
			super(fm);
			// Read from the launching intent; if the extra is absent the list is null and getCount
			// reports zero pages.
			mPhoto = getIntent().getStringArrayListExtra("photourl");
		}

		@Override
		public int getCount() {
			return null == mPhoto || mPhoto.isEmpty() ? 0 : mPhoto.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			Bundle args = new Bundle();
			// Each page fragment receives its path under the "photopath" key.
			args.putString("photopath", mPhoto.get(position));
			return TupianGuanliFrag.instantiate(TupianGuanliAct.this,
					TupianGuanliFrag.class.getName(), args);
		}
	}
}
