/*
 * A bottom comment bar that inflates a layout holding a like icon, a comment text field and a send
 * label, and exposes them so the host can read or replace the typed text, toggle the like icon and
 * attach its own click handlers. The like state is kept only in the icon's selected flag, so
 * setXiHuanSelected and isXiHuanSelected read and write the same state. setLocation places the bar
 * by hand along the bottom edge of a parent of the given height.
 */
package com.elnovia.jiyouappforandroid.ui.mudidi.xingqudiantupian;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.ui.R;

public class XQDPLFasongView extends RelativeLayout {

    private ImageView iv_xihuan;
    private EditText et_pinglun;
    private TextView tv_fasong;

    public XQDPLFasongView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        setBackgroundColor(getResources().getColor(R.color.blue));
    }

    public XQDPLFasongView(Context context) {
        this(context, null);
    }

    public EditText getEditText() {
        return et_pinglun;
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        // inflate attaches the layout's children to this bar, so the findViewById calls below
        // search this bar's own children.
        inflate(getContext(), R.layout.view_dibu_jingdiantupianpinglun, this);
        iv_xihuan = (ImageView) findViewById(R.id.iv_jingdiantupianpinglun_xihuan);
        et_pinglun = (EditText) findViewById(R.id.et_jingdiantupianpinglun_pinglun);
        tv_fasong = (TextView) findViewById(R.id.tv_jingdiantupianpinglun_fasong);
    }

    public void setXiHuanSelected(boolean selected) {
        iv_xihuan.setSelected(selected);
    }

    public boolean isXiHuanSelected() {
        return iv_xihuan.isSelected();
    }

    public void setText(CharSequence text) {
        et_pinglun.setText(text);
    }

    public Editable getText() {
        return et_pinglun.getText();
    }

    public TextView getFaSong() {
        return tv_fasong;
    }

    public ImageView getXiHuan() {
        return iv_xihuan;
    }

    public void setLocation(int parentW, int parentH) {
        // The bar is 100 dp tall and its right edge is the screen width in pixels; e.g. at density
        // 2.0 and parentH 1280, top = 1280 - 200 = 1080.
        int top = (int) (parentH - 100 * getContext().getResources().getDisplayMetrics().density);
        layout(0, top,
                getContext().getResources().getDisplayMetrics().widthPixels, parentH);
    }

}
