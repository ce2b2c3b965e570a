/*
 * Shows the guide screens: one page per title in BIAOTI, each drawn in code. onCreate decides from
 * the stored flag whether this is the first start, then sets the flag and builds the view. Three
 * parallel arrays give each page its title, text and background. The skip text and the start
 * button on the last page share likaiOnClickListener. On the first start likai opens MainAct
 * before closing the guide.
 */
package com.elnovia.jiyouappforandroid.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.database.ConfigPreferences;
import com.elnovia.jiyouappforandroid.ui.main.MainAct;
import com.elnovia.jiyouappforandroid.widget.CirclePageIndicator;

/**
 * 引导页: a few guide pages in a ViewPager, with page dots, a "skip" text on top and a "start"
 * button on the last page.
 * <p>
 * Opened by IndexAct on the first start (HAS_LOOKED_YD still false) and from the settings
 * ("使用帮助"). Opening it marks the guide as seen. Skip/start go on to MainAct when it was opened
 * on the first start, otherwise they just close the guide. Back closes it in both cases.
 */
public class YinDaoYe extends BaseAct {

    /**
     * Preference key also read outside this class to decide whether the guide must be shown.
     */
    static final String HAS_LOOKED_YD = "HAS_LOOKED_YD";

    private static final String STATE_FROM_FIRST_START = "fromFirstStart";

    /**
     * BIAOTI and MIAOSHU must have the same length; BIAOTI's length sets the page count and the
     * number of dots.
     */
    private static final int[] BIAOTI = { R.string.yindaoye_biaoti_1, R.string.yindaoye_biaoti_2,
            R.string.yindaoye_biaoti_3 };

    private static final int[] MIAOSHU = { R.string.yindaoye_miaoshu_1,
            R.string.yindaoye_miaoshu_2, R.string.yindaoye_miaoshu_3 };

    /**
     * Opaque ARGB background colours, one per page; createPage cycles them by position % 3.
     */
    private static final int[] BEIJING = { 0xff00bcf0, 0xff4db6ac, 0xffffa726 };

    /** True when the guide was opened before it had ever been seen, i.e. from IndexAct. */
    private boolean mFromFirstStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before writing the flag; kept across recreation, when the flag is already true.
        if (savedInstanceState != null) {
            // After recreation the flag is already true, so it cannot be read again; the saved
            // value keeps the choice of where to go next.
            mFromFirstStart = savedInstanceState.getBoolean(STATE_FROM_FIRST_START, false);
        } else {
            mFromFirstStart = !ConfigPreferences.getBoolean(HAS_LOOKED_YD, false);
        }
        ConfigPreferences.putBoolean(HAS_LOOKED_YD, true);
        setContentView(initView());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_FROM_FIRST_START, mFromFirstStart);
    }

    private View initView() {
        FrameLayout root = new FrameLayout(this);

        ViewPager pager = new ViewPager(this);
        // A ViewPager needs an id to save and restore its current page.
        pager.setId(R.id.pager);
        pager.setAdapter(new YinDaoAdapter());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        CirclePageIndicator indicator = new CirclePageIndicator(this);
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(20), Gravity.BOTTOM);
        indicatorParams.bottomMargin = dp(24);
        root.addView(indicator, indicatorParams);
        indicator.setViewPager(pager, pager.getCurrentItem());
        // The dot count comes from BIAOTI.length, the same as the adapter's page count.
        indicator.setIndicatorCount(BIAOTI.length);
        indicator.setStartPagerNumber(0);

        TextView tiaoguo = new TextView(this);
        tiaoguo.setText(R.string.yindaoye_tiaoguo);
        tiaoguo.setTextColor(Color.WHITE);
        tiaoguo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tiaoguo.setPadding(dp(16), dp(12), dp(16), dp(12));
        tiaoguo.setOnClickListener(likaiOnClickListener);
        // Gravity TOP|RIGHT places skip in the top-right corner, above the pager, because it is
        // added after it.
        root.addView(tiaoguo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        return root;
    }

    private View createPage(int position) {
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        // With three colours and three pages, page 2 gets colour index 2; a fourth page would
        // reuse colour 0.
        page.setBackgroundColor(BEIJING[position % BEIJING.length]);
        page.setPadding(dp(32), 0, dp(32), 0);

        TextView biaoti = new TextView(this);
        biaoti.setText(BIAOTI[position]);
        biaoti.setTextColor(Color.WHITE);
        biaoti.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        biaoti.setGravity(Gravity.CENTER);
        page.addView(biaoti, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView miaoshu = new TextView(this);
        miaoshu.setText(MIAOSHU[position]);
        miaoshu.setTextColor(Color.WHITE);
        miaoshu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        miaoshu.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams miaoshuParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        miaoshuParams.topMargin = dp(16);
        page.addView(miaoshu, miaoshuParams);

        // Only the last page, position 2 with three titles, gets the start button.
        if (position == BIAOTI.length - 1) {
            TextView kaishi = new TextView(this);
            kaishi.setText(R.string.yindaoye_kaishi);
            kaishi.setTextColor(Color.WHITE);
            kaishi.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            kaishi.setGravity(Gravity.CENTER);
            kaishi.setPadding(dp(36), dp(10), dp(36), dp(10));
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.TRANSPARENT);
            bg.setStroke(dp(1), Color.WHITE);
            bg.setCornerRadius(dp(22));
            kaishi.setBackgroundDrawable(bg);
            kaishi.setOnClickListener(likaiOnClickListener);
            LinearLayout.LayoutParams kaishiParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            kaishiParams.topMargin = dp(48);
            page.addView(kaishi, kaishiParams);
        }
        return page;
    }

    /**
     * Shared by skip and start, so both leave the guide the same way.
     */
    private View.OnClickListener likaiOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            likai();
        }
    };

    /**
     * Leaves the guide: on the first start on to MainAct, from the settings back to them.
     */
    private void likai() {
        if (mFromFirstStart) {
            // Only on the first start does leaving open MainAct; otherwise finish returns to the
            // screen underneath.
            startActivity(new Intent(this, MainAct.class));
        }
        finish();
    }

    private int dp(int value) {
        // Converts dp to pixels, rounded to the nearest pixel; for example, at density 1.5, dp(15)
        // is 15 × 1.5 + 0.5 = 23.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class YinDaoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return BIAOTI.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is its own key, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are built fresh each time the pager needs them, and destroyItem removes them,
            // so nothing is cached.
            View page = createPage(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
