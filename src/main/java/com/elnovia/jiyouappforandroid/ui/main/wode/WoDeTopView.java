/*
 * Shows a member's cover and avatar images and a follow control, and lets the logged-in user
 * replace their own cover. Both images come from the host BaseAct's fetchers, through reLoad or
 * through the user change event. A tap on the cover opens a picture picker only when the view's
 * member id is the current user's, and it registers this view for activity results. The picked or
 * captured file path then goes to fasongtupian, which fetches an upload token and starts the
 * QNZPSCIS service with the token, its key and "cover".
 */
package com.elnovia.jiyouappforandroid.ui.main.wode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.elnovia.jiyouappforandroid.entity.EQiuniuImgToken;
import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.interfaces.IActivityResultListener;
import com.elnovia.jiyouappforandroid.interfaces.IEUserListener;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.comm.GuanZhuView;
import com.elnovia.jiyouappforandroid.ui.comm.IO;
import com.elnovia.jiyouappforandroid.ui.comm.QNZPSCIS;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.XuanZeTuPianPickDialogFrag;
import com.elnovia.util.downloadimage.ImageFetcher;
import com.elnovia.util.downloadimage.RecyclingImageView;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName WoDeTopView
 * @Description 我的 封面 头像 关注 容器
 *
 */
public class WoDeTopView extends RelativeLayout implements
        IActivityResultListener, IEUserListener {

    /**
     * 头像图片view
     */
    private RecyclingImageView touxiang;
    /**
     * 封面图片view
     */
    private RecyclingImageView fengmian;
    /**
     * 关注view
     */
    private GuanZhuView guanzhuView;
    /**
     * The member whose profile this view shows. It is null until setToMemberId, and it is compared
     * with the current user's id to decide whether cover taps and user changes apply.
     */
    private String infoId;

    /**
     * The dialog from the latest cover tap; the camera branch of onActivityResultListener reads
     * the capture path from it.
     */
    private XuanZeTuPianPickDialogFrag pickDialog;
    
    public WoDeTopView(Context context) {
        this(context, null);
    }
    
    public WoDeTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WoDeTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }    

    /**
     * All constructors end here. The registration at the end lets this view reload its images when
     * the user data changes.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_wodetop, this);
        fengmian = (RecyclingImageView) findViewById(R.id.wode_fengmian);
        fengmian.setOnClickListener(fengmianOnClickListener);
        touxiang = (RecyclingImageView) findViewById(R.id.wode_touxiang);
        guanzhuView = (GuanZhuView) findViewById(R.id.wode_guanzhu);
        EUser.addUserChangeListener(this);
    }

    /**
     * Loads the avatar first and then the cover, passing each URL to its fetcher as given.
     */
    public void reLoad(String headphoto,String cover){
        loadTouxiang(headphoto);
        loadFengmian(cover);
    }
    
    private void loadFengmian(String cover) {
        /*
         * 加载封面图片，先获得IamgeFetch的handle，如果原来有图片，先设置临时的图片为现在的，再加载新的
         */
        ImageFetcher imageFetcher = ((BaseAct) getContext())
                .getImageFetcher();
        // The cast above needs a BaseAct context, and this cast needs the current drawable to be a
        // BitmapDrawable.
        Drawable f = fengmian.getDrawable();
        if (f != null) {
            imageFetcher.setLoadingImage(((BitmapDrawable) f).getBitmap());
        }
        imageFetcher.loadImage(cover, fengmian);
    }

    private void loadTouxiang(String headphoto) {
        /*
         * 加载头像图片
         */
        ImageFetcher txFetcher = ((BaseAct) getContext())
                .getTouxiangFetcher();
        // Same steps as loadFengmian, using the host's getTouxiangFetcher and the avatar view.
        Drawable t = touxiang.getDrawable();
        if (t != null) {
            txFetcher.setLoadingImage(((BitmapDrawable) t).getBitmap());
        }
        txFetcher.loadImage(headphoto, touxiang);
    }

    /**
     * 设置关注view的可见性
     * 
     * @param visibility
     */
    public void setGuanZhuVisible(int visibility) {
        guanzhuView.setVisibility(visibility);
    }

    @Override
    public void onActivityResultListener(int requestCode, int resultCode,
            Intent data) {
        // Only successful results are handled. A gallery pick takes the first path from the
        // "xuanzhongtupian" list. A camera shot reads the path from pickDialog, which is set in the
        // same click that registered this listener.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case XuanZeTuPianPickDialogFrag.REQUEST_IAMGE_TUKU:
                ArrayList<String> tupian = data
                        .getStringArrayListExtra("xuanzhongtupian");
                // Only the first selected path is used; any further entries in the list are
                // ignored.
                String path = tupian.get(0);
                fasongtupian(path);
                break;
            case XuanZeTuPianPickDialogFrag.REQUEST_IMAGE_CAPTURE:
                String tupianlujing = pickDialog
                        .getTupianlujingStr();
                fasongtupian(tupianlujing);
                break;
            default:
                break;
            }
        }
    }
    /**
     * Runs in two steps: first a token request with the current user's id and the type "cover",
     * then, on success, the upload service. An error response ends the chain without uploading.
     */
    private void fasongtupian(final String filePath) {
        /*
         * 获取七牛上传token后启动上传服务
         */
        JSONObject jsonP = new JSONObject();
        try {
            jsonP.put("memberid", CommonTools.getUser().getId());
            jsonP.put("from_type", "cover");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GetDataManager.get("_c=Syscommon&_a=GetQiniuToken", jsonP,
                new IVolleyResponse<EQiuniuImgToken>() {

                    @Override
                    public void onResponse(EQiuniuImgToken response) {
                        // getContext() must be an Activity here, because the service is started
                        // from it with the token's key and value as extras.
                        Activity activity = (Activity) getContext();
                        Intent serviceIntent = new Intent(activity,
                                QNZPSCIS.class);
                        IO.toQNTempFile(filePath, 0);
                        serviceIntent
                                .putExtra(
                                        "from_type",
                                        "cover");
                        serviceIntent.putExtra(
                                "QiniuTokenKey",
                                response.getFile_key());
                        serviceIntent.putExtra(
                                "QiniuTokenValue", response.getToken());
                        activity.startService(serviceIntent);
                    }

                    @Override
                    public void onErrorListener(VolleyError error) {
                    }
                }, EQiuniuImgToken.class, null);

    }

    private OnClickListener fengmianOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the owner of the shown profile gets the picker; taps on anyone else's cover do
            // nothing.
            boolean isMine = CommonTools.getUser().getId()
                    .equals(infoId);
            if (isMine) {
                BaseAct activity = (BaseAct) getContext();
                // Registered on every owner tap so that the picker's result reaches
                // onActivityResultListener.
                activity.addOnActivityResultListener(WoDeTopView.this);
                pickDialog = new XuanZeTuPianPickDialogFrag(
                        activity);
                pickDialog.setTitle(R.string.genghuangerenfengmian);
                pickDialog.show(activity.getSupportFragmentManager(), "pick");
            }
        }
    };
    
    /**
     * 从外界注入需要显示的 memberid，即关注的用户
     * 
     * @param memberid
     */
    public void setToMemberId(String memberid) {
        // The id also decides the ownership checks in the cover click and in updateUser.
        this.infoId = memberid;
        /*
         * 设定guanzhuview的显示质
         */
        guanzhuView.setToMemberId(memberid);
    }

    public void setFanRel(int fanRes) {
        // guanzhuView.bindData takes an EUser, so the follow state from the summary is wrapped in
        // a new EUser that has only its followed value set.
        EUser user = new EUser();
        user.setFollowed(fanRes);
        guanzhuView.bindData(user);
    }
    
    @Override
    public void updateUser(EUser user) {
        // Only a view showing the current user takes the current user's pictures.
        if (user.getId().equals(infoId)) {
            loadFengmian(user.getCover());
            loadTouxiang(user.getHeadPhoto());
        }
    }
    
}
