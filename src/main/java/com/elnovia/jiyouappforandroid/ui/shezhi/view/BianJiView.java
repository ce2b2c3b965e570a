/*
 * A settings row that inflates view_bianjiziliao into itself and holds a title, an editable text
 * field, an avatar image and an arrow. It only exposes setters and getters over these children, so
 * callers configure each row after construction. An avatar can be loaded from a path through the
 * hosting BaseAct's image fetcher, or set directly from a Bitmap.
 */
package com.elnovia.jiyouappforandroid.ui.shezhi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.util.downloadimage.ImageFetcher;
import com.elnovia.util.downloadimage.RecyclingImageView;

/**
 * 编辑资料里，带一个头像和标题和名字，旁边一个剪头显示的View
 * 
 *
 */
public class BianJiView extends RelativeLayout {

	private TextView title;
	private EditText name;
	private RecyclingImageView avatar;
	private ImageView jiantou;

	public BianJiView(Context context) {
		this(context, null);
	}

	public BianJiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The full-width, content-height params are applied in the constructor; a parent that adds
		// this view with its own params replaces them.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		setLayoutParams(lp);
		initView();
	}

	private void initView() {
		// Inflating with this as the root attaches the layout's children directly, so the
		// findViewById calls below search them. Every setter depends on these fields being
		// assigned here.
		LayoutInflater.from(getContext()).inflate(R.layout.view_bianjiziliao,
				this);
		title = (TextView) findViewById(R.id.id_title);
		name = (EditText) findViewById(R.id.id_name);
		avatar = (RecyclingImageView) findViewById(R.id.id_touxiang);
		jiantou = (ImageView) findViewById(R.id.id_jiantou);
	}

	public void setTitle(int resid) {
		this.title.setText(resid);
	}

	public void setTitle(String biaoti) {
		this.title.setText(biaoti);
	}

	public void setEdEnable(boolean enabled) {
		this.name.setEnabled(enabled);
	}

	public void setEdText(int resid) {
		this.name.setText(resid);
	}

	public void setEdText(String xingming) {
		this.name.setText(xingming);
	}

	public void setTransformationMethod(PasswordTransformationMethod method){
		this.name.setTransformationMethod(method);
	}
	
	/**
	 * Converts the EditText's Editable to a String, so a blank field returns an empty string
	 * rather than null.
	 */
	public String getEdText() {
		return this.name.getText().toString();
	}

	public void setAvatarVisible(int visibility) {
		this.avatar.setVisibility(visibility);
	}

	public void setAvatar(String path) {
		// A null or empty path is ignored and the current avatar image stays.
		if (!TextUtils.isEmpty(path)) {
			// The context must be a BaseAct, because the cast fails for any other Activity.
			ImageFetcher imageFetcher = ((BaseAct) getContext())
					.getTouxiangFetcher();
			imageFetcher.loadImage(path, avatar);
		}
	}

	public void setAvatar(Bitmap bitmap) {
		avatar.setImageBitmap(bitmap);
	}

	public Bitmap getAvatarBitmap() {
		// Requires the avatar's drawable to be a BitmapDrawable. A missing drawable or any other
		// drawable type throws instead of returning.
		return ((BitmapDrawable) avatar.getDrawable()).getBitmap();
	}

	public void setJiantouVisible(int visibility) {
		this.jiantou.setVisibility(visibility);
	}

}
