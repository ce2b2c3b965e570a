/*
 * Shows photo thumbnails in a scrolling layout and tracks edits to them. bindData adds photos
 * given by URL and loaded as network images; gallery or camera picks arrive through
 * onActivityResultListener after the add image opens the pick dialog; tapping a thumbnail opens
 * TupianGuanliAct, which calls back removeItem. Thumbnail views are inserted at once while image
 * loading is posted to the UI queue, so list positions and child positions are set together.
 * Callers read the added and removed collections afterwards through the getters.
 */
package com.elnovia.jiyouappforandroid.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.elnovia.jiyouappforandroid.interfaces.IActivityResultListener;
import com.elnovia.jiyouappforandroid.interfaces.IItemRemove;
import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.BaseGridFrag;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.TupianGuanliAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.XuanZeTuPianPickDialogFrag;
import com.elnovia.util.downloadimage.ImageFetcher;
import com.elnovia.util.downloadimage.RecyclingImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps mPhotoUrl, mPhotoDates, mPhotoIds and the photo views in linearLayout at matching positions;
 * removeItem deletes the same index from each. mAddPathSA and mAddPhotoDateSA map positions to
 * newly picked paths and dates. mRemoveIdSA and mRemoveUrlMap collect what the user removed.
 */
public class TianjiaZhaopianScrollView extends ScrollView implements
		IActivityResultListener,IItemRemove {

	/**
	 * Kept so the camera branch can later read the path the dialog chose for the capture.
	 */
	private XuanZeTuPianPickDialogFrag mPickDialog;
	private DingKuanGaoLinearLayout linearLayout;
	private ArrayList<String> mPhotoUrl;
	private ArrayList<String> mPhotoDates;//照片的时间
	

	/**
	 * Used as a set of removed URLs; every value is "".
	 */
	private Map<String, String> mRemoveUrlMap;
	
	/**
	 * Keyed by the position the photo had when it was picked; removeItem deletes entries by value,
	 * so keys of later photos are not shifted.
	 */
	private SparseArray<String> mAddPathSA;
	
	private SparseArray<String> mAddPhotoDateSA;
	
	/**
	 * Holds server ids of removed photos in removal order.
	 */
	private SparseArray<String> mRemoveIdSA;
	private ArrayList<String> mPhotoIds;

	public TianjiaZhaopianScrollView(Context context) {
		this(context, null);
	}

	public TianjiaZhaopianScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public TianjiaZhaopianScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		initGridViewWidthAndSpace();
		linearLayout = new DingKuanGaoLinearLayout(getContext());
		addView(linearLayout);
	}

	public void addToLayoutView(View child, int index) {
		linearLayout.addView(child, index);
	}

	public int getLayoutChildCount() {
		return linearLayout.getChildCount();
	}

	/**
	 * 绑定数据,第一次加载数据
	 * 
	 * @param photo
	 * 
	 * @param photoDate
	 * 
	 * @param photoId
	 */
	@SuppressWarnings("unchecked")
	public void bindData(final ArrayList<String> photo,
			ArrayList<String> photoDate, ArrayList<String> photoId) {
		if (photo == null) {
			return;
		}
		if (photoDate == null) {
			return;
		}
		if (mPhotoUrl == null) {
			mPhotoUrl = new ArrayList<String>();

		}
		if (mPhotoIds == null) {
			mPhotoIds = new ArrayList<String>();

		}
		if (mPhotoDates == null) {
			mPhotoDates = new ArrayList<String>();
		}

		// New photos go after those already listed. If the add image from initDefalutImage sits at
		// child 0 with no photos yet, two photos are inserted at children 0 and 1 and the add
		// image moves to 2, so child positions match list positions.
		final int index = mPhotoUrl.size();
		mPhotoUrl.addAll(photo);
		mPhotoIds.addAll(photoId);
		mPhotoDates.addAll(photoDate);
		// View creation and loading are deferred to the UI queue, after the lists are already
		// updated.
		post(new Runnable() {
			@Override
			public void run() {
				int tempIndex = index;
				for (String path : photo) {
					boolean isLocalBitmap = false;// 网络图片
					loadBitmapByPath(path, tempIndex, isLocalBitmap);
					tempIndex++;
				}
			}
		});
	}

	public SparseArray<String> getAddPathSparseArray() {
		return mAddPathSA;
	}
	
	public SparseArray<String> getAddPhotoDateSparseArray() {
		return mAddPhotoDateSA;
	}

	

	public SparseArray<String> getRemoveIdSparseArray() {
		return mRemoveIdSA;
	}

	public Map<String, String> getRemoveUrlMap() {
		return mRemoveUrlMap;
	}

	/**
	 * 根据屏幕宽度调整相册缩略图的宽度
	 */
	private void initGridViewWidthAndSpace() {
		// The sizes live in static fields of BaseGridFrag and are read from resources only while
		// the spacing is still 0, so the first instance fills them for all.
		if (BaseGridFrag.GridView_Space == 0) {
			Resources rs = getResources();
			BaseGridFrag.GridView_Space = (int) rs
					.getDimension(R.dimen.gridview_spacing_2);
			BaseGridFrag.GridView_Width = (int) rs
					.getDimension(R.dimen.gridview_item_width_100);
		}
	}

	public ImageView initDefalutImage(int resId) {
		ImageView img = initImage();
		img.setImageResource(resId);
		// Replaces the thumbnail listener that initImage set, so this image opens the picker
		// instead of the photo manager.
		img.setOnClickListener(imgPickListener);
		addToLayoutView(img, 0);
		return img;
	}

	private RecyclingImageView initImage() {
		RecyclingImageView img = new RecyclingImageView(getContext());
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setOnClickListener(new ImgBianjiOnClickListener());
		return img;
	}

	private OnClickListener imgPickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// getContext() must be a BaseAct; registering here means results reach this view only
			// after the picker has been opened.
			BaseAct act = (BaseAct) getContext();
			mPickDialog = new XuanZeTuPianPickDialogFrag(act);
			mPickDialog.show(act.getSupportFragmentManager(), "pick");
			((BaseAct) getContext())
					.addOnActivityResultListener(TianjiaZhaopianScrollView.this);
		}
	};

	@Override
	public void onActivityResultListener(int requestCode, int resultCode,
			Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (mAddPathSA == null) {
			mAddPathSA = new SparseArray<String>();
		}
		if(mAddPhotoDateSA==null){
			mAddPhotoDateSA = new SparseArray<String>();
		}
		if (mPhotoUrl == null) {
			mPhotoUrl = new ArrayList<String>();
		}
		if(mPhotoDates==null){
			mPhotoDates = new ArrayList<String>();
		}
		if (mPhotoIds == null) {
			mPhotoIds = new ArrayList<String>();
		}
		// oldIndex is both the layout position for the first new view and the key in the add maps;
		// with 3 photos present, two gallery picks get keys 3 and 4.
		int oldIndex = mPhotoUrl.size();

		switch (requestCode) {
		case XuanZeTuPianPickDialogFrag.REQUEST_IAMGE_TUKU:// 相册选择
			if (data == null) {
				break;
			}
			ArrayList<String> photoUrl = data
					.getStringArrayListExtra("xuanzhongtupian");
			ArrayList<String> photoDate = data
					.getStringArrayListExtra("xuanzhongdateadd");
			// Both extras must be present, or nothing changes.
			if (photoUrl == null || photoDate == null) {
				break;
			}
			mPhotoUrl.addAll(photoUrl);
			mPhotoDates.addAll(photoDate);
			int newPathIndex = oldIndex;
			// 添加到已经选择的图片
			for (String path : photoUrl) {
				mAddPathSA.put(newPathIndex, path);
				// A picked photo has no id yet, so nothing is deleted for it on removal.
				mPhotoIds.add("");
				boolean isLocalBitmap = true;
				loadBitmapByPath(path, newPathIndex, isLocalBitmap);

				newPathIndex++;
			}
			
			int newAddPhotoDateIndex = oldIndex;
			// 添加到已经选择zhaopiandate的时间
			for (String date : photoDate) {
				mAddPhotoDateSA.put(newAddPhotoDateIndex, date);
				newAddPhotoDateIndex++;
			}
			break;
		case XuanZeTuPianPickDialogFrag.REQUEST_IMAGE_CAPTURE:// 拍照
			if (mPickDialog == null) {
				break;
			}
			String tupianlujingStr = mPickDialog.getTupianlujingStr();
			if (TextUtils.isEmpty(tupianlujingStr)) {
				break;
			}
			boolean isLocalBitmap = true;
			loadBitmapByPath(tupianlujingStr, oldIndex, isLocalBitmap);
			
			// The capture date is the current time in milliseconds as text.
			long time = new Date().getTime();
			String photoDates = String.valueOf(time);
			
			mPhotoUrl.add(tupianlujingStr);
			mPhotoDates.add(photoDates);
			mPhotoIds.add("");
			
			mAddPathSA.put(oldIndex, tupianlujingStr);
			mAddPhotoDateSA.put(oldIndex, photoDates);
			
			break;
		}

	}

	private void loadBitmapByPath(final String path, int index,
			final boolean local) {
		// An empty path creates no view.
		if (TextUtils.isEmpty(path)) {
			return;
		}
		// The view is inserted at once, so its layout position is fixed before any load; loading
		// waits for the posted task.
		final RecyclingImageView child = initImage();
		addToLayoutView(child, index);
		post(new Runnable() {
			@Override
			public void run() {
				BaseAct act = (BaseAct) getContext();
				ImageFetcher imageFetcher = act.getImageFetcher();
				// The local flag is set on the activity's shared fetcher just before this load.
				imageFetcher.setLocalBitmap(local);
				imageFetcher.loadImage(path, child);
			}
		});
	}

	/**
	 * 
	 * 缩略图的监听事件
	 * 
	 */
	private class ImgBianjiOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			int index = 0;
			BaseAct act = (BaseAct) getContext();
			Intent intent = new Intent(act, TupianGuanliAct.class);
			// Finds the tapped view's position; it is sent as "index" along with all current URLs.
			for (int i = 0; i < linearLayout.getChildCount(); i++) {
				View child = linearLayout.getChildAt(i);
				if (child == v) {
					index = i;
					intent.putExtra("index", index);
					break;
				}
			}
			intent.putStringArrayListExtra("photourl", mPhotoUrl);
			((BaseAct) getContext()).startActivityForResult(intent, 0);
			// Registers this view so TupianGuanliAct can report deletions through removeItem.
			TupianGuanliAct.addItemRemoveListener(TianjiaZhaopianScrollView.this);
		}

	}

	@Override
	public void removeItem(final int which) {
		if (linearLayout == null) {
			return;
		}
		// Runs later on the UI queue; which is the position shared by the three lists and the
		// layout.
		linearLayout.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (mPhotoUrl == null) {
						return;
					}
					// An out-of-range which throws here before any list changes, and the catches
					// below drop it silently.
					String removePhotoUrl = mPhotoUrl.remove(which);
					if (mAddPathSA != null) {
						// SparseArray.indexOfValue compares by reference, which finds the entry
						// because the same String object was stored in both places.
						int indexOfValue = mAddPathSA
								.indexOfValue(removePhotoUrl);
						if (indexOfValue >= 0) {
							mAddPathSA.removeAt(indexOfValue);
						}
					}
					
					//删除时间
					String removePhotoDate = mPhotoDates.remove(which);
					if(mAddPhotoDateSA!= null){
						int indexDateOfValue = mAddPhotoDateSA
								.indexOfValue(removePhotoDate);
						if (indexDateOfValue >= 0) {
							mAddPhotoDateSA.removeAt(indexDateOfValue);
						}
					}
					
					// Removing the child at the same index keeps views aligned with the lists.
					linearLayout.removeViewAt(which);
					
					// 删除去掉的图片的id
					String removePhotoId = mPhotoIds.remove(which);
					if (mRemoveIdSA == null) {
						mRemoveIdSA = new SparseArray<String>();
					}
					if (!TextUtils.isEmpty(removePhotoId)) {
						// Only non-empty ids are recorded, each under the next free key.
						mRemoveIdSA.append(mRemoveIdSA.size(), removePhotoId);

					}
					
					//删除照片
					if (mRemoveUrlMap == null) {
						mRemoveUrlMap = new HashMap<String, String>();
					}
					if (!TextUtils.isEmpty(removePhotoUrl)) {
						// Every removed non-empty URL is recorded, including local paths that were
						// just picked.
						mRemoveUrlMap.put(removePhotoUrl, "");
					}
					
				} catch (IndexOutOfBoundsException e) {

				} catch (Exception e) {
				}

			}
		});
	}

}
