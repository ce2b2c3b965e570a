/*
 * A full-screen photo browser for one trip's pictures. onCreate reads the intent, starts fetching
 * every picture of the trip, then builds the title bar, the bottom panel and the pager. The reply
 * stores the list in the pager adapter and jumps to the picture index the server returns. Each
 * time a page becomes primary, the adapter binds that picture into the description panel, the
 * action bar and the title. Any RESULT_OK coming back to this activity fetches the whole list
 * again, so changes made in the editor show up.
 */
package com.elnovia.jiyouappforandroid.ui.mudidi.xingqudiantupian;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnovia.jiyouappforandroid.entity.EAnpaixingchengPics;
import com.elnovia.jiyouappforandroid.entity.JXingqudianZhaopianzu;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.ShengChengChuYouAct;
import com.elnovia.photoview.HackyViewPager;
import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XQDTPXiangqingAct extends BaseAct {

    /**
     * Public or protected so that other views can reach them: XQDTPJieShaoView reads
     * mAdapter.mData, and each page fragment animates mTitleView and bottomLayout.
     */
    protected AdapterXQDTPXQ mAdapter;
    protected HackyViewPager mPager;
    public TitleView mTitleView;
    public LinearLayout bottomLayout;
    protected XQDTPJieShaoView jieshaoView;
    protected XQDDibuView caozuoView;
    /**
     * The last reply with a non-null body; the view-trip button does nothing until it is set.
     */
    protected JXingqudianZhaopianzu mResponse;

    private String mJourneyId;
    private String mImageId;
    /**
     * From the "youtitle" extra, default false; when true, a view-trip button is added to the
     * title bar.
     */
    private boolean mYouTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = getIntent().getStringExtra("journeyid");
        // A missing or empty journey id becomes "0", so the cache directories always get a
        // per-trip suffix; e.g. journey id "57" appends "XQDTPXiangqingAct57".
        if (TextUtils.isEmpty(id)) {
            id = "0";
        }
        IMAGE_CACHE_DIR += "XQDTPXiangqingAct" + id;
        BANNER_CACHE_DIR += "XQDTPXiangqingAct" + id;
        // 1.请求数据
        getIntentData();
        requestJourneyData();
        // 2.设置内容view
        setContentView(R.layout.act_xingqudianzhaopianzu);
        initTitleView();
        initBottomView();
        initViewPager();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mJourneyId = intent.getStringExtra("journeyid");
        mYouTitle = intent.getBooleanExtra("youtitle", false);
        mImageId = intent.getStringExtra("imgid");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            requestJourneyData();
        }
    }

    private void initTitleView() {
        mTitleView = (TitleView) findViewById(R.id.xqd_zhaopianzu_titleview);
        mTitleView.setZuoBianVisible();
        mTitleView.setZuobianImgResId(R.drawable._7_back_white);
        mTitleView.setZhongJianTextColor(getResources().getColor(android.R.color.white));
        mTitleView.setBgResource(R.drawable._7_ditu_gray);
        mTitleView.setCaitiaoVisibility(View.GONE);
        if (mYouTitle) {
            ImageView image = new ImageView(this);
            image.setImageResource(R.drawable.chakanchuyou);
            image.setOnClickListener(chakanchuyouOnClickListener);
            mTitleView.addYouBianView(image);
            mTitleView.setBgResource(R.drawable._7_ditu_gray);
        }
    }

    private void initViewPager() {
        mPager = (HackyViewPager) findViewById(R.id.hackyviewpager);
        mAdapter = new AdapterXQDTPXQ(getSupportFragmentManager(), this);
        mPager.setAdapter(mAdapter);
    }

    private void initBottomView() {
        bottomLayout = (LinearLayout) findViewById(R.id.id_tupian_bottom);
        jieshaoView = (XQDTPJieShaoView) findViewById(R.id.id_jieshao);
        caozuoView = (XQDDibuView) findViewById(R.id.id_caozuo);
    }

    public void requestJourneyData() {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("memberid", CommonTools.getUser().getId());
            jsonParams.put("journeyid", mJourneyId);
            jsonParams.put("imgid", mImageId);
            // Page 1 with up to 1000 pictures, so a trip of up to 1000 pictures comes back in a
            // single reply.
            jsonParams.put("page", 1);
            jsonParams.put("pagecount", 1000);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        GetDataManager.get("_c=Journeypicture&_a=GetAllPicsByJourneyId",
                jsonParams, new IVolleyResponse<JXingqudianZhaopianzu>() {

                    @Override
                    public void onResponse(JXingqudianZhaopianzu response) {
                        if (null == response) {
                            return;
                        }
                        List<EAnpaixingchengPics> pics = response.getPics();
                        // 全部删除后，就退出界面
                        if (null == pics || pics.isEmpty()) {
                            finish();
                        }
                        mAdapter.mData = pics;
                        mAdapter.notifyDataSetChanged();
                        // false jumps straight to the server's index without a scroll animation.
                        mPager.setCurrentItem(response.getImgindex(), false);
                        mResponse = response;
                    }

                    @Override
                    public void onErrorListener(VolleyError error) {
                    }
                }, JXingqudianZhaopianzu.class, null);
    }

    /**
     * A static pager adapter that holds the activity so it can build pages and update the
     * activity's panels; mData is replaced as a whole on each reply.
     */
    public static class AdapterXQDTPXQ extends FragmentStatePagerAdapter {

        public AdapterXQDTPXQ(FragmentManager fm, XQDTPXiangqingAct act) {
            super(fm);
            mAct = act;
        }

        public List<EAnpaixingchengPics> mData;
        public XQDTPXiangqingAct mAct;

        @Override
        public int getCount() {
            // A null or empty list counts as zero pages.
            return (null == mData || mData.isEmpty()) ? 0 : mData.size();
        }

        @Override
        public Fragment getItem(int position) {
            Bundle data = new Bundle();
            // Each page fragment only receives the picture's URL, under "photopath".
            data.putString("photopath", mData.get(position).getURL());
            return Fragment.instantiate(mAct, XQDTPXiangqingFrag.class.getName(), data);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so a reloaded list with pictures removed or reordered shows its new content.
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (null == mData || mData.isEmpty()) {
                super.setPrimaryItem(container, position, object);
            } else {
                // ViewPager calls this for the current page on each layout pass; e.g. swiping to
                // position 3 binds mData.get(3) into both panels and puts its interest name in the
                // title.
                EAnpaixingchengPics data = mData.get(position);
                mAct.jieshaoView.bindData(data);
                mAct.caozuoView.bindData(data);
                mAct.caozuoView.setName(data.getInterestName());
                mAct.mTitleView.setZhongJianText(data.getInterestName());
            }
        }

    }

    private View.OnClickListener chakanchuyouOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the trip only after a reply has been stored, and passes the journey id as
            // "chuyouid".
            if (mResponse != null) {
                Intent chakanchuyou = new Intent(XQDTPXiangqingAct.this, ShengChengChuYouAct.class);
                chakanchuyou.putExtra("chuyouid", mJourneyId);
                startActivity(chakanchuyou);
            }
        }
    };

}
