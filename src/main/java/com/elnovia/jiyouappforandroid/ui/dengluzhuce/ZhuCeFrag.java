/*
 * Registers a user by posting the email, an MD5 digest of the password and the nickname to the
 * Register endpoint. It follows DengLuFrag's pattern: focus-loss listeners write messages under
 * each field, checkValide gates submission, and the progress bar's visibility marks a request in
 * flight. Email text must also match Patterns.EMAIL_ADDRESS. On a non-null user, the response is
 * stored and the hosting activity gets RESULT_OK and finishes.
 */
package com.elnovia.jiyouappforandroid.ui.dengluzhuce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ProgressBar;

import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.BaseFrag;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.util.crypt.MD5;
import com.android.volley.VolleyError;
import com.elnovia.widgt.XuToast;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhuCeFrag extends BaseFrag {
    private ProgressBar progressbar;
    private QingChuShuRuKuangView youxiang;
    private QingChuShuRuKuangView nicheng;
    private QingChuShuRuKuangView mima;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHasTitleView = false;
        // Cached here for the success toast shown from the network callback.
        zhucechenggong = getActivity().getString(R.string.zhucechenggong);
    }

    @Override
    protected View initContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null root, so no layout params come from container.
        View view = inflater.inflate(R.layout.frag_zhuce, null);

        youxiang = (QingChuShuRuKuangView) view.findViewById(R.id.yonghuming_shurukuangview_frag_zhuce);
        youxiang.setEdHint(R.string.youxiang);
        youxiang.setEdOnFocusChangeListener(yonxiangFocusChangeListener);
        nicheng = (QingChuShuRuKuangView) view.findViewById(R.id.nicheng_shurukuangview_frag_zhuce);
        nicheng.setEdHint(R.string.nicheng);
        nicheng.setEdOnFocusChangeListener(nichengFocusChangeListener);
        mima = (QingChuShuRuKuangView) view.findViewById(R.id.mima_shurukuangview_frag_zhuce);
        mima.setEdHint(R.string.liuweimima);
        mima.setEdOnFocusChangeListener(mimaFocusChangeListener);

        mima.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mima.setTransformationMethod(PasswordTransformationMethod.getInstance());
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);

        view.findViewById(R.id.zhuce_tv_frag_zhuce).setOnClickListener(zhuceOnClick);

        return view;
    }

    @Override
    protected void setTitleView(TitleView titleView) {
    }

    private View.OnFocusChangeListener yonxiangFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                String text = youxiang.getEdText();
                if (TextUtils.isEmpty(text)) {
                    youxiang.setTiShiTvText(R.string.tishiyouxiang);
                } else if (!Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
                    youxiang.setTiShiTvText(R.string.tishiyouxianggeshi);
                } else {
                    youxiang.setTiShiTvText(null);
                }
            }
        }
    };

    /**
     * On blur, any non-empty nickname is accepted.
     */
    private View.OnFocusChangeListener nichengFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                String text = nicheng.getEdText();
                boolean nichengIsNull = TextUtils.isEmpty(text);
                if (nichengIsNull) {
                    nicheng.setTiShiTvText(R.string.tishizhucenicheng);
                } else {
                    nicheng.setTiShiTvText(null);
                }
            }
        }
    };

    /**
     * Uses the same six-character rule as DengLuFrag's password field.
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

    private View.OnClickListener zhuceOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Also refreshes every field message, so the user sees all problems found.
            boolean checkValide = checkValide();
            if (!checkValide) {
                return;
            }
            // Ignore clicks while a request is already in progress
            boolean progressWillShow = progressbar.getVisibility() == View.GONE;
            if (progressWillShow) {
                progressbar.setVisibility(View.VISIBLE);

                // Password is sent only as its MD5 digest; email and nickname go as typed.
                JSONObject jsonP = new JSONObject();

                try {
                    jsonP.put("email", youxiang.getEdText());
                    jsonP.put("password", MD5.getMD5(mima.getEdText()));
                    jsonP.put("nickname", nicheng.getEdText());
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                GetDataManager.post("_c=Member&_a=Register", jsonP, new IVolleyResponse<EUser>() {

                    @Override
                    public void onResponse(EUser response) {
                        // The fragment may be detached by the time the response arrives.
                        if (getActivity() != null) {
                            progressbar.setVisibility(View.GONE);
                            XuToast.show(zhucechenggong);

                            // A null response hides the bar and shows the toast, but the activity
                            // stays open.
                            if (response != null) {
                                CommonTools.putUser(response);
                                // Registering logs in: the caller hears it as a login, with the
                                // extras it forwarded (a feed trip's ids), as DengLuFrag answers.
                                getActivity().setResult(Activity.RESULT_OK, new Intent().putExtras(getActivity().getIntent()));
                                getActivity().finish();
                            }
                        }
                    }

                    @Override
                    public void onErrorListener(VolleyError error) {
                        // Hiding the bar lets the next click through the in-progress check.
                        progressbar.setVisibility(View.GONE);
                    }
                }, EUser.class, null);

            }
        }
    };

    private String zhucechenggong;

    private boolean checkValide() {

        boolean result = false;
        String yonghuming = youxiang.getEdText();
        boolean yonghumingIsNull = TextUtils.isEmpty(yonghuming);
        if (yonghumingIsNull) {
            youxiang.setTiShiTvText(R.string.tishiyouxiang);
        } else if (!Patterns.EMAIL_ADDRESS.matcher(yonghuming).matches()) {
            youxiang.setTiShiTvText(R.string.tishiyouxianggeshi);
        } else {
            youxiang.setTiShiTvText(null);
            boolean nichengIsNull = TextUtils.isEmpty(nicheng.getEdText());
            if (nichengIsNull) {
                nicheng.setTiShiTvText(R.string.tishizhucenicheng);
            } else {
                nicheng.setTiShiTvText(null);
            }
            boolean pwIsIllegal = !mima.checkMinLength();
            if (pwIsIllegal) {
                mima.setTiShiTvText(R.string.tishimima);
            } else {
                mima.setTiShiTvText(null);
                // True only when the nickname is also non-empty, since the password branch alone
                // decides nothing.
                result = !nichengIsNull;
            }
        }

        return result;
    }
}
