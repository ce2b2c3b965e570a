/*
 * Renders one trip entry as a list row and opens its detail screen on tap. initView inflates the
 * row layout into this view, caches the child views and the image size, and installs the click
 * listener. bindData must run before any tap, because it stores the entity that the listener
 * reads. bindData loads the cover through the host activity's image fetcher, fills the text
 * fields, and turns destination city ids into names using a caller-supplied city list, saving the
 * joined names back into the entity. The host context must be a BaseAct, since both binding and
 * clicking cast to it.
 */
package com.elnovia.jiyouappforandroid.ui.main.chuyou;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.entity.EChengShi;
import com.elnovia.jiyouappforandroid.entity.EChuYou;
import com.elnovia.jiyouappforandroid.entity.EMudidi;
import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.comm.IO;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.ShengChengChuYouAct;
import com.elnovia.util.downloadimage.ImageFetcher;
import com.elnovia.util.downloadimage.RecyclingImageView;
import com.elnovia.widgt.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ItemChuYou extends RelativeLayout {

    /**
     * Pixel sizes read from dimension resources in initView; they are used only to request a cover
     * scaled to these dimensions.
     */
    private int WIDTH;
    private int HEIGHT;
    /**
     * Entity last passed to bindData; the click listener reads its fields, so it is null until the
     * first bind.
     */
    private EChuYou mData;
    private RecyclingImageView photo;
    private TextView mingcheng;
    private TextView shijian;
    private TextView xihuan;
    private TextView didian;
    private TextView renshu;
    private boolean mIsMyJounrney;// 是否是我的旅游

    public ItemChuYou(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public ItemChuYou(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ItemChuYou(Context context) {
        this(context, null);
    }

    private void initView() {

        // Attaching to this view makes the layout's views its children, so the findViewById calls
        // below search it.
        LayoutInflater.from(getContext()).inflate(R.layout.item_chuyou, this);

        photo = (RecyclingImageView) findViewById(R.id.chuyoufengmian_img_frag_chuyou);
        mingcheng = (TextView) findViewById(R.id.chuyoumingcheng_tv_frag_chuyou);
        shijian = (TextView) findViewById(R.id.chuyoushijian_tv_frag_chuyou);
        xihuan = (TextView) findViewById(R.id.chuyouxihuan_tv_frag_chuyou);
        didian = (TextView) findViewById(R.id.chuyoudidian_tv_frag_chuyou);
        renshu = (TextView) findViewById(R.id.chuyourenshu_tv_frag_chuyou);

        setOnClickListener(onClickListener);
        Resources resources = getResources();
        // getDimension returns a float in pixels; the cast truncates it.
        WIDTH = (int) resources.getDimension(R.dimen.listview_img_width);
        HEIGHT = (int) resources.getDimension(R.dimen.listview_img_heigth);
    }

    public void bindData(EChuYou data, ArrayList<EChengShi> list) {

        this.mData = data;

        String cover = data.getPhoto();
        // The context is cast to BaseAct to share its image fetcher; a row created with any other
        // kind of context fails here with ClassCastException.
        ImageFetcher imageFetcher = ((BaseAct) getContext()).getImageFetcher();
        // Only a non-empty key is turned into a sized image URL; an empty or null cover is still
        // passed to loadImage unchanged.
        if (!TextUtils.isEmpty(cover)) {
            cover = IO.getQiniuDiyUrl(cover, WIDTH, HEIGHT);
        }
        imageFetcher.loadImage(cover, photo);
        mingcheng.setText(data.getName());
        shijian.setText(setShijianText(data));
        xihuan.setText(String.valueOf(data.getLoveNum()));
        renshu.setText(String.valueOf(data.getJoinNum()));
        // The place string is computed once. When the entity has none, the names are built from
        // the city list and stored on the entity, so later binds of the same entity reuse them
        // even if a different list is passed.
        String place = data.getPlace();
        if (TextUtils.isEmpty(place)) {
            place = getDestName(data, list);
            data.setPlace(place);// 保存到实体类
        }
        didian.setText(place);
    }

    /**
     * Joins, comma separated and in destination order, the names of cities whose id matches each
     * destination's city id. Example: destinations with city ids 5 and 9 and a list holding (5, A)
     * and (9, B) give "A,B". A destination with no match adds nothing, and a city listed twice
     * adds its name twice. Null data, null destinations or a null list give an empty string.
     */
    private String getDestName(EChuYou data, ArrayList<EChengShi> list) {

        StringBuilder destNameSb = new StringBuilder();

        if (data != null) {

            List<EMudidi> dests = data.getDest();

            if (dests != null) {
                for (EMudidi mudidi : dests) {

                    // A null list ends the loop on the first destination, leaving the builder
                    // empty.
                    if (list == null) {
                        break;
                    }
                    for (EChengShi chengshi : list) {
                        // getCityId must be non-null here, since equals is called on it.
                        if (mudidi.getCityId().equals(chengshi.getId())) {
                            destNameSb.append(chengshi.getName());
                            destNameSb.append(",");
                        }
                    }
                }
            }
        }

        // Drops the last character, which is the comma left by the final append; an empty builder
        // is left alone.
        int length = destNameSb.length();
        if (length > 0) {
            destNameSb.delete(length - 1, length);
        }
        return destNameSb.toString();

    }

    /**
     * Builds the date cell as the formatted start date, four spaces, a day count and 天. The count
     * stays 0 when the end date is empty or when either string fails to parse as yyyy-MM-dd, since
     * each failure is only logged. An empty start date gives an empty string whatever the end date
     * is.
     */
    private String setShijianText(EChuYou data) {

        String shijianText = "";
        String startStr = data.getStartDate();
        String endStr = data.getEndDate();

        if (!TextUtils.isEmpty(startStr)) {

            SimpleDateFormat yymmddFormat = new SimpleDateFormat("yyyy-MM-dd");
            CharSequence startDateStr = DateUtil.formatDate("yyyy-MM-dd", startStr);
            int days = 0;
            if (!TextUtils.isEmpty(endStr)) {
                try {
                    Date startDate = yymmddFormat.parse(startStr);
                    Date endDate = yymmddFormat.parse(endStr);
                    days = DateUtil.getDays(startDate,endDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            shijianText = startDateStr + "    " + days + "天";
        }
        return shijianText;
    }

    private OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            BaseAct act = (BaseAct) getContext();
            Intent intent = new Intent(act, ShengChengChuYouAct.class);
            intent.putExtra("chuyouid", mData.getId());
            intent.putExtra("name", mData.getName());
            intent.putExtra("description", mData.getDescription());
            intent.putExtra("startdate", mData.getStartDate());
            intent.putExtra("enddate", mData.getEndDate());
            // 取一个是否是我自己
            if (mIsMyJounrney) {
                // memberid is added only when the row was flagged as the user's own trip;
                // CommonTools.getUser() must then return a user.
                intent.putExtra("memberid", CommonTools.getUser().getId());
            }
            // ispublic is true only when status is exactly the string 1; null or any other value
            // gives false.
            intent.putExtra("ispublic", "1".equals(mData.getStatus()));
            // The result comes back to the hosting activity.
            act.startActivityForResult(intent, ChuYouFrag.REQUEST_CODE_CHUYOUSHENGCHENG);
        }
    };

    /**
     * The flag is read at tap time, so it can be set before or after bindData.
     */
    public void setIsMyJounrney(boolean isMyJounrney) {

        this.mIsMyJounrney = isMyJounrney;

    }
}
