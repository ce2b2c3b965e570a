/*
 * Shows one comment row in a list: it binds an EPinglun to an avatar, a name line, the text and a
 * time, and lets the comment's author delete it with a long press. After the author confirms, the
 * row posts a delete request chosen by the comment's type. On success it edits the parent ListView
 * in place: it updates the count in the first TextView header, removes the entry from the
 * AdapterPinglun data and adds a blank placeholder if the list is now empty. bindData must run
 * before any long press, because the listener and the delete requests all read mData.
 */
package com.elnovia.jiyouappforandroid.ui.comm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.entity.EPinglun;
import com.elnovia.jiyouappforandroid.entity.JChuyouXiangqing;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.util.downloadimage.RecyclingImageView;
import com.android.volley.VolleyError;
import com.elnovia.widgt.XuToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemPinglun extends RelativeLayout{
	private RecyclingImageView img;
	private TextView mc;
	private TextView content;
	private View fenggexian;
	private TextView time;
	private EPinglun mData;
	private static final int TYPE_CHUYOU=1;//出游评论
	private static final int TYPE_ZHAOPIAN=4;//照片评论
	/**
	 * Resolved at construction so the network callbacks can show the success toast without a
	 * context lookup; initView assigns the same string again.
	 */
	private String shanchupingluncg=getContext().getString(R.string.shanchupingluncg);
	public ItemPinglun(Context context) {
		this(context, null);
	}
	public ItemPinglun(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ItemPinglun(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	private void initView(){
		Context ctx=getContext();
		// Inflating with this view as root attaches the layout's children directly, so the
		// findViewById calls below can find them.
		inflate(ctx, R.layout.item_pinglun, this);
		img=(RecyclingImageView)findViewById(R.id.item_pinglun_img);
		mc=(TextView)findViewById(R.id.item_pinglun_mc);
		content=(TextView)findViewById(R.id.item_pinglun_content);
		time=(TextView)findViewById(R.id.item_pinglun_time);
		fenggexian=findViewById(R.id.item_pinglun_fengexian);	
		shanchupingluncg=ctx.getString(R.string.shanchupingluncg);
		this.setOnLongClickListener(onLongClickListener);
	}
	
	public void bindData(EPinglun data){
		this.mData=data;
		String headPhoto=data.getHeadPhoto();
		// Visibility is reset on every bind because a reused row may still have its avatar hidden
		// from an earlier bind of empty content.
		img.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(headPhoto)) {
			((BaseAct)getContext()).getTouxiangFetcher().loadImage(headPhoto, img);
		} else {
			img.setImageResource(R.drawable._35_touoxiang_xiaohai);
		}
		String contentStr=data.getContent();
		// Empty content marks the blank placeholder EPinglun that notifyListViewDataSetChanged
		// adds, so that row hides both the separator and the avatar.
		if(TextUtils.isEmpty(contentStr)){
			fenggexian.setVisibility(View.GONE);
			img.setVisibility(View.INVISIBLE);
		}else{
			fenggexian.setVisibility(View.VISIBLE);
		}
		String nickName=data.getNickName();
		if(!TextUtils.isEmpty(nickName)){
			mc.setText(getContext().getString(R.string.pinglunmc, nickName));
		}else{
			mc.setText("");
		}
		content.setText(contentStr);
		
		String createTime=data.getCreateTime();
		if(!TextUtils.isEmpty(createTime)){
			// createTime is read as seconds and scaled to milliseconds, e.g. "60" becomes 60000
			// ms. A non-numeric value throws NumberFormatException out of bindData.
			time.setText(new SimpleDateFormat("MM月dd日 HH时mm").format(new Date(Long.parseLong(createTime)*1000)));
		}else{
			time.setText("");
		}
	}
	
	private OnLongClickListener onLongClickListener=new OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			// Only the user whose id equals the comment's memberId gets the delete dialog.
			// Returning true consumes the press for every user, so no click follows it.
			if(CommonTools.getUser().getId().equals(mData.getMemberId())){
				toshowDialog();
			}
			return true;
		}
	};

	protected void toshowDialog() {
		AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
		builder.setMessage(R.string.shifoushanchupinglun);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//删除评论
				switch(mData.getType()){
				case TYPE_CHUYOU:
					//删除出游评论
					quxiaoChuyouPinglun();
					break;
				case TYPE_ZHAOPIAN:
					//删除照片评论
					quxiaoTupianPinglun();
					break;
				}
			}

		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.create().show();
	}
	
	/*
	 * 取消出游评论
	 */
	protected void quxiaoChuyouPinglun() {
		// Both delete requests send the current user's id and the comment id. The error callback
		// is empty, so a failure leaves the row in place and shows no message.
		JSONObject jsonP=new JSONObject();
		try {
			jsonP.put("memberid", CommonTools.getUser().getId());
			jsonP.put("id", mData.getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GetDataManager.post("_c=Comment&_a=CancelJourneyComment", jsonP, new IVolleyResponse<String>(){

			@Override
			public void onResponse(String response) {
				// The list is edited locally instead of being reloaded, and the toast follows the
				// edit.
				notifyListViewDataSetChanged();
				XuToast.show(shanchupingluncg);
			}
			
			@Override
			public void onErrorListener(VolleyError error) {
				
			}
		}, String.class, null);
	}
	
	/*
	 * 取消照片评论
	 */
	protected void quxiaoTupianPinglun() {
		JSONObject jsonP=new JSONObject();
		try {
			jsonP.put("memberid", CommonTools.getUser().getId());
			jsonP.put("id", mData.getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GetDataManager.post("_c=Comment&_a=CancelPictureComment", jsonP, new IVolleyResponse<String>(){

			@Override
			public void onResponse(String response) {
				notifyListViewDataSetChanged();
				XuToast.show(shanchupingluncg);
			}
			
			@Override
			public void onErrorListener(VolleyError error) {
				
			}
		}, String.class, null);
	}
	
	private void notifyListViewDataSetChanged() {
		ViewParent parent=this.getParent();
		// Does nothing unless the row sits directly in a ListView. The cast requires the adapter
		// to be a HeaderViewListAdapter wrapping AdapterPinglun.
		if(parent instanceof ListView){
			ListView listView=(ListView)parent;
			AdapterPinglun adapter=(AdapterPinglun)((HeaderViewListAdapter)listView.getAdapter()).getWrappedAdapter();
			int headCount=listView.getHeaderViewsCount();
			List<EPinglun> adapterData=adapter.getData();
			// Only the first headCount children are checked, and the first TextView found is
			// treated as the comment-count header.
			for(int i=0;i<headCount;i++){
				View tv=listView.getChildAt(i);
				if(tv instanceof TextView){
					// The size minus one is used because this comment is removed only further
					// down; with 3 comments the header shows 2.
					int count=adapterData.size()-1;
					((TextView)tv).setText(getContext().getString(R.string.pinglunrenshu, count));
					JChuyouXiangqing jData=new JChuyouXiangqing();
					jData.setChuyouId(mData.getObjectId());
					jData.setCommentnum(count);
					break;
				}
			}
			adapter.removeData(mData);
			// An emptied list gets a blank EPinglun, so one row still renders, with its separator
			// and avatar hidden by bindData.
			if(adapterData.size()==0)adapterData.add(new EPinglun());
			adapter.notifyDataSetChanged();
		}
	}
	
}
