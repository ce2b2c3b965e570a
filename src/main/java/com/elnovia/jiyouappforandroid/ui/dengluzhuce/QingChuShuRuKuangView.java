/*
 * A compound input that joins an EditText, a clear button and a message TextView inflated from
 * view_qingchu_shurukuang. Each edit runs through the text watcher, which shows the clear button
 * only while there is text. Tapping the button empties the field, refocuses it and posts a
 * runnable that opens the soft keyboard. Callers configure the inner EditText through the setters,
 * report validation messages through setTiShiTvText, and use checkMinLength as the password length
 * rule.
 */
package com.elnovia.jiyouappforandroid.ui.dengluzhuce;

import android.content.Context;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.ui.R;

import java.lang.reflect.Method;

public class QingChuShuRuKuangView extends RelativeLayout {

    /**
     * checkMinLength passes at this many characters or more.
     */
    public static final int MIMA_MIN_LENGTH = 6;

    private EditText mContentEd;
    private ImageView mCloseBtn;

    private TextView mTiShiTv;

    public QingChuShuRuKuangView(Context context) {
        this(context, null);
    }

    /**
     * Both constructors run initView, so the children are inflated whether the view is built in
     * code or from XML.
     */
    public QingChuShuRuKuangView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the children directly, so the findViewById calls on
        // this find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_qingchu_shurukuang, this);
        mContentEd = (EditText) findViewById(R.id.shuru_ed);
        mCloseBtn = (ImageView) findViewById(R.id.shuru_clear_btn);
        mTiShiTv = (TextView) findViewById(R.id.shuru_tishi_tv);

        mContentEd.addTextChangedListener(mTextWatcher);
        mCloseBtn.setOnClickListener(mOnClickListener);
    }

    public void setEdHint(int resid) {
        mContentEd.setHint(resid);
    }

    public void setEdText(CharSequence text) {
        mContentEd.setText(text);
    }

    public String getEdText() {
        return mContentEd.getText().toString();
    }

    public void setEdOnFocusChangeListener(OnFocusChangeListener l) {
        mContentEd.setOnFocusChangeListener(l);
    }

    public void edRequestFocus() {
        mContentEd.requestFocus();
    }

    /**
     * Visibility and drawable state both follow emptiness, e.g. "" gives GONE with EMPTY_STATE_SET
     * and "a" gives VISIBLE with ENABLED_STATE_SET.
     */
    private void updateCloseButton() {
        final boolean hasText = !TextUtils.isEmpty(mContentEd.getText());
        mCloseBtn.setVisibility(hasText ? VISIBLE : GONE);
        mCloseBtn.getDrawable().setState(hasText ? ENABLED_STATE_SET : EMPTY_STATE_SET);
    }

    private void onTextChanged(CharSequence newText) {
        updateCloseButton();
    }

    private void onCloseClicked() {
        final CharSequence text = mContentEd.getText();

        // A tap on an already empty field does nothing, so the keyboard is not reopened.
        if (!TextUtils.isEmpty(text)) {
            mContentEd.setText("");
            mContentEd.requestFocus();
            setImeVisibility(true);
        }
    }

    /**
     * Showing is posted so it runs after the current focus change is handled; hiding first removes
     * any queued show, which would otherwise reopen the keyboard afterwards.
     */
    private void setImeVisibility(final boolean visible) {
        if (visible) {
            post(mShowImeRunnable);
        } else {
            removeCallbacks(mShowImeRunnable);
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }

    private static void showSoftInputUnchecked(View view, InputMethodManager imm, int flags) {
        try {
            // Looks up showSoftInputUnchecked(int, ResultReceiver) on the manager's runtime class;
            // any failure to find or invoke it lands in the catch.
            Method method = imm.getClass().getMethod("showSoftInputUnchecked", int.class, ResultReceiver.class);
            method.setAccessible(true);
            method.invoke(imm, flags, null);

        } catch (Exception e) {
            // Fallback to the public method
            imm.showSoftInput(view, flags);
        }
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the clear button is wired to this listener, but the check keeps other views
            // from clearing the text.
            if (v == mCloseBtn) {
                onCloseClicked();
            }
        }
    };

    private Runnable mShowImeRunnable = new Runnable() {
        @Override
        public void run() {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                showSoftInputUnchecked(mContentEd, imm, 0);
            }
        }
    };

    /**
     * Only onTextChanged is used, and it fires for every edit, including setEdText and the clear
     * button's setText(""), so the button always tracks the text.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            QingChuShuRuKuangView.this.onTextChanged(s);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public void setTransformationMethod(PasswordTransformationMethod instance) {
        mContentEd.setTransformationMethod(instance);
    }

    public void setImeOptions(int imeOptions) {
        mContentEd.setImeOptions(imeOptions);
    }

    public boolean checkMinLength() {

        // Counts raw characters, spaces included, so six spaces pass.
        int length = mContentEd.getText().length();
        return length >= MIMA_MIN_LENGTH;
    }

    public void setEdOnFocus() {
        mContentEd.requestFocus();
    }

    public void setEdTextColor(int color) {
        mContentEd.setTextColor(color);
    }

    /**
     * A null clears the message but leaves the TextView's visibility as it is; setTiShiVisible
     * controls that separately.
     */
    public void setTiShiTvText(CharSequence text) {
        mTiShiTv.setText(text);
    }

    public void setTiShiTvText(int resId) {
        mTiShiTv.setText(resId);
    }

    public void setTiShiVisible(boolean visible) {
        if (visible) {
            mTiShiTv.setVisibility(View.VISIBLE);
        } else {
            mTiShiTv.setVisibility(View.GONE);
        }
    }

}
