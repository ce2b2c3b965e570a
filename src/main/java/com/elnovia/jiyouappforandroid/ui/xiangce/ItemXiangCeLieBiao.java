/*
 * Row view for one image bucket. The label shows the bucket name, followed by its image count in
 * smaller grey text. The thumbnail is loaded from the bucket's path through the host activity's
 * image fetcher.
 */
package com.elnovia.jiyouappforandroid.ui.xiangce;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.ChuyouTupianGridFrag;
import com.elnovia.util.downloadimage.ImageFetcher;
import com.elnovia.util.downloadimage.RecyclingImageView;

public class ItemXiangCeLieBiao extends RelativeLayout {
	private RecyclingImageView tupian;
	private TextView mingcheng;

	public ItemXiangCeLieBiao(Context context) {
		this(context, null);
	}

	public ItemXiangCeLieBiao(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_xiangceliebiao,
				this);
		tupian = (RecyclingImageView) findViewById(R.id.tupian_xiangce);
		mingcheng = (TextView) findViewById(R.id.xiangcemingcheng);
		ChuyouTupianGridFrag.initGridViewWidth(getContext().getResources());
	}

	public void bindData(XiangCeLieBiaoFrag.XiangCeData xiangCeData, int position) {
		// A null entry skips binding, so a recycled row keeps whatever it showed last.
		if (null != xiangCeData) {
			String ming = xiangCeData.name;
			// pos marks where the name ends; everything from it on (the space, the full-width
			// parentheses and the count) is styled separately. For name "Camera" and count "12",
			// the text is "Camera （12）", 11 characters, so the spans cover [0,6) and [6,11).
			int pos = ming.length();
			StringBuilder sb = new StringBuilder(ming);
			sb.append(" ").append("（").append(xiangCeData.count).append("）");
			SpannableString spanString = new SpannableString(sb.toString());
			
			// AbsoluteSizeSpan(int) sizes text in pixels: 35 for the name, 30 for the count part.
			AbsoluteSizeSpan absSizeSpan = new AbsoluteSizeSpan(35);
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
					Color.BLACK);
			
			spanString.setSpan(absSizeSpan, 0, pos,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanString.setSpan(foregroundColorSpan, 0, pos,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			absSizeSpan = new AbsoluteSizeSpan(30);
			foregroundColorSpan = new ForegroundColorSpan(Color.GRAY);
			
			spanString.setSpan(foregroundColorSpan, pos, spanString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanString.setSpan(absSizeSpan, pos, spanString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			mingcheng.setText(spanString);

			// The context must be a BaseAct. The fetcher is switched to local bitmaps before
			// loading, because path holds a media-store DATA file path.
			ImageFetcher imageFetcher = ((BaseAct) getContext())
					.getImageFetcher();
			imageFetcher.setLocalBitmap(true);
			imageFetcher.loadImage(xiangCeData.path, tupian);
		}
	}

}
