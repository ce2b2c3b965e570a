/*
 * A follow or unfollow button for one member. bindData sets the label and the target id from an
 * EUser, and hides the button when the target is the logged-in user. A click posts Add or
 * CancelFan with both member ids through GetDataManager. On success it flips the label, writes the
 * new state back into the bound EUser and changes the cached follow count by one. A successful
 * unfollow also tells every registered IItemRemoveId to drop that member.
 */
package com.elnovia.jiyouappforandroid.ui.comm;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.entity.JWodeChuYou;
import com.elnovia.jiyouappforandroid.interfaces.IItemRemoveId;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.R;
import com.android.volley.VolleyError;
import com.elnovia.widgt.XuToast;

import java.util.Iterator;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GuanZhuView extends LinearLayout {
    /**
     * Shared by all instances; weak keys let listeners vanish once nothing else holds them, and
     * the value is an unused "".
     */
    private static WeakHashMap<IItemRemoveId, String> mIdMapL;
    private TextView guanzhuTv;
    private EUser mData;
    /**
     * 1 means currently followed, so a click unfollows; any other value makes a click follow.
     */
    private int mGuanzhuabled = 1;
    private String toMemberid;
    /**
     * Field initializers run after the superclass constructor, so getContext is already available.
     */
    private String guanzhuChenggong = getContext().getString(R.string.guanzhuchenggong);
    private String quxiaoguanzhuChenggong = getContext().getString(R.string.quxiaoguanzhuchenggong);

    public GuanZhuView(Context context) {
        this(context, null);
    }

    public GuanZhuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_guanzhu, this);
        guanzhuTv = (TextView) findViewById(R.id.guanzhu);
        guanzhuTv.setOnClickListener(guanzhuOnClickListener);
    }

    public void bindData(EUser data) {
        mData = data;
        if (data.getFollowed() == 1) {
            setGuanzhuState(true, R.string.yiguanzhu, 1);
        } else {
            setGuanzhuState(false, R.string.guanzhu, 0);
        }
        // The target id comes from the bound user, as a list row is bound to one member after
        // another; a user without an id (setFanRel) keeps the one setToMemberId gave.
        if (!TextUtils.isEmpty(data.getId())) {
            toMemberid = data.getId();
            // Assumes getUser returns a user whose id is non-null.
            if (CommonTools.getUser().getId().equals(toMemberid)) {
                setVisibility(GONE);
            }
        }
    }

    private OnClickListener guanzhuOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (mGuanzhuabled) {
                case 1:
                    quxiaoguanzhu();
                    break;
                default:
                    guanzhu();
                    break;
            }
        }
    };

    /**
     * Dereferences mData, so bindData must run before a request completes or this throws.
     */
    private void setGuanzhuState(boolean sel, int resId, int guanzhuable) {
        guanzhuTv.setSelected(sel);
        guanzhuTv.setText(resId);
        mGuanzhuabled = guanzhuable;
        // Writing the state into the shared EUser lets a later rebind of the same object show the
        // current state.
        mData.setFollowed(guanzhuable);
    }

    private void quxiaoguanzhu() {
        JSONObject jsonP = new JSONObject();
        try {
            jsonP.put("memberid", CommonTools.getUser().getId());
            // A JSONException is only printed; the request is still sent with whatever fields were
            // set.
            jsonP.put("tomemberid", toMemberid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GetDataManager.post("_c=Memberfans&_a=CancelFan", jsonP, new IVolleyResponse<String>() {
            @Override
            public void onResponse(String response) {
                XuToast.show(quxiaoguanzhuChenggong);
                setGuanzhuState(false, R.string.guanzhu, 0);
                JWodeChuYou user = CommonTools.getJWodeChuYou();
                if (user != null) {
                    // Changes only the in-memory object from getJWodeChuYou; nothing is written
                    // back to ConfigPreferences here.
                    user.setFollowNum(user.getFollowNum() - 1);
                }
                if (mIdMapL != null) {
                    Iterator<IItemRemoveId> iter = mIdMapL.keySet().iterator();
                    while (iter.hasNext()) {
                        IItemRemoveId next = iter.next();
                        // Each registered listener gets the unfollowed member's id, for example to
                        // drop that row from a followed list.
                        next.removeItemById(toMemberid);
                    }
                }
            }

            // An empty error handler leaves the label and the follow state as they were.
            @Override
            public void onErrorListener(VolleyError error) {

            }
        }, String.class, null);
    }

    private void guanzhu() {
        JSONObject jsonP = new JSONObject();
        try {
            jsonP.put("memberid", CommonTools.getUser().getId());
            jsonP.put("tomemberid", toMemberid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GetDataManager.post("_c=Memberfans&_a=Add", jsonP, new IVolleyResponse<String>() {
            @Override
            public void onResponse(String response) {
                XuToast.show(guanzhuChenggong);
                setGuanzhuState(true, R.string.yiguanzhu, 1);
                JWodeChuYou user = CommonTools.getJWodeChuYou();
                if (user != null) {
                    // Mirrors the unfollow path, with the count going up by one and no listener
                    // call.
                    user.setFollowNum(user.getFollowNum() + 1);
                }
            }

            @Override
            public void onErrorListener(VolleyError error) {

            }
        }, String.class, null);
    }

    /**
     * Gives the target id directly when the bound user has none; bindData keeps this id in that
     * case.
     */
    public void setToMemberId(String id) {
        this.toMemberid = id;
        if (CommonTools.getUser().getId().equals(toMemberid)) {
            setVisibility(GONE);
        }
    }

    /**
     * Creates the map lazily; registering the same listener twice has no effect.
     */
    public static void addItemRemovedMap(IItemRemoveId id) {
        if (mIdMapL == null) {
            mIdMapL = new WeakHashMap<IItemRemoveId, String>();
        }
        if (!mIdMapL.containsKey(id)) {
            mIdMapL.put(id, "");
        }
    }
}
