/*
 * A comment page for one picture that fills in ChuyouPinglunFrag's template: it adds three list
 * headers (the picture's info, the people who liked it, and the comment count), puts its own
 * bottom bar in the container, and reads the picture id from the activity's intent. requestData
 * fetches one page of picture info, likes and comments, and runs both on first load and from
 * onRefreshMore for each further page. Each reply appends its comments to the shared mData list,
 * raises PAGE_INDEX and tells the base class whether more pages remain.
 */
package com.elnovia.jiyouappforandroid.ui.mudidi.xingqudiantupian;

import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.entity.EPinglun;
import com.elnovia.jiyouappforandroid.entity.JPingLun;
import com.elnovia.jiyouappforandroid.entity.JTupianXinxi;
import com.elnovia.jiyouappforandroid.entity.JXihuandeRen;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.comm.ViewTPPLBottom;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.ChuyouPinglunFrag;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XQDTPPLFrag extends ChuyouPinglunFrag {

    private HeaderJingDianTuPianPingLunImageView descImageView;
    private String mPictureId;

    @Override
    protected void onRefreshMore() {
        requestData();
    }

    @Override
    protected void addHeaderViews(LayoutInflater inflater, ListView listView) {
        // Headers appear above the comments in the order they are added here: picture info, likes,
        // then the comment count.
        descImageView = new HeaderJingDianTuPianPingLunImageView(getActivity());
        listView.addHeaderView(descImageView);
        // 喜欢
        mXihuanView = new ViewXihuanTuPian(getActivity());
        ((ViewXihuanTuPian) mXihuanView).setPictureId(mPictureId);
        listView.addHeaderView(mXihuanView);
        // 评论人数
        mPinglunView = (TextView) inflater.inflate(R.layout.xhplrenshu, null);
        listView.addHeaderView(mPinglunView);
    }

    @Override
    protected void addBottomView(LayoutInflater inflater, RelativeLayout container) {
        // The picture's own bar only: ChuyouPinglunFrag's would add the trip's comment bar too.
        ViewTPPLBottom view = new ViewTPPLBottom(getActivity());
        container.addView(view);
    }

    @Override
    protected void getIntentData() {
        Intent intent = getActivity().getIntent();
        // mPictureId goes into every request, so it must be read before requestData runs; the name
        // goes to the base class's mName.
        mName = intent.getStringExtra("xqdname");
        mPictureId = intent.getStringExtra("pictureid");
        // The first page is fetched as soon as the intent is read.
        requestData();
    }

    @Override
    public void requestData() {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("pictureid", mPictureId);
            jsonParams.put("memberid", CommonTools.getUser().getId());
            // PAGE_INDEX and PAGE_SIZE come from the base class; PAGE_INDEX only advances after a
            // reply that carries a comment block.
            jsonParams.put("page", PAGE_INDEX);
            jsonParams.put("pagecount", PAGE_SIZE);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        GetDataManager.get("_c=Journeypicture&_a=GetPictureInfo",
                jsonParams, new IVolleyResponse<JTupianXinxi>() {

                    @Override
                    public void onResponse(JTupianXinxi response) {
                        // A reply after the user left the screen finds no activity; it is dropped.
                        if (null == response || getActivity() == null) {
                            return;
                        }
                        descImageView.binData(response);
                        // 喜欢人列表
                        JXihuandeRen xihuan = response.getResLoveMembers();
                        if (null != xihuan) {
                            // The total like count goes to both the header and updateXihuanCount,
                            // keyed by this picture's id.
                            int xihuanrenshu = xihuan.getTotal_count();
                            mXihuanView.setXihuanRenShu(xihuanrenshu);
                            updateXihuanCount(xihuanrenshu, mPictureId);
                            // 更新喜欢头像列表
                            mXihuanView.bindData(xihuan.getData());
                        }

                        // 评论列表
                        JPingLun comments = response.getResCommets();
                        if (null != comments) {
                            int pinglunrenshu = comments.getTotal_count();
                            mPinglunView.setText(getString(R.string.pinglunrenshu, pinglunrenshu));
                            updatePinglunCount(pinglunrenshu, mPictureId);
                            List<EPinglun> datas = comments.getData();
                            // The list is created on the first reply and then grows across pages;
                            // nothing here clears it.
                            if (null == mData) {
                                mData = new ArrayList<EPinglun>();
                            }
                            // 给null也添加一个，总是显示第一个
                            if (null == datas) {
                                datas = new ArrayList<EPinglun>(1);
                            }
                            if (datas.isEmpty()) {
                                datas.add(new EPinglun());
                            }
                            // A placeholder added for an empty page also counts toward
                            // mData.size() in the check below.
                            mData.addAll(datas);
                            // 当前界面的评论数少于总评论数，就可以分页获取下一页评论
                            setNotifyHasMore(mData.size() < pinglunrenshu);
                            // 下一次，就是下一页
                            PAGE_INDEX++;
                            mAdapter.updateData(mData);
                        }
                    }

                    @Override
                    public void onErrorListener(VolleyError error) {

                    }
                }, JTupianXinxi.class, null);
    }

}
