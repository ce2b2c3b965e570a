/*
 * Lets the user edit the cached profile: initData fills the avatar, nickname, intro and sex from
 * CommonTools.getUser(), and the confirm image added by setTitleView posts the edited fields to
 * SaveUserInfo. Tapping the avatar opens a pick dialog. Its gallery or camera result reaches
 * onFragActivityResult, which starts CropImage under JIANCAI_TUPIAN. The cropped bitmap then
 * replaces the avatar and sets isUploadTouxiang. On confirm, the save request goes out first, and
 * only a set flag adds the token fetch and upload. A successful save writes the new values into
 * the cached user and finishes the activity with RESULT_OK.
 */
package com.elnovia.jiyouappforandroid.ui.shezhi.frag;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.entity.EQiuniuImgToken;
import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.BaseFrag;
import com.elnovia.jiyouappforandroid.ui.MApplication;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.comm.IO;
import com.elnovia.jiyouappforandroid.ui.comm.QNZPSCIS;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.shezhi.view.BianJiView;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.XuanZeTuPianPickDialogFrag;
import com.android.volley.VolleyError;
import com.elnovia.widgt.XuToast;

import eu.janmuller.android.simplecropimage.CropImage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑资料页面
 */
public class BianJiZiLiaoFrag extends BaseFrag{

	/**
	 * Row views for avatar, nickname and intro; the intro and nickname rows are editable text
	 * rows.
	 */
	private BianJiView txBJV;
	private BianJiView ncBJV;
	private BianJiView jjBJV;
	private TextView xingbieTitle;
	private RadioButton nan;
	private RadioButton nv;

	/**
	 * Set only when a cropped avatar arrives. It is cleared as soon as confirm starts the upload,
	 * and set again if the token request fails, so the next confirm retries the upload.
	 */
	private boolean isUploadTouxiang;//是否需要上传头像
	private final static int JIANCAI_TUPIAN = 3; //裁切图片

	//选择图片对话框
	protected XuanZeTuPianPickDialogFrag pickDialog;
	private String bianjichenggong;

