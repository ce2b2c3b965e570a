/*
 * Builds, in code, the search box shown as a list header: a rounded, non-editable field with a
 * search icon and hint. Owners register their own touch or click listeners on the EditText
 * returned by getEditText to open the real search.
 */
package com.elnovia.jiyouappforandroid.ui.sousuo.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elnovia.jiyouappforandroid.ui.R;

/**
 * List header holding a search box. The box is only an entry point: it never takes focus or
 * shows the keyboard; the owner reacts to touches on it (see {@link #getEditText()}).
 */
public class HeaderSouSuoView extends LinearLayout {

    private EditText mEditText;

    public HeaderSouSuoView(Context context) {
        // Creating the view in code and inflating it from XML both end in initView.
        this(context, null);
    }

    public HeaderSouSuoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(10);
        // Only bottom padding, 10dp, to separate the box from the first list row.
        setPadding(0, 0, 0, padding);
        // AbsListView params, since the view is added as a ListView header.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));

        mEditText = new EditText(getContext());
        GradientDrawable bg = new GradientDrawable();
        // The list background colour is reused as the field's fill, with 4dp rounded corners.
        bg.setColor(getResources().getColor(R.color.list_background));
        bg.setCornerRadius(dp(4));
        mEditText.setBackgroundDrawable(bg);
        mEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.title_sousuo, 0, 0, 0);
        mEditText.setCompoundDrawablePadding(dp(6));
        mEditText.setPadding(dp(8), dp(6), dp(8), dp(6));
        mEditText.setSingleLine(true);
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mEditText.setHint(R.string.sousuo);
        mEditText.setHintTextColor(getResources().getColor(R.color.zitiyanse_888888));
        // With focus disabled, a tap never opens the keyboard and reaches the owner's listeners
        // instead.
        mEditText.setFocusable(false);
        mEditText.setFocusableInTouchMode(false);
        mEditText.setCursorVisible(false);
        // The field fills the width and is 40dp tall.
        addView(mEditText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));
    }

    /**
     * The search box.
     */
    public EditText getEditText() {
        return mEditText;
    }

    private int dp(int value) {
        // Rounds dp to the nearest pixel; at density 2, dp(10) is 20.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
