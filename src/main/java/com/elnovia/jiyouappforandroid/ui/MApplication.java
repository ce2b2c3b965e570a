/*
 * Sets up the app's shared services once at process start and fills static fields that other
 * classes read without a context: display metrics, resource strings and the image folder path. The
 * order of calls in onCreate matters. Preferences are ready before createDb reads its seed flag,
 * metrics are ready before header layouts size themselves, and CommonTools gets the application
 * before asset or upload helpers use it. createFile fixes TUPIANWENJIANJIA, which IO reads when
 * its class loads.
 */
package com.elnovia.jiyouappforandroid.ui;

import android.app.Application;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.elnovia.jiyouappforandroid.database.ConfigPreferences;
import com.elnovia.jiyouappforandroid.database.DbIntentService;
import com.elnovia.jiyouappforandroid.entity.ERegions;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.dengluzhuce.third.TencentLogin;
import com.elnovia.util.downloadimage.ImageCache;
import com.elnovia.widgt.XuToast;
import com.amap.api.maps2d.MapsInitializer;

import java.io.File;

public class MApplication extends Application {
    private static final String CITY_LIST_TABLE = "CityListTable";
    /**
     * Screen metrics, set in initDisplayMetrics; they stay null until onCreate has run.
     */
    public static DisplayMetrics metrics;
    public boolean dituchushihuachenggong;
    public static String caoZuoChenggong;
    public int qingqiucishu;

    /**
     * These message strings, like caoZuoChenggong above, are filled from resources in
     * initApplicationStr and are null before onCreate.
     */
    public static String netWorkError;
    public static String netWorkTimeOut;

    private static final String JIYOUPICTURE = "jiyoupicture";
    /**
     * Absolute path of the image disk cache folder, set by createFile at the end of onCreate.
     */
    public static String TUPIANWENJIANJIA;
    /**
     * 上传图片失败的message
     */
    public static String tupianShangchuanShibai;
    /**
     * 上传图片完成的message
     */
    public static String tupianShangchuanChenggong;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because createDb and CommonTools read and write ConfigPreferences.
        ConfigPreferences.init(this);
        // The map SDK's network use follows a boolean resource instead of being fixed in code.
        MapsInitializer.setNetworkEnable(getResources().getBoolean(R.bool.map_network_enabled));
        initApplicationStr();
        initDisplayMetrics();
        XuToast.init(this);
        GetDataManager.init(this);
        createDb();
        CommonTools.setApplication(this);
        TencentLogin.setApplication(this);
        createFile();
    }

    private void createFile() {
        // The folder comes from ImageCache's disk cache location under the name jiyoupicture;
        // mkdirs creates any missing parent folders.
        TUPIANWENJIANJIA = ImageCache.getDiskCacheDir(this, JIYOUPICTURE).getAbsolutePath();
        File file = new File(TUPIANWENJIANJIA);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Seeds the place list table from the citylist.txt asset until a start's insert has finished:
     * the service stores the flag once its insert is committed.
     */
    private void createDb() {
        DbIntentService.init(this);
        //判断地点列表数据库有无数据
        boolean has = ConfigPreferences.getBoolean(CITY_LIST_TABLE, false);
        // The flag defaults to false, so the seeding request is sent again on every start until
        // the service has stored it.
        if (!has) {
            //创建地点列表数据库
            String tableName = new ERegions().getTableNames()[0];
            DbIntentService.startIntentService(
                    DbIntentService.createIntentByAssetsPath(DbIntentService.IntentCmd.INSERT,
                            "citylist.txt",
                            tableName).putExtra(DbIntentService.EXTRA_DONE_FLAG, CITY_LIST_TABLE));
        }
    }

    //显示尺寸
    private void initDisplayMetrics() {
        Resources rs = getResources();
        // Keeps the Resources' own DisplayMetrics object, not a snapshot.
        metrics = rs.getDisplayMetrics();
    }

    private void initApplicationStr() {
        netWorkError = getString(R.string.network_error);
        netWorkTimeOut = getString(R.string.newwork_timeout);
        caoZuoChenggong = getString(R.string.caozuochenggong);
        tupianShangchuanShibai = getString(R.string.tupianshangchuanshibai);
        tupianShangchuanChenggong = getString(R.string.tupianshangchuanchenggong);
    }
}
