/*
 * A photo-adding panel: a description box plus a scroll view of photos that starts with an
 * add-photo image. The scroll view holds all photo state. This class only forwards existing photos
 * into it through bindData and reads back what it collected: added paths with their dates, and the
 * ids and URLs of removed photos.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.widget.TianjiaZhaopianScrollView;

import java.util.ArrayList;
import java.util.Map;

/**添加照片视图*/
public class TianjiaZhaopianView extends LinearLayout {

	private EditText miaoshuEd;
	private TianjiaZhaopianScrollView zhaopianSV;

	public TianjiaZhaopianView(Context context) {
		this(context, null);
	}

	public TianjiaZhaopianView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public TianjiaZhaopianView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.view_shangchuanzhaopian, this);
		miaoshuEd = (EditText) findViewById(R.id.miaoshued_shangchuanzhaopian);
		zhaopianSV = (TianjiaZhaopianScrollView) findViewById(R.id.sv_shangchuanzhaopian);
		zhaopianSV.initDefalutImage(R.drawable._30tianjia);
	}
	
	public void setMiaoShuEdText(CharSequence text) {
		miaoshuEd.setText(text);
	}

	/**
	 * Returns the current text; an empty box gives an empty string.
	 */
	public String getMiaoshuText() {
		return miaoshuEd.getText().toString();
	}
	
	public void bindData(ArrayList<String> photo, ArrayList<String> photoDate,
			ArrayList<String> photoId) {
		// The three lists go to the scroll view unchanged, in the same argument order.
		zhaopianSV.bindData(photo, photoDate, photoId);
	}

	public SparseArray<String> getAddPathList() {
		return zhaopianSV.getAddPathSparseArray();
	}

	public SparseArray<String> getAddPhotoDataList() {
		return zhaopianSV.getAddPhotoDateSparseArray();
	}

	/**获取要删除的相片的 Id 列表 */
	public SparseArray<String> getRemoveIdList() {
		return zhaopianSV.getRemoveIdSparseArray();
	}

	/**获取要删除的相片的 Url 列表*/
	public Map<String, String> getRemoveUrlMap() {
		return zhaopianSV.getRemoveUrlMap();
	}
}
