/*
 * Signs a user in either by posting the typed email and an MD5 digest of the password, or through
 * Tencent, where the QQ button starts TencentLogin and its listener sends a message to mHandler,
 * which posts the resulting JSON to a third-party login endpoint. Both paths end in loginSuccess,
 * which stores the user, sets RESULT_OK on the hosting activity with any forwarded chuyouid
 * extras, and finishes it. The progress bar's visibility is shared state: it is shown when a
 * request starts and hidden on error, on success, or on a cancelled activity result. Focus-loss
 * listeners and checkValide write messages under each QingChuShuRuKuangView.
 */
package com.elnovia.jiyouappforandroid.ui.dengluzhuce;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.interfaces.IActivityResultListener;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.BaseFrag;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.dengluzhuce.third.TencentLogin;
import com.elnovia.jiyouappforandroid.ui.dengluzhuce.third.TencentUserInfoListener;
import com.elnovia.util.crypt.MD5;
import com.android.volley.VolleyError;
import com.elnovia.widgt.XuToast;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IActivityResultListener so the hosting BaseAct can forward activity results to it
 * once qqOnClick has registered it.
 */
public class DengLuFrag extends BaseFrag implements IActivityResultListener {

    private ProgressBar progressbar;
    private QingChuShuRuKuangView youxiang;
    private QingChuShuRuKuangView mima;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHasTitleView = false;
        // Cached here so loginSuccess can show the success toast from a network callback.
        dengluchenggong = getActivity().getString(R.string.dengluchenggong);
    }

    @Override
    protected View initContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null root, so the layout's root is not attached to container and gets no
        // layout params from it.
        View view = inflater.inflate(R.layout.frag_denglu, null);

        youxiang = (QingChuShuRuKuangView) view.findViewById(R.id.yonghuming_shurukuangview_frag_denglu);
        youxiang.setEdHint(R.string.youxiang);
        youxiang.setEdOnFocusChangeListener(yonxiangFocusChangeListener);
        mima = (QingChuShuRuKuangView) view.findViewById(R.id.mima_shurukuangview_frag_denglu);
        mima.setEdHint(R.string.mima);
        mima.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Hides the mima characters; IME_ACTION_DONE above makes the keyboard offer Done on this
        // last field.
        mima.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mima.setEdOnFocusChangeListener(mimaFocusChangeListener);
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);

        view.findViewById(R.id.denglu_tv_frag_denglu).setOnClickListener(dengluOnClick);
        view.findViewById(R.id.zhuce_tv_frag_denglu).setOnClickListener(zhuceOnClick);
        TextView zhaohuimima = (TextView) view.findViewById(R.id.zhaohuimima_frag_denglu);
        zhaohuimima.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        zhaohuimima.setOnClickListener(zhaohuimimaOnClick);

        initThird(view);

        return view;
    }

    private void initThird(View view) {
        view.findViewById(R.id.weixin_frag_denglu).setOnClickListener(weixinOnClick);
        view.findViewById(R.id.qq_frag_denglu).setOnClickListener(qqOnClick);
    }

    @Override
    protected void setTitleView(TitleView titleView) {
    }

    /**
     * On blur, only emptiness is checked here; no email format check is made, unlike the ZhuCeFrag
     * listener.
     */
    private View.OnFocusChangeListener yonxiangFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                String text = youxiang.getEdText();
                if (TextUtils.isEmpty(text)) {
                    youxiang.setTiShiTvText(R.string.tishiyouxiang);
                } else {
                    youxiang.setTiShiTvText(null);
                }
            }
        }
    };

    /**
     * On blur, mima must hold at least MIMA_MIN_LENGTH (6) characters, e.g. "abc12" (5) shows
     * tishimima and "abc123" clears it.
     */
    private View.OnFocusChangeListener mimaFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                boolean pwIsIllegal = !mima.checkMinLength();
                if (pwIsIllegal) {
                    mima.setTiShiTvText(R.string.tishimima);
                } else {
                    mima.setTiShiTvText(null);
                }
            }
        }
    };

    private View.OnClickListener dengluOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // checkValide also rewrites the field messages, so a failed click shows why it failed.
            boolean checkValide = checkValide();

            if (!checkValide) {
                return;
            }

            // Ignore clicks while a request is already in progress
            boolean progressWillShow = progressbar.getVisibility() == View.GONE;
            if (progressWillShow) {
                progressbar.setVisibility(View.VISIBLE);

                // The body carries the raw youxiang text as email and only the MD5 digest of the
                // mima text as password.
                JSONObject jsonP = new JSONObject();
                try {
                    jsonP.put("email", youxiang.getEdText());
                    jsonP.put("password", MD5.getMD5(mima.getEdText()));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }

                // The response is parsed into EUser; the final null argument is passed through to
                // GetDataManager unchanged.
                GetDataManager.post("_c=Member&_a=Login", jsonP, new IVolleyResponse<EUser>() {

                    @Override
                    public void onResponse(EUser response) {
                        // The fragment may be detached by the time the response arrives, and
                        // loginSuccess needs the activity.
                        if (getActivity() != null) {
                            loginSuccess(response);
                        }
                    }

                    @Override
                    public void onErrorListener(VolleyError error) {
                        // Hiding the bar lets the next click through the in-progress check above.
                        progressbar.setVisibility(View.GONE);
                    }
                }, EUser.class, null);

            }
        }
    };

    private View.OnClickListener zhuceOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Pushes the registration form onto the host's stack; the cast assumes the host is a
            // BaseAct.
            ZhuCeFrag frag = new ZhuCeFrag();

            ((BaseAct) getActivity()).addFragmentToStack(frag);
        }
    };

    private View.OnClickListener zhaohuimimaOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    private View.OnClickListener weixinOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };

    private View.OnClickListener qqOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The progress bar is shown without the in-progress check used by the password login.
            BaseAct act = (BaseAct) getActivity();
            progressbar.setVisibility(View.VISIBLE);

            // Registers for activity results so a cancelled Tencent screen reaches
            // onActivityResultListener and hides the bar.
            act.addOnActivityResultListener(DengLuFrag.this);
            TencentLogin.tencentLogin(act, new TencentUserInfoListener(mHandler));
        }
    };

    /**
     * Receives messages from TencentUserInfoListener; only what == 0 starts the third-party login,
     * and any other value leaves the progress bar visible.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // TencentLogin builds the request body from the data carried by the message.
                JSONObject jsonP = TencentLogin.getJsonP(msg);

                GetDataManager.post("_c=MemberThirdpart&_a=Login", jsonP, new IVolleyResponse<EUser>() {
                    @Override
                    public void onResponse(EUser response) {
                        if (getActivity() != null) {
                            loginSuccess(response);
                        }
                    }

                    @Override
                    public void onErrorListener(VolleyError error) {
                        progressbar.setVisibility(View.GONE);
                    }
                }, EUser.class, null);
            }
        }
    };

    private String dengluchenggong;

    /**
     * Hides the bar and shows the toast even for a null response; only a non-null user is stored
     * and ends the activity.
     */
    private void loginSuccess(EUser response) {

        FragmentActivity act = getActivity();

        progressbar.setVisibility(View.GONE);
        XuToast.show(dengluchenggong);

        if (response != null) {
            CommonTools.putUser(response);
            Intent intent = act.getIntent();

            // When the launching intent carried a non-empty chuyouid, that id and the memberid,
            // startdate and enddate extras are copied into the result; otherwise the result data
            // is null.
            String chuyouId = intent.getStringExtra("chuyouid");

            Intent data = null;
            if (!TextUtils.isEmpty(chuyouId)) {
                data = new Intent();
                data.putExtra("chuyouid", chuyouId);
                data.putExtra("memberid", intent.getStringExtra("memberid"));
                data.putExtra("startdate", intent.getStringExtra("startdate"));
                data.putExtra("enddate", intent.getStringExtra("enddate"));
            }

            act.setResult(Activity.RESULT_OK, data);

            act.finish();
        }
    }

    private boolean checkValide() {

        boolean result = false;

        String text = youxiang.getEdText();
        boolean yonghumingIsNull = TextUtils.isEmpty(text);
        if (yonghumingIsNull) {
            youxiang.setTiShiTvText(R.string.tishiyouxiang);
        } else {
            youxiang.setTiShiTvText(null);
            boolean pwIsIllegal = !mima.checkMinLength();
            if (pwIsIllegal) {
                mima.setTiShiTvText(R.string.tishimima);
            } else {
                mima.setTiShiTvText(null);
                result = true;
            }
        }

        return result;
    }

    /**
     * Only RESULT_CANCELED hides the bar; on other results the bar stays until the handler's
     * request finishes.
     */
    @Override
    public void onActivityResultListener(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_CANCELED) {
            progressbar.setVisibility(View.GONE);
        }
    }
}
