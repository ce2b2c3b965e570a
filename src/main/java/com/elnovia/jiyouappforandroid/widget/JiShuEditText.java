/*
 * Wraps an EditText and a TextView inflated from one layout; after each text change it shows how
 * many of 140 bytes remain, measured on the text's bytes in the default charset, and getEtString
 * returns the trimmed text.
 */
package com.elnovia.jiyouappforandroid.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.widgt.XuToast;

/**
 * 带计数的EditText
 */
public class JiShuEditText extends RelativeLayout {

	private EditText shuruneirong;

	private TextView jishu;

	public JiShuEditText(Context context) {
		this(context, null);
	}

	public JiShuEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public String getEtString() {
		return shuruneirong.getText().toString().trim();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.view_jishuedittext, this);
		shuruneirong = (EditText) this
				.findViewById(R.id.id_shuru_edit);
		shuruneirong.setFocusable(true);
		jishu = (TextView) this
				.findViewById(R.id.id_jishu_text);
		shuruneirong.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Counts bytes, not characters: under the UTF-8 default "abc" leaves 137, while
				// one Chinese character uses 3 bytes.
				byte[] neirong = shuruneirong.getText().toString().getBytes();
				if (neirong.length > 140) {
					// Past 140 bytes only a toast appears; the counter keeps its last value and
					// the text is not cut.
					XuToast.show("too long");
				} else {
					jishu.setText(String.valueOf(140 - neirong.length));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
