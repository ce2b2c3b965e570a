/*
 * Builds a search field for the title bar in code: an icon and a one-line EditText in a rounded
 * box 32dp high. The constructor fixes the reserved width, builds the children and installs the
 * subclass's editor-action listener. onMeasure later widens the box to almost the full screen when
 * its parent does not give an exact width.
 */
package com.elnovia.jiyouappforandroid.ui.sousuo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.ui.R;

/**
 * Search box for the right side of a TitleView (TitleView.addYouBianView): a rounded field with a
 * search icon and a one-line EditText whose keyboard action is "search". The subclass's
 * {@link #getSousuoListener()} is installed on the EditText in the constructor; it reads the text
 * from {@link #sousuoEd} when the search action arrives.
 * <p>
 * When not given an exact width it takes the title bar's width except room for the back button.
 */
public abstract class TitleSouSuoView extends LinearLayout {

    /**
     * Protected so the subclass's listener can read the query text.
     */
    protected EditText sousuoEd;

    /** Width kept free on the left of the title bar for the back button (48dp + margin). */
    private final int mReservedWidth;

    public TitleSouSuoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Computed before initView; onMeasure reads it.
        mReservedWidth = dp(64);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(getResources().getColor(R.color.list_background));
        bg.setCornerRadius(dp(4));
        setBackgroundDrawable(bg);
        setPadding(dp(6), 0, dp(6), 0);

        ImageView icon = new ImageView(getContext());
        icon.setImageResource(R.drawable.title_sousuo);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(icon, new LayoutParams(dp(20), dp(20)));

        sousuoEd = new EditText(getContext());
        sousuoEd.setBackgroundColor(Color.TRANSPARENT);
        sousuoEd.setInputType(InputType.TYPE_CLASS_TEXT);
        sousuoEd.setSingleLine(true);
        sousuoEd.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        sousuoEd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        sousuoEd.setTextColor(0xff333333);
        sousuoEd.setHintTextColor(getResources().getColor(R.color.zitiyanse_888888));
        sousuoEd.setHint(R.string.sousuo);
        sousuoEd.setPadding(dp(6), 0, 0, 0);
        LayoutParams edParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        // Width 0 with weight 1 makes the EditText take all the space the icon leaves.
        addView(sousuoEd, edParams);

        // getSousuoListener runs inside the superclass constructor, before the subclass's own
        // fields are set, so it must not depend on them.
        sousuoEd.setOnEditorActionListener(getSousuoListener());

        // The WRAP_CONTENT width is replaced in onMeasure, unless a parent gives an exact width.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(32)));
    }

    public void setEdHintText(String hint) {
        // Replaces the R.string.sousuo hint set in initView.
        sousuoEd.setHint(hint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, on a 1080px-wide screen at density 3, the reserved width is 192, so the
        // width is 888. An AT_MOST limit of 700 lowers it to 700, and UNSPECIFIED keeps 888.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = getResources().getDisplayMetrics().widthPixels - mReservedWidth;
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
                width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
            }
            // max(0, …) keeps the width from going negative when the parent's limit or the screen
            // is narrower than the reserved space.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int dp(int value) {
        // Rounds dp to the nearest pixel; at density 3, dp(64) is 192.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Listener of the EditText's keyboard action; acts on EditorInfo.IME_ACTION_SEARCH.
     */
    protected abstract TextView.OnEditorActionListener getSousuoListener();
}
