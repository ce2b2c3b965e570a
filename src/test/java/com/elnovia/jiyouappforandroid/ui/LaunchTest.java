/*
 * Checks IndexAct's timed routing: splash() builds the splash, shows nothing is started just
 * before 3 s of looper time, and that by then it has finished and started one activity. The first
 * test follows the guide's skip button into MainAct and then shows a second splash goes straight
 * there. The second checks that pressing back or recreating the splash still opens only one guide.
 */
package com.elnovia.jiyouappforandroid.ui;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.ui.main.MainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The splash routes a first start to the guide, which leads on to MainAct; from then on the
 * splash goes straight to MainAct.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static Intent splash() {
        IndexAct index = Robolectric.buildActivity(IndexAct.class).setup().get();
        // 2900 ms falls just short of the route, so nothing may be started yet; the next 100 ms
        // crosses it.
        ShadowLooper.idleMainLooper(2900, MILLISECONDS);
        assertNull(shadowOf(index).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        assertTrue(index.isFinishing());
        // Consumes the started intent, handing callers the one activity the splash chose.
        return shadowOf(index).getNextStartedActivity();
    }

    private static View findText(View view, String text) {
        // contentEquals compares the text as a CharSequence, which may be a Spanned rather than a
        // String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void firstStartShowsGuideThenLaterStartsGoStraightToMain() {
        Intent guide = splash();
        assertEquals(YinDaoYe.class.getName(), guide.getComponent().getClassName());

        YinDaoYe yinDaoYe = Robolectric.buildActivity(YinDaoYe.class, guide).setup().get();
        // The skip button is found by its label; if the text changes or it is no TextView,
        // findText returns null and the click throws.
        findText(yinDaoYe.getWindow().getDecorView(), yinDaoYe.getString(R.string.yindaoye_tiaoguo)).performClick();
        assertEquals(MainAct.class.getName(), shadowOf(yinDaoYe).getNextStartedActivity().getComponent().getClassName());
        assertTrue(yinDaoYe.isFinishing());

        // A new splash in the same run now routes to MainAct, so finishing the guide is remembered
        // across activities.
        assertEquals(MainAct.class.getName(), splash().getComponent().getClassName());
    }

    @Test
    public void splashLeftByBackOrRecreatedOpensOneGuideOnly() {
        IndexAct left = Robolectric.buildActivity(IndexAct.class).setup().get();
        // Leaving by back must drop the pending route; the null for left below shows it started
        // nothing.
        left.onBackPressed();
        ActivityController<IndexAct> rotated = Robolectric.buildActivity(IndexAct.class).setup();
        // recreate() destroys the first instance and builds another, whose own timer should do the
        // routing.
        IndexAct recreated = rotated.recreate().get();
        // 3000 ms of looper time passes the splash delay for every pending callback.
        ShadowLooper.idleMainLooper(3000, MILLISECONDS);
        // The started activities are the application's: one guide, from the recreated splash.
        assertEquals(YinDaoYe.class.getName(), shadowOf(recreated).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(left).getNextStartedActivity());
    }
}
