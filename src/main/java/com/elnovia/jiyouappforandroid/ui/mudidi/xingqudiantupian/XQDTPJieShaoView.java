/*
 * A vertical panel under a photo that shows one picture's description and date and, for the
 * picture's owner only, an edit button. bindData stores the picture and fills the texts; the edit
 * click later reads that stored picture and starts TianjiaZhaopianAct for a result from the
 * hosting activity, which must be a BaseAct. When the host is XQDTPXiangqingAct, the intent also
 * carries the id, URL and date of every picture in the pager's list that shares this picture's
 * group.
 */
package com.elnovia.jiyouappforandroid.ui.mudidi.xingqudiantupian;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.entity.EAnpaixingchengPics;
import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.TianjiaZhaopianAct;

import java.util.ArrayList;
import java.util.List;

public class XQDTPJieShaoView extends LinearLayout {

    public XQDTPJieShaoView(Context context) {
        this(context, null);
    }

    public XQDTPJieShaoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable._7_ditu_gray);

        initView();
    }

    private TextView wenzi, didian, shijian;
    private ImageView bianji;

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_jingdiantupianjieshao, this);
        wenzi = (TextView) findViewById(R.id.jieshaowenzi);
        didian = (TextView) findViewById(R.id.didian);
        shijian = (TextView) findViewById(R.id.shijian);
        bianji = (ImageView) findViewById(R.id.bianjijieshao);
        bianji.setOnClickListener(bianjiOnClickListener);
    }

    /**
     * Picture last passed to bindData; it stays null until then, so a click before the first bind
     * does nothing.
     */
    private EAnpaixingchengPics mData;
    private OnClickListener bianjiOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (null == mData) {
                return;
            }
            String groupId = mData.getGroupId();
            // The result comes back to this activity with request code 0; XQDTPXiangqingAct
            // reloads its pictures when the result is RESULT_OK.
            BaseAct act = (BaseAct) getContext();
            Intent bianjiIntent = new Intent(act, TianjiaZhaopianAct.class);
            // "frag" is 0 when the picture has no object id (null or empty) and 1 otherwise.
            bianjiIntent.putExtra("frag", TextUtils.isEmpty(mData.getObjectId()) ? 0 : 1);
            bianjiIntent.putExtra("description", mData.getDescription());
            bianjiIntent.putExtra("groupid", groupId);
            bianjiIntent.putExtra("bianji", true);
            bianjiIntent.putExtra("destid", mData.getDestId());
            bianjiIntent.putExtra("journeyid", mData.getJourneyId());
            bianjiIntent.putExtra("objectid", mData.getObjectId());
            bianjiIntent.putExtra("provinceid", mData.getProvinceId());
            bianjiIntent.putExtra("cityid", mData.getCityId());
            bianjiIntent.putExtra("startdate", mData.getStartDate());
            if (act instanceof XQDTPXiangqingAct) {
                // This is the same list the pager shows, so it must already be loaded; size()
                // would throw on a null list.
                List<EAnpaixingchengPics> datas = ((XQDTPXiangqingAct) act).mAdapter.mData;
                int size = datas.size();
                ArrayList<String> photoid = new ArrayList<String>(size);
                ArrayList<String> photourls = new ArrayList<String>(size);
                ArrayList<String> photodates = new ArrayList<String>(size);
                for (EAnpaixingchengPics t : datas) {
                    // 同分组
                    if (groupId.equals(t.getGroupId())) {
                        photoid.add(t.getId());
                        photourls.add(t.getURL());
                        photodates.add(t.getFileDate());
                    }
                }
                bianjiIntent.putStringArrayListExtra("photourls", photourls);
                bianjiIntent.putStringArrayListExtra("photodates", photodates);
                bianjiIntent.putStringArrayListExtra("photoids", photoid);
            }
            act.startActivityForResult(bianjiIntent, 0);
        }
    };

    public void bindData(EAnpaixingchengPics data) {
        mData = data;
        wenzi.setText(data.getDescription());
        // The place text is always cleared; only the description and date come from the picture.
        didian.setText("");
        shijian.setText(data.getFileDate());
        // The edit button shows only when the current user's id equals the picture's member id;
        // getUser() must return a user with an id.
        if (CommonTools.getUser().getId().equals(data.getMemberId())) {
            bianji.setVisibility(VISIBLE);
        } else {
            bianji.setVisibility(GONE);
        }
    }
}
