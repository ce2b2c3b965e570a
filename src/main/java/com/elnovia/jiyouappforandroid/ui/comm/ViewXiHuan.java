/*
 * Shows up to five users who liked something, each as an avatar and nickname in its own slot. A
 * sixth slot and a count label both lead to toXihuanDeRenAct, which is empty here for subclasses
 * to fill. bindData hides all slots, then reveals one per list entry and loads avatars through the
 * host BaseAct's avatar fetcher. Tapping one of the first five slots opens DuiFangAct for that
 * user, with id, name, avatar and cover in the intent. The list given to bindData is kept and read
 * again on click, with slot index matching list index.
 */
package com.elnovia.jiyouappforandroid.ui.comm;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.main.wode.DuiFangAct;
import com.elnovia.util.downloadimage.ImageFetcher;

import java.util.List;

public class ViewXiHuan extends LinearLayout implements View.OnClickListener {

	/**
	 * Image and name fields are numbered from 1 while layout ids and rlayout fields count from 0,
	 * so img1 and xm1 sit in rlayout0.
	 */
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;
	private ImageView img5;

	private TextView xm1;
	private TextView xm2;
	private TextView xm3;
	private TextView xm4;
	private TextView xm5;

	private RelativeLayout rlayout0;
	private RelativeLayout rlayout1;
	private RelativeLayout rlayout2;
	private RelativeLayout rlayout3;
	private RelativeLayout rlayout4;
	private RelativeLayout rlayout5;

	private TextView xhplShu;
	
	/**
	 * Kept from the last bindData call so onClick can map slot i back to element i.
	 */
	private List<EUser> mDataList;

	public ViewXiHuan(Context context) {
		this(context, null);
	}

	public ViewXiHuan(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_xihuan, this);

		img1 = (ImageView) findViewById(R.id.img_xihuan_touxiang_0);
		xm1 = (TextView) findViewById(R.id.tv_xihuan_xingming_0);
		rlayout0 = (RelativeLayout) findViewById(R.id.rlayout0);
		rlayout0.setOnClickListener(this);

		img2 = (ImageView) findViewById(R.id.img_xihuan_touxiang_1);
		xm2 = (TextView) findViewById(R.id.tv_xihuan_xingming_1);
		rlayout1 = (RelativeLayout) findViewById(R.id.rlayout1);
		rlayout1.setOnClickListener(this);

		img3 = (ImageView) findViewById(R.id.img_xihuan_touxiang_2);
		xm3 = (TextView) findViewById(R.id.tv_xihuan_xingming_2);
		rlayout2 = (RelativeLayout) findViewById(R.id.rlayout2);
		rlayout2.setOnClickListener(this);

		img4 = (ImageView) findViewById(R.id.img_xihuan_touxiang_3);
		xm4 = (TextView) findViewById(R.id.tv_xihuan_xingming_3);
		rlayout3 = (RelativeLayout) findViewById(R.id.rlayout3);
		rlayout3.setOnClickListener(this);

		img5 = (ImageView) findViewById(R.id.img_xihuan_touxiang_4);
		xm5 = (TextView) findViewById(R.id.tv_xihuan_xingming_4);
		rlayout4 = (RelativeLayout) findViewById(R.id.rlayout4);
		rlayout4.setOnClickListener(this);

		rlayout5 = (RelativeLayout) findViewById(R.id.rlayout5);
		rlayout5.setOnClickListener(this);