	/**
	 * A new pick dialog is built on each tap and kept in pickDialog, because the camera branch of
	 * onFragActivityResult asks that same instance for the photo path.
	 */
	private View.OnClickListener avatarclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pickDialog = new XuanZeTuPianPickDialogFrag((BaseAct) getActivity());
            pickDialog.show(((BaseAct) getActivity()).getSupportFragmentManager(), "pick");
        }

    };

	/**
	 * The profile save and the avatar upload run independently; the save is sent even when no new
	 * avatar was picked.
	 */
	private View.OnClickListener quedingOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			gengxinYonghuXinxin();

			if(isUploadTouxiang) {
				fasongtupian(txBJV.getAvatarBitmap());
				isUploadTouxiang = false;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resolved once here, so the save callback can show its toast without an attached
		// activity.
		bianjichenggong = getActivity().getString(R.string.bianjixinxichenggong);
	}

	@Override
	protected View initContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_bianjiziliao, container, false);
		initView(rootView);
		initData();
		return rootView;
	}

	private void initView(View rootView) {
		txBJV = (BianJiView) rootView.findViewById(R.id.touxiang);
		txBJV.setJiantouVisible(View.VISIBLE);
		txBJV.setTitle(getString(R.string.touxiang));

		ncBJV = (BianJiView) rootView.findViewById(R.id.nicheng);
		ncBJV.setEdEnable(true);
		ncBJV.setTitle(getString(R.string.nicheng));

		jjBJV = (BianJiView) rootView.findViewById(R.id.jianjie);
		jjBJV.setTitle(getString(R.string.jianjie));
		jjBJV.setEdEnable(true);

		xingbieTitle = (TextView) rootView.findViewById(R.id.id_xingbie);
		xingbieTitle.setText(getString(R.string.xingbie));
		nan = (RadioButton) rootView.findViewById(R.id.id_nan);
		nv = (RadioButton) rootView.findViewById(R.id.id_nv);
	}

	private void initData() {
		EUser user = CommonTools.getUser();
		txBJV.setAvatar(user.getHeadPhoto());
		txBJV.setOnClickListener(avatarclick); //头像点击
		ncBJV.setEdText(user.getNickName());
		jjBJV.setEdText(user.getIntro());
        // Nickname and intro rows reuse the avatar row view, so their avatar slot is hidden.
        ncBJV.setAvatarVisible(View.INVISIBLE);
        jjBJV.setAvatarVisible(View.INVISIBLE);

        // Only the string "1" selects the first button; any other value, including null, selects
        // the second. The save request mirrors this as 1 or 0.
        if (TextUtils.equals(user.getSex(), "1")) {
        	nan.setChecked(true);
        } else {
        	nv.setChecked(true);
        }
	}

	@Override
	protected void setTitleView(TitleView titleView) {
		titleView.setZuoBianVisible();
		titleView.setZhongJianText(R.string.bianjiwodeziliao);
		// The confirm control is an image added to the title's right side and wired to
		// quedingOnClickListener.
		ImageView queding = new ImageView(getActivity());
		queding.setImageResource(R.drawable.titleview_queding);
		queding.setOnClickListener(quedingOnClickListener);
		titleView.addYouBianView(queding);
	}

    /**
     * Handles only RESULT_OK. The two picker codes yield a source path that is then sent to
     * cropping, while the crop code itself ends the flow and never re-crops.
     */
    public void onFragActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == FragmentActivity.RESULT_OK) {
            String path = "";
            FragmentActivity act = getActivity();

            switch (requestCode) {
            case XuanZeTuPianPickDialogFrag.REQUEST_IAMGE_TUKU:
                // The gallery returns a list under "xuanzhongtupian"; only its first path is used.
                path = data.getStringArrayListExtra("xuanzhongtupian").get(0);
                break;
            case XuanZeTuPianPickDialogFrag.REQUEST_IMAGE_CAPTURE:
                // For a camera shot, the photo path is held by the pick dialog that launched the
                // capture, not carried in the intent.
                path = pickDialog.getTupianlujingStr();
                break;
            case JIANCAI_TUPIAN:
            	// Because "return-data" is true, the crop result carries the bitmap itself under
            	// "data". The return keeps it from being cropped again.
            	isUploadTouxiang = true;
				Bitmap bitmap = data.getParcelableExtra("data");
                txBJV.setAvatar(bitmap);
				return;
            }

            // The crop output is a square whose side, in pixels, comes from R.dimen.touxiang, with
            // a 1:1 aspect ratio.
            int touxiang = (int) act.getResources().getDimension(R.dimen.touxiang);
            Intent intent = new Intent(act, CropImage.class);
            intent.putExtra("image-path", path);
            // The file name is the current time in milliseconds, so each crop writes a new file in
            // the image folder.
            String savePath = MApplication.TUPIANWENJIANJIA + "/" + System.currentTimeMillis() + ".png";
            intent.putExtra("save-path", savePath);
            intent.putExtra("outputX", touxiang);
            intent.putExtra("outputY", touxiang);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("circleCrop", "a");
            Bundle bundle = new Bundle();
            bundle.putBoolean("return-data", true);
            intent.putExtras(bundle);
            // Started on the activity rather than the fragment, so the request code comes back as
            // the plain value 3.
            act.startActivityForResult(intent, JIANCAI_TUPIAN);
        }
    }

	/**
	 *
	 * 更新用户个人信息
	 */
	private void gengxinYonghuXinxin(){

		JSONObject jsonP = new JSONObject();
		try {
			// A JSON error is only logged; the request is still sent with whatever keys were
			// added.
			jsonP.put("intro", jjBJV.getEdText());
			jsonP.put("nickname", ncBJV.getEdText());
			// The sex is sent as the number 1 or 0 but is stored in the cached user as the string
			// "1" or "0".
			jsonP.put("sex", nan.isChecked() ? 1 : 0);
			jsonP.put("memberid", CommonTools.getUser().getId());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		GetDataManager.post("_c=Member&_a=SaveUserInfo", jsonP, new IVolleyResponse<String>() {

			@Override
			public void onResponse(String response) {
				XuToast.show(bianjichenggong);
				EUser user = CommonTools.getUser();
				user.setNickName(ncBJV.getEdText());
				user.setSex(nan.isChecked() ? "1" : "0");
				user.setIntro(jjBJV.getEdText());

				// The reply can arrive after the fragment has left its activity, so closing
				// happens only when one is still attached.
				FragmentActivity act = getActivity();
				if(act != null) {
					act.setResult(FragmentActivity.RESULT_OK);
					act.finish();
				}
			}

			@Override
			public void onErrorListener(VolleyError error) {

			}
		}, String.class, null);
	}

	/**
	 * 发送图片
	 * @param bmp
	 */
	private void fasongtupian(final Bitmap bmp) {

		JSONObject jsonP = new JSONObject();
		try {
			jsonP.put("memberid", CommonTools.getUser().getId());
			jsonP.put("from_type", "avatar");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A token is fetched first. "from_type" is avatar both here and in the service intent. The
		// service is started from the application: the save reply may close this screen first.
		final Context context = getActivity().getApplicationContext();
		GetDataManager.get("_c=Syscommon&_a=GetQiniuToken", jsonP, new IVolleyResponse<EQiuniuImgToken>() {
			@Override
			public void onResponse(EQiuniuImgToken response) {
				Intent intent = new Intent(context, QNZPSCIS.class);
				// The bitmap is written to a temporary file before the service is started with the
				// token's key and value.
				IO.bmpToQNTempFile(bmp);
				intent.putExtra("from_type", "avatar");
				intent.putExtra("QiniuTokenKey", response.getFile_key());
				intent.putExtra("QiniuTokenValue", response.getToken());
				context.startService(intent);
			}

			@Override
			public void onErrorListener(VolleyError error) {
				isUploadTouxiang = true;
			}
		}, EQiuniuImgToken.class, null);
	}
}
