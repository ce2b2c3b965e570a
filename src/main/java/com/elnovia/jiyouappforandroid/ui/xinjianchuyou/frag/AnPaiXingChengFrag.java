/*
 * Builds the trip-arrangement screen: a fixed left menu of day labels and a right container that
 * holds one list fragment at a time. The left list is built from the intent's start and end dates
 * and has a header row. Clicking a row swaps the right fragment. Position 0 (the header) opens the
 * all-interests list, and position n opens a day list for start date plus n−1 days. The active
 * position is saved on the instance state and restored in onCreate.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.BaseFrag;
import com.elnovia.jiyouappforandroid.ui.MApplication;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.AnPaiXingChengAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.adapter.AdapterAPXCZuo;
import com.elnovia.widgt.DateUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.StaticDrawer;

public class AnPaiXingChengFrag extends BaseFrag implements AdapterAPXCZuo.MenuListener {

    private static final String STATE_ACTIVE_POSITION = "activePosition";

    /**
     * A ListView position that counts the header as 0, so day rows start at 1.
     */
    private int mActivePosition;

    private AnPaiXingChengAct mAct;

    private String mEndTime;

    private String mStartTime;

    private DateFormat yymmddFormat;

    private MenuDrawer mDrawer;

    /**
     * Id of the FrameLayout that hosts the right fragment.
     */
    private int mRightContainerId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mActivePosition = savedInstanceState.getInt(STATE_ACTIVE_POSITION);
        }
        // The host must be AnPaiXingChengAct. loadData writes its start and end dates, and
        // addRightFrag reads the start date.
        mAct = (AnPaiXingChengAct) getActivity();
        yymmddFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    protected View initContainerView(LayoutInflater inflater,
            ViewGroup container, Bundle args) {
        mDrawer = new StaticDrawer(getActivity());
        mDrawer.setMenuSize((int) (MApplication.metrics.density * 80));
        // The left list is built first because its loadData sets mAct.mStartDate, which
        // addContentContainer needs when it adds a day fragment.
        mDrawer.getMenuContainer().addView(initLeftListView(inflater));
        addContentContainer();
        mDrawer.setDropShadowEnabled(false);
        mDrawer.setAllowIndicatorAnimation(false);
        return mDrawer;
    }

    private void addContentContainer() {
        final FrameLayout layout = new FrameLayout(getActivity());
        layout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The layout's hash code serves as its view id, which the fragment add and detach calls
        // target.
        mRightContainerId = layout.hashCode();
        layout.setId(mRightContainerId);
        mDrawer.getContentContainer().addView(layout);
        // Re-adds the fragment for the restored position after the activity is recreated.
        addRightFrag(mActivePosition);
    }

    private void addRightFrag(int position) {
        BaseAct baseAct = (BaseAct) getActivity();
        // Uses mActivePosition, which still holds the previous position because the click listener
        // only updates it after this call.
        baseAct.detachFragmentById(mRightContainerId, mActivePosition);
        APXCRightFrag frag;
        Bundle args = new Bundle();
        if (position == 0) {
            frag = new APXCRightXQZBFrag();
        } else {
            frag = new APXCRightFrag();
            Calendar c = Calendar.getInstance();
            c.setTime(mAct.mStartDate);
            // Position 3 is the third day row, so the date is the start date plus 2 days.
            c.add(Calendar.DATE, position - 1);
            args.putString("startdate",
                    yymmddFormat.format(c.getTime()));
        }
        frag.setArguments(args);
        baseAct.addOrAttachFragment(frag, mRightContainerId, position);
    }

    private ListView initLeftListView(LayoutInflater inflater) {
        final ListView listView;
        final AdapterAPXCZuo adapter = new AdapterAPXCZuo(getActivity());

        // The header takes position 0, which moves every day row down by one.
        View headerView = inflater.inflate(R.layout.header_anpaixingchengzuo,
                null);
        listView = new ListView(getActivity());
        listView.setBackgroundColor(Color.WHITE);
        listView.addHeaderView(headerView);
        adapter.setActivePosition(mActivePosition);
        adapter.setListener(this);
        listView.setHorizontalScrollBarEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(mItemClickListener);
        List<String> data = loadData();
        adapter.addAll(data);
        listView.setAdapter(adapter);
        // Posted so that it runs after the list has laid out its children. getChildAt then counts
        // the header too, matching mActivePosition.
        listView.post(new Runnable() {
            @Override
            public void run() {
                View v = listView.getChildAt(mActivePosition);
                if (v != null) {
                    v.setActivated(true);
                }
                mLastView = v;
                mDrawer.setActiveView(v, mActivePosition);
            }
        });
        return listView;
    }

    /**
     * Returns an empty list when the intent has no start date or when the dates fail to parse.
     */
    private List<String> loadData() {
        List<String> list;
        Intent intent = getActivity().getIntent();
        mStartTime = intent.getStringExtra("startdate");
        if (TextUtils.isEmpty(mStartTime)) {
            list = new ArrayList<String>(1);
        } else {
            mEndTime = intent.getStringExtra("enddate");

            try {
                // The dates are put through DateUtil.formatDate and then parsed back with
                // yyyy-MM-dd.
                mAct.mStartDate = yymmddFormat.parse(DateUtil.formatDate("", mStartTime)
                        .toString());
                mAct.mEndDate = yymmddFormat
                        .parse(DateUtil.formatDate("", mEndTime).toString());
                int days = DateUtil.getDays(mAct.mStartDate,
                        mAct.mEndDate);
                list = new ArrayList<String>(days);
                Calendar c = Calendar.getInstance();
                c.setTime(mAct.mStartDate);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < days; i++) {
                    sb.delete(0, sb.length());
                    // Each label reads "\nDayN\n", then the month and day, then a newline; the
                    // first row is Day1 with the start date.
                    sb.append("\nDay").append(i + 1).append("\n");
                    // The calendar moves forward only after the first row, so label i shows the
                    // start date plus i days.
                    if (i != 0) {
                        c.add(Calendar.DATE, 1);
                    }
                    DateFormat df = new SimpleDateFormat("MM月dd");
                    sb.append(df.format(c.getTime()));
                    sb.append("\n");
                    list.add(sb.toString());
                }
            } catch (ParseException e) {
                e.printStackTrace();
                list = new ArrayList<String>(1);
            }
        }
        return list;
    }

    @Override
    protected void setTitleView(TitleView titleView) {
        Intent intent = getActivity().getIntent();
        titleView.setZuoBianVisible();
        titleView.setZhongJianText(intent
                .getStringExtra("name"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to reselect the same row and right fragment.
        outState.putInt(STATE_ACTIVE_POSITION, mActivePosition);
    }

    private View mLastView;

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            // Swaps the fragment before updating mActivePosition, so the old fragment is detached.
            addRightFrag(position);
            mActivePosition = position;
            // Null when no row view was found in the posted setup or when nothing has been clicked
            // yet.
            if (mLastView != null) {
                mLastView.setActivated(false);
            }
            view.setActivated(true);
            mLastView = view;
            mDrawer.setActiveView(view, position);
        }
    };

    @Override
    public void onActiveViewChanged(View v) {
        // Adapter callback that updates the drawer's active view without a position.
        mDrawer.setActiveView(v);
    }

}