		xhplShu = (TextView) findViewById(R.id.xihuanrenshu);
		xhplShu.setOnClickListener(xhplShuOnClickListener);
	}
	
	private OnClickListener xhplShuOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			toXihuanDeRenAct();
			
		}
		
	};
	
	/**
	 * Empty hook reached from the count label and the sixth slot; subclasses override it.
	 */
	protected void toXihuanDeRenAct() {
		
	}

	/**
	 * Shows the count and blanks the five names and avatars but leaves slot visibility alone.
	 * Names hidden here stay hidden through later bindData calls, which set their text but not
	 * their visibility.
	 */
	public void setXihuanRenShu(int count) {

		xhplShu.setVisibility(VISIBLE);
		xhplShu.setText(getContext().getString(R.string.xihuanrenshu, count));

		xm1.setVisibility(INVISIBLE);
		img1.setImageDrawable(null);

		xm2.setVisibility(INVISIBLE);
		img2.setImageDrawable(null);

		xm3.setVisibility(INVISIBLE);
		img3.setImageDrawable(null);

		xm4.setVisibility(INVISIBLE);
		img4.setImageDrawable(null);

		xm5.setVisibility(INVISIBLE);
		img5.setImageDrawable(null);
	}

	public void bindData(List<EUser> dataList) {
		
		mDataList = dataList;

		if (getContext() == null) {

			return;

		}

		// Hides every slot first so no stale slots remain; e.g. binding 2 users after 5 shows only
		// rlayout0 and rlayout1.
		setLayoutInVisible();

		if (dataList == null || dataList.isEmpty()) {

			return;
		}

		int size = dataList.size();

		// The index picks the slot: 0-4 fill an avatar and name, 5 only reveals the sixth slot,
		// and later entries are ignored. Seven users show five avatars plus the sixth slot.
		for (int i = 0; i < size; i++) {
			EUser user = dataList.get(i);

			String photo = user.getHeadPhoto();

			String nickName = user.getNickName();

			// The context must be a BaseAct, which supplies the avatar loader.
			ImageFetcher touxiang = ((BaseAct) getContext()).getTouxiangFetcher();

			if (i == 0) {

				rlayout0.setVisibility(VISIBLE);
				xm1.setText(nickName);
				touxiang.loadImage(photo, img1);

			} else if (i == 1) {

				rlayout1.setVisibility(VISIBLE);
				xm2.setText(nickName);
				touxiang.loadImage(photo, img2);

			} else if (i == 2) {

				rlayout2.setVisibility(VISIBLE);
				xm3.setText(nickName);
				touxiang.loadImage(photo, img3);

			} else if (i == 3) {

				rlayout3.setVisibility(VISIBLE);
				xm4.setText(nickName);
				touxiang.loadImage(photo, img4);

			} else if (i == 4) {

				rlayout4.setVisibility(VISIBLE);
				xm5.setText(nickName);
				touxiang.loadImage(photo, img5);

			} else if (i == 5) {

				rlayout5.setVisibility(VISIBLE);

			}

		}

	}

	private void setLayoutInVisible() {
		rlayout0.setVisibility(INVISIBLE);
		rlayout1.setVisibility(INVISIBLE);
		rlayout2.setVisibility(INVISIBLE);
		rlayout3.setVisibility(INVISIBLE);
		rlayout4.setVisibility(INVISIBLE);
		rlayout5.setVisibility(INVISIBLE);
	}

	@Override
	public void onClick(View v) {

		EUser data = null;
		
		// Slot ids map to list indexes 0-4. The sixth slot goes to toXihuanDeRenAct and returns
		// without opening a profile. An unmatched id leaves data null, and toDuiFangAct then does
		// nothing.
		switch (v.getId()) {

		case R.id.rlayout0:

			data = mDataList.get(0);
			break;

		case R.id.rlayout1:
			
			data = mDataList.get(1);
			break;

		case R.id.rlayout2:
			
			data = mDataList.get(2);
			break;

		case R.id.rlayout3:
			
			data = mDataList.get(3);
			break;

		case R.id.rlayout4:
			
			data = mDataList.get(4);
			break;

		case R.id.rlayout5:
			
			toXihuanDeRenAct();
			
			return;
		}
		
		toDuiFangAct(data);

	}
	
	private void toDuiFangAct(EUser data) {
		
		// Skips the launch when no user was resolved for the tapped view.
		if (data != null) {
			
			Intent intent = new Intent(getContext(), DuiFangAct.class);
			
			intent.putExtra("memberid", data.getId());
			
			intent.putExtra("name", data.getNickName());
			
			intent.putExtra("touxiang", data.getHeadPhoto());
			
			intent.putExtra("fengmian", data.getCover());
			
			getContext().startActivity(intent);
			
		}
		
	}

}
