/*
 * Shows five labelled counts for one member and opens a matching list screen when one of them is
 * tapped. Each TextView's text comes from PinHtml, which joins a #666666 label and a #00bcf0
 * number into one styled Spanned. initView puts "0" in every count, and bindData later replaces
 * the counts with the journey, love, favorite, follow and fan numbers of a JWodeChuYou. The member
 * id and name must be set through the two setters before a tap, because every click listener
 * copies them into the extras of the Intent it starts.
 */
package com.elnovia.jiyouappforandroid.ui.main.wode;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.entity.JWodeChuYou;
import com.elnovia.jiyouappforandroid.ui.R;

/**
 * 
 * @ClassName WoDeCenterView
 * @Description 我的 帖子 喜欢 等展示内容容器
 *
 */
public class WoDeCenterView extends LinearLayout {
    /**
     * One TextView per count; each one is both the display and the tap target for its list screen.
     */
    private TextView chuyou;
    private TextView xihuan;
    private TextView shoucang;
    private TextView guanzhu;
    private TextView fensi;
    /**
     * Null until setMemeberName / setMemberId are called. The click listeners read both at tap
     * time, so values set after initView still reach the started screen.
     */
    private String membername;
    private String memberid;
    
    /**
     * Filled by PinHtml with a size, a colour and the text, in that order; the label and the value
     * each get their own font element.
     */
    private final String htmlString = "<font size=%s color=\"%s\">%s</font>";

    public WoDeCenterView(Context context) {
        this(context, null);
    }

    /**
     * Every constructor ends here. initView runs after the field initializers have run, so the
     * five listener fields below are already assigned when initView attaches them.
     */
    public WoDeCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.white));
        initView();
    }

    private void initView() {
        // With a non-null root the inflated children are attached to this LinearLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_wodecenter, this);
        chuyou = (TextView) findViewById(R.id.id_chuyou);
        xihuan = (TextView) findViewById(R.id.id_xihuan);
        shoucang = (TextView) findViewById(R.id.id_shoucang);
        guanzhu = (TextView) findViewById(R.id.id_guanzhu);
        fensi = (TextView) findViewById(R.id.id_fensi);
        chuyou.setOnClickListener(chuyouOnClickListener);
        xihuan.setOnClickListener(xihuanOnClickListener);
        shoucang.setOnClickListener(shoucangOnClickListener);
        guanzhu.setOnClickListener(guanzhuOnClickListener);
        fensi.setOnClickListener(fensiOnClickListener);

        // These "0" placeholders stay until bindData is called with real data.
        chuyou.setText(PinHtml(getContext().getString(R.string.wode_chuyou), "0"));
        xihuan.setText(PinHtml(getContext().getString(R.string.wode_xihuan), "0"));
        shoucang.setText(PinHtml(getContext().getString(R.string.wode_shoucang), "0"));
        guanzhu.setText(PinHtml(getContext().getString(R.string.wode_guanzhu), "0"));
        fensi.setText(PinHtml(getContext().getString(R.string.wode_fensi), "0"));
    }

    /**
     * Each number goes through String.valueOf and is paired with its label. For example, a
     * getJourneyNum() of 12 makes the first view show the wode_chuyou label followed by 12.
     */
    public void bindData(JWodeChuYou response) {

        chuyou.setText(PinHtml(getContext().getString(R.string.wode_chuyou),
                String.valueOf(response.getJourneyNum())));
        xihuan.setText(PinHtml(getContext().getString(R.string.wode_xihuan),
                String.valueOf(response.getLoveNum())));
        shoucang.setText(PinHtml(getContext().getString(R.string.wode_shoucang),
                String.valueOf(response.getFavoriteNum())));
        guanzhu.setText(PinHtml(getContext().getString(R.string.wode_guanzhu),
                String.valueOf(response.getFollowNum())));
        fensi.setText(PinHtml(getContext().getString(R.string.wode_fensi),
                String.valueOf(response.getFanNum())));
    }

    /**
     * Builds "<font ...>label</font><font ...>value</font>". The label uses the font_12 dimension
     * and #666666, the value uses font_14 and #00bcf0, and Html.fromHtml turns the joined string
     * into a Spanned for setText.
     */
    private Spanned PinHtml(String label, String value) {
        StringBuffer sb = new StringBuffer();
        Resources rs = getContext().getResources();
        // getDimension returns pixels as a float, and the cast drops the fraction, so a 16.5 px
        // dimension is written as size=16.
        int size1 = (int) rs.getDimension(R.dimen.font_12);
        String text1 = String.format(htmlString, String.valueOf(size1), "#666666", label);
        sb.append(text1);

        int size2 = (int) rs.getDimension(R.dimen.font_14);
        String text2 = String.format(htmlString, String.valueOf(size2), "#00bcf0", value);
        sb.append(text2);

        return Html.fromHtml(sb.toString());
    }

    /**
     * Only stores the value; nothing on screen changes, and the value is read at the next click.
     */
    public void setMemberId(String id) {
        memberid = id;
    }

    public void setMemeberName(String name) {
        membername = name;
    }

    /**
     * The five listeners differ only in the Activity class they start. Each passes the same two
     * extras, "memberid" and "membername", which are null if the setters were never called.
     */
    private OnClickListener chuyouOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), ChuYouLieBiaoAct.class);
            // Capacity for the two strings put below.
            Bundle args = new Bundle(2);
            args.putString("memberid", memberid);
            args.putString("membername", membername);
            intent.putExtras(args);
            getContext().startActivity(intent);
        }
    };

    private OnClickListener xihuanOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), WodeXiHuanAct.class);
            Bundle args = new Bundle(2);
            args.putString("memberid", memberid);
            args.putString("membername", membername);
            intent.putExtras(args);
            getContext().startActivity(intent);
        }
    };

    private OnClickListener shoucangOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), WodeShouCangAct.class);
            Bundle args = new Bundle(2);
            args.putString("memberid", memberid);
            args.putString("membername", membername);
            intent.putExtras(args);
            getContext().startActivity(intent);
        }
    };

    private OnClickListener guanzhuOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), GuanZhuLieBiaoAct.class);
            Bundle args = new Bundle(2);
            args.putString("memberid", memberid);
            args.putString("membername", membername);
            intent.putExtras(args);
            getContext().startActivity(intent);
        }
    };

    private OnClickListener fensiOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), WodeFenSiAct.class);
            Bundle args = new Bundle(2);
            args.putString("memberid", memberid);
            args.putString("membername", membername);
            intent.putExtras(args);
            getContext().startActivity(intent);
        }
    };
}
