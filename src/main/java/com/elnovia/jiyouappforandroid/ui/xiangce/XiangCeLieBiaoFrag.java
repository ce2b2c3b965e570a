/*
 * Lists the device's image buckets from the external media store, each with an image count and a
 * path, and opens the picker for the tapped bucket. Data is queried once per fragment instance, on
 * the first onResume, and pushed to the adapter. A tap starts XiangCeXuanZeTuPianAct through the
 * activity with REQUEST_CODE_XIANGCELIEBIAO.
 */
package com.elnovia.jiyouappforandroid.ui.xiangce;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnovia.jiyouappforandroid.ui.BaseListFrag;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;

import java.util.ArrayList;
import java.util.List;

public class XiangCeLieBiaoFrag extends BaseListFrag {
	public static final String XIANGCE_MINGCHENG = "XiangCeMingCheng";
	public static final String XUANZE_DUOZHANG_TUPIAN = "XuanZeDuoZhangTuPian";
	public static final int REQUEST_CODE_XIANGCELIEBIAO = 40;

	public XiangCeLieBiaoFrag() {
	}

	private List<XiangCeData> mData;
	private AdapterXiangceliebiao mAdapter;

	@Override
	protected void setAdapter(LayoutInflater inflater, ListView listView,
			ViewGroup container) {
		mAdapter = new AdapterXiangceliebiao(getActivity());
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(onItemClickListeren);
	}

	@Override
	protected void setTitleView(TitleView titleView) {
		titleView.setZuoBianVisible();
		titleView.setZhongJianText(R.string.xuanzexiangce);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Finishes the host on any RESULT_OK result, regardless of request code.
		if (resultCode == Activity.RESULT_OK) {
			getActivity().finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// mData stays null until a query returns a cursor. A null cursor is therefore retried on
		// the next resume, while a successful load is never repeated.
		if (null == mData) {
			loadData();
		}
	}

	private void loadData() {
		final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// The DISTINCT prefix inside the projection yields one row per bucket name, sorted by
		// name.
		String[] projection = { "DISTINCT " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		ContentResolver cr = getActivity().getContentResolver();
		Cursor cursor = cr.query(uri, projection, null, null,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " ASC");

		if (null != cursor) {
			// count here only sizes the list; it is reassigned to the list size before the
			// per-bucket loop.
			int count = cursor.getCount();
			List<XiangCeData> dataList = new ArrayList<XiangCeData>(count);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						XiangCeData xiangCeData = new XiangCeData();
						xiangCeData.name = cursor.getString(0);
						dataList.add(xiangCeData);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}

			if (!dataList.isEmpty()) {
				count = dataList.size();
				for (int i = 0; i < count; i++) {
					XiangCeData xiangCeData = dataList.get(i);

					// One aggregate query per bucket: column 0 counts the images whose bucket name
					// equals this one, and column 1 is a DATA path from that result, kept as the
					// cover path. Both stay strings because they are only displayed.
					String[] pro = { "COUNT("
							+ MediaStore.Images.Media.BUCKET_DISPLAY_NAME
							+ ")", MediaStore.Images.Media.DATA };

					String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME
							+ "=?";

					String[] selectionArgs = { xiangCeData.name };

					cursor = cr.query(uri, pro, selection, selectionArgs,
							MediaStore.Images.Media.DATE_MODIFIED + " Desc");

					if (cursor != null && cursor.moveToFirst()) {
						xiangCeData.count = cursor.getString(0);
						xiangCeData.path = cursor.getString(1);
					}
					if (cursor != null) {
						cursor.close();
					}
				}
			}

			mData = dataList;
			mAdapter.updateData(mData);
		}

	}

	private AdapterView.OnItemClickListener onItemClickListeren = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			Intent intent = new Intent(getActivity(),
					XiangCeXuanZeTuPianAct.class);
			// The picker reads this flag to decide whether to show a title bar, and reads the
			// bucket name to choose which images to list.
			intent.putExtra(XUANZE_DUOZHANG_TUPIAN, true);
			// position indexes the adapter's data list directly.
			XiangCeData data = ((AdapterXiangceliebiao) mListView
					.getAdapter()).getData().get(position);
			intent.putExtra(XIANGCE_MINGCHENG, data.name);
			// Started through the activity rather than the fragment, so the result arrives in
			// XiangCeLieBiaoAct.onActivityResult.
			getActivity().startActivityForResult(intent, REQUEST_CODE_XIANGCELIEBIAO);
		}
	};

	public class XiangCeData implements Comparable<XiangCeData> {
		public int result;

		public String name = "";
		public String path = "";
		public String count = "";

		@Override
		public int hashCode() {
			// The hash is cached in result and equals name.hashCode() + 544 (17 + 31×17). A name
			// changed after the first call keeps the old value, and a sum of zero is recomputed on
			// every call.
			if (result != 0)
				return result;

			result = 17;
			result += name.hashCode() + 31 * result;

			return result;
		}

		@Override
		public int compareTo(XiangCeData another) {
			// Orders entries by hash value, not by name text, so two names with equal hashes
			// compare as 0.
			int anotherHashCode = another.hashCode();
			int thisHashCode = this.hashCode();

			return thisHashCode > anotherHashCode ? 1 : (thisHashCode < anotherHashCode ? -1 : 0);
		}

	}
}
