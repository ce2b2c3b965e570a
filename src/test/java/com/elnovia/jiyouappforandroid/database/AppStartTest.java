/*
 * Exercises the regions database from the application's start: MApplication.onCreate queues
 * DbIntentService until seeding is recorded, the test runs the service's onHandleIntent itself,
 * and XuSQLiteOpenHelper.query then streams matching rows to an ICursorListener. Each query
 * reports rows through getCursor and ends with queryEndWithCursorIsHasData telling whether any
 * came back. The selections and orderings are the ones the app's screens send, so a change to the
 * seeding or the query helper shows up as a different row list.
 */
package com.elnovia.jiyouappforandroid.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import com.elnovia.jiyouappforandroid.entity.ERegions;
import com.elnovia.jiyouappforandroid.ui.MApplication;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The application's start: the regions table is seeded once from citylist.txt through
 * DbIntentService, and the app's own queries read it back.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartSeedsRegionsOnceAndSearchFindsCity() {
        // Robolectric has already run the application's onCreate before the test body, which is
        // why a service is waiting.
        MApplication app = (MApplication) RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        Intent seed = shadowApp.getNextStartedService();
        assertNotNull(seed);
        assertEquals(DbIntentService.class.getName(), seed.getComponent().getClassName());
        // A start whose seeding never ran (the process was killed) is followed by one that seeds.
        shadowApp.clearStartedServices();
        app.onCreate();
        seed = shadowApp.getNextStartedService();
        assertNotNull(seed);

        DbIntentService service = Robolectric.buildIntentService(DbIntentService.class, seed).create().get();
        // Called directly on the test thread, so the table is filled before the query below.
        service.onHandleIntent(seed);

        // The query SouSuoNeiRongFrag makes for a typed city name.
        final List<String> names = new ArrayList<String>();
        final boolean[] hasData = new boolean[1];
        XuDbQueryParams params = new XuDbQueryParams();
        params.setColumns(new String[]{"region_id", "region_name"});
        // Both conditions must hold, so a single row shows exactly one seeded region of type 2
        // contains the character.
        params.setSelection("region_type == 2 AND region_name LIKE '%杭%'");
        // getTableNames()[0] is the regions table ERegions declares.
        new XuSQLiteOpenHelper(app).query(new ERegions().getTableNames()[0], params, new ICursorListener() {
            @Override
            public void getCursor(Cursor c) {
                names.add(c.getString(0) + " " + c.getString(1));
            }

            @Override
            public void queryEndWithCursorIsHasData(boolean has) {
                hasData[0] = has;
            }
        });
        // Each row reads id then name, as the column list orders them.
        assertEquals("[383 杭州]", names.toString());
        assertEquals(true, hasData[0]);

        // A second start finds the flag and queues nothing.
        shadowApp.clearStartedServices();
        app.onCreate();
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void queriesByIdListInBothFormsAndEmptyResult() {
        MApplication app = (MApplication) RuntimeEnvironment.getApplication();
        Intent seed = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(DbIntentService.class, seed).create().get().onHandleIntent(seed);
        String table = new ERegions().getTableNames()[0];

        // BianJiChuYouFrag compares region_id to bare numbers, TianJiaXingChengCongMuDiDiFrag to
        // quoted ones; both keep the order the case expression gives.
        for (String ids : new String[]{"384,383,0", "'384','383',0"}) {
            final List<String> names = new ArrayList<String>();
            XuDbQueryParams params = new XuDbQueryParams();
            params.setColumns(new String[]{"region_name"});
            params.setSelection("region_id in(" + ids + ")");
            // The case expression ranks 384 first and 383 second, so rows follow the list rather
            // than the table's order.
            params.setOrderBy("case region_id when 384 then 1 when 383 then 2 end;");
            new XuSQLiteOpenHelper(app).query(table, params, new ICursorListener() {
                @Override
                public void getCursor(Cursor c) {
                    names.add(c.getString(0));
                }

                @Override
                public void queryEndWithCursorIsHasData(boolean has) {
                }
            });
            assertEquals("[宁波, 杭州]", names.toString());
        }

        // Starts true and is cleared if any row arrives or the end reports data, so true at the
        // end proves both no rows and has == false.
        final boolean[] ended = {true};
        XuDbQueryParams none = new XuDbQueryParams();
        none.setColumns(new String[]{"region_name"});
        none.setSelection("region_type == 2 AND region_name LIKE '%不存在%'");
        new XuSQLiteOpenHelper(app).query(table, none, new ICursorListener() {
            @Override
            public void getCursor(Cursor c) {
                ended[0] = false;
            }

            @Override
            public void queryEndWithCursorIsHasData(boolean has) {
                ended[0] = ended[0] && !has;
            }
        });
        assertEquals(true, ended[0]);
    }

    @Test
    public void absentUserIsNullSoMainActStartsLoggedOut() {
        // Neither the stored entry nor the cached user exists on a fresh start, the state MainAct
        // treats as logged out.
        assertNull(ConfigPreferences.getString("Config_User", null));
        assertNull(CommonTools.getUser());
    }
}
