/*
 * Builds the logged-in user's own profile page from a WoDeTopView for photos and follow state, a
 * WoDeCenterView for counts, and a JiYouMapView. onCreate copies the user's id, nickname and photo
 * URLs and registers for user and summary change events. The first initContainerView inflates the
 * layout, gives the id and name to both child views and requests the journey summary, and the
 * response fills both views. Later changes arrive through updateUser and updateJWodeXinxi, and the
 * stored photo URLs are pushed to the top view on each onResume.
 */
package com.elnovia.jiyouappforandroid.ui.main.wode;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.entity.JWodeChuYou;
import com.elnovia.jiyouappforandroid.interfaces.IEUserListener;
import com.elnovia.jiyouappforandroid.interfaces.IJWodeChuYou;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.BaseFrag;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.comm.JiYouMapView;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.main.MainAct;
import com.elnovia.jiyouappforandroid.ui.shezhi.SheZhiAct;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName WoDeFrag
 * @Description 有关我的内容的页面
 *
 */
public class WoDeFrag extends BaseFrag implements IEUserListener, IJWodeChuYou {
    /**
     * Kept from setTitleView so that updateUser can change the nickname shown in the title.
     */
    private TitleView mTitle;
    /**
     * Inflated once and reused for every later view creation, so the child views and the data
     * bound to them are kept.
     */
    private View mView;

    protected WoDeTopView topView;
    protected WoDeCenterView centerView;
    private JiYouMapView mapView;
    /**
     * The logged-in user's id. It is both the profile being shown and both ids sent in the summary
     * request.
     */
    protected String infoId;
    /**
     * 自己的名字
     */
    protected String memberName;
    protected String headPhoto;
    protected String coverPhoto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EUser user = CommonTools.getUser();
        infoId = user.getId();
        memberName = user.getNickName();
        headPhoto = user.getHeadPhoto();
        coverPhoto = user.getCover();
        // Registered before any view exists. updateUser checks mTitle and updateJWodeXinxi checks
        // centerView, because both are null until the view is built.
        EUser.addUserChangeListener(this);
        JWodeChuYou.addJWodeChuYouChangeListener(this);
    }

    @Override
    public void onResume() {
        // topView is null on a resume that comes before the first initContainerView, so no reload
        // happens then.
        if (topView != null) {
            topView.reLoad(headPhoto, coverPhoto);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The map view is told of the fragment's pause here and of its destroy below; both calls
        // are skipped if no view was ever built.
        if (mapView != null) {
            mapView.onFragPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onFragDestroy();
        }
    }

    @Override
    protected View initContainerView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // A view can have only one parent, so a reused mView is first removed from the container
        // it was added to before. Adding it again while it is still attached would throw.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        } else {
            mView = inflater.inflate(R.layout.frag_wode, null);
            initView(mView, savedInstanceState);
            // The summary is fetched only on the first inflation. Later view creations keep the
            // counts that were already bound or that arrived through updateJWodeXinxi.
            requestWodexinxi();
        }
        return mView;
    }

    @Override
    protected void setTitleView(TitleView titleView) {
        mTitle = titleView;
        EUser user = CommonTools.getUser();
        // With no stored user, the title is left without a name but still gets the settings icon.
        if (user != null) {
            titleView.setZhongJianText(user.getNickName());
        }
        ImageView img = new ImageView(getActivity());
        img.setImageResource(R.drawable.titleview_shezhi);
        img.setOnClickListener(shezhiOnClickListener);
        titleView.addYouBianView(img);
    }

    /**
     * Must run before requestWodexinxi, because its response writes into topView and centerView.
     */
    protected void initView(View rootView, Bundle savedInstanceState) {
        topView = (WoDeTopView) rootView.findViewById(R.id.wodetopview);
        centerView = (WoDeCenterView) rootView.findViewById(R.id.wodecenterview);
        mapView = (JiYouMapView) rootView.findViewById(R.id.bmapView);
        // The saved state is forwarded to the map view's own onCreate.
        mapView.onCreate(savedInstanceState);
        topView.setToMemberId(infoId);
        centerView.setMemberId(infoId);
        centerView.setMemeberName(memberName);
    }

    protected void requestWodexinxi() {
        JSONObject jsonP = new JSONObject();
        try {
            jsonP.put("infoid", infoId);
            jsonP.put("relateid", infoId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GetDataManager.get("_c=Journey&_a=GetMyJourneySummary", jsonP,
                new IVolleyResponse<JWodeChuYou>() {

                    @Override
                    public void onResponse(JWodeChuYou response) {
                        // A null response is ignored and an error does nothing, so in both cases
                        // the counts keep their "0" placeholders.
                        if (response != null) {
                            // The summary is stored in CommonTools first; then its fan relation
                            // goes to the follow view and its counts go to the center view.
                            CommonTools.putJWodeChuYou(response);
                            topView.setFanRel(response.getFanRes());
                            centerView.bindData(response);
                        }
                    }

                    @Override
                    public void onErrorListener(VolleyError error) {
                    }
                }, JWodeChuYou.class, null);
    }

    private View.OnClickListener shezhiOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Started from the activity, so the result goes to the activity's onActivityResult,
            // not to this fragment.
            getActivity().startActivityForResult(
                    new Intent(getActivity(), SheZhiAct.class), MainAct.REQUEST_CODE_TUICHU);
        }
    };

    @Override
    public void updateUser(EUser user) {
        // Only stores the photos for the next onResume. WoDeTopView registers for the same event
        // and reloads them itself. Another member's profile (DuiFangFrag) keeps that member's.
        if (!user.getId().equals(infoId)) {
            return;
        }
        headPhoto = user.getHeadPhoto();
        coverPhoto = user.getCover();
        if (mTitle != null) {
            mTitle.setZhongJianText(user.getNickName());
        }
    }

    @Override
    public void updateJWodeXinxi(JWodeChuYou data) {
        // centerView is null until the first initContainerView, so a summary that arrives earlier
        // is not bound here; the request made on first inflation fetches it again.
        if (centerView != null) {
            centerView.bindData(data);
        }
    }

}
