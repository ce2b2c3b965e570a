/*
 * Exercises the city page, ChengshiAct, reached as a member reaches it: through a search screen's
 * destination chip, then with the started intent built into a new activity. The public helpers
 * here (logIn, views, texts, shown, next, tap) are also used by other test classes, so they share
 * the same waiting and matching rules. views walks the view tree depth first, shown waits until a
 * view of a class appears, next checks which activity was started before building it, and tap
 * waits for a toast. The h1000dp qualifier gives a tall screen, so the two header rows and all six
 * category rows can be laid out at once, which the child-index lookups rely on.
 */
package com.elnovia.jiyouappforandroid.ui.mudidi;

import static com.elnovia.jiyouappforandroid.StandInTests.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.StandInTests;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.main.wode.WodeShouCangAct;
import com.elnovia.jiyouappforandroid.ui.mudidi.chengshi.HeaderQuguoShoucang;
import com.elnovia.jiyouappforandroid.ui.mudidi.chengshi.ItemChengShi;
import com.elnovia.jiyouappforandroid.ui.sousuo.SouSuoNeiRongYonghuAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view.ItemCongMuDiDiTianJia;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view.ItemCongShouCangTianJia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The city page (ChengshiAct) against the stand-in: its category rows, each opening the list of
 * its own kind (XingqudiaLiebiaonAct), and the been-there and favourite toggles of its header.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ChengshiActTest {

    @Rule
    public final StandInTests.Clean clean = new StandInTests.Clean();

    /** The first start's part (the regions table, from the service it starts), then a member logged in. */
    public static void logIn() throws Exception {
        StandInTests.seedRegions();
        CommonTools.putUser(StandInTests.member("ming@example.com", "小明"));
    }

    /** The views under root that test holds for, depth first. */
    public static List<View> views(View root, Predicate<View> test) {
        List<View> out = new ArrayList<View>();
        // Root is added before its children, so a match always comes after its matching ancestors;
        // for a view that is not a ViewGroup the loop stops at once.
        if (test.test(root)) {
            out.add(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(views(((ViewGroup) root).getChildAt(i), test));
        }
        return out;
    }

    /** The shown non-empty texts under root, in order. */
    public static String texts(View root) {
        List<String> out = new ArrayList<String>();
        // Only views that are shown and have non-empty text count, so hidden labels and blank
        // placeholders never enter the string the tests compare.
        for (View v : views(root, v -> v instanceof TextView && v.isShown() && ((TextView) v).length() > 0)) {
            out.add(((TextView) v).getText().toString());
        }
        // Texts are joined by single spaces, so assertions depend on the visible order of the
        // views.
        return String.join(" ", out);
    }

    /** Waits for views of a class on the activity's screen. */
    public static List<View> shown(Activity act, Class<? extends View> cls) {
        idleUntil(() -> !views(act.getWindow().getDecorView(), cls::isInstance).isEmpty());
        // The tree is searched again after the wait, so the result includes every matching view
        // present at that moment.
        return views(act.getWindow().getDecorView(), cls::isInstance);
    }

    /** Builds the activity that from started last and waits for its views of class row. */
    public static <A extends Activity> ActivityController<A> next(Activity from, Class<A> cls, Class<? extends View> row) {
        // getNextStartedActivity removes the intent it returns, so each start can be taken only
        // once; if nothing was started, getComponent throws a NullPointerException on the null.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        // The intent is built into a real activity and set up, and the method returns only once a
        // view of the row class has appeared.
        ActivityController<A> act = Robolectric.buildActivity(cls, started).setup();
        shown(act.get(), row);
        return act;
    }

    /** Opens 杭州 from the search screen's destination chip. */
    private static ActivityController<ChengshiAct> openHangzhou() {
        SouSuoNeiRongYonghuAct search = Robolectric.buildActivity(SouSuoNeiRongYonghuAct.class).setup().get();
        // The first EditText on the search screen is taken as the query box.
        EditText box = (EditText) views(search.getWindow().getDecorView(), v -> v instanceof EditText).get(0);
        box.setText("杭");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Idling lets the search answer bind; the clickable TextView reading 杭州 is the destination
        // chip.
        shadowOf(search.getMainLooper()).idle();
        views(search.getWindow().getDecorView(), v -> v instanceof TextView && v.hasOnClickListeners()
                && "杭州".equals(((TextView) v).getText().toString())).get(0).performClick();
        return next(search, ChengshiAct.class, ItemChengShi.class);
    }

    @Test
    public void cityPageShowsSixCategoriesEachOpeningItsOwnList() throws Exception {
        logIn();
        ChengshiAct city = openHangzhou().get();
        ListView rows = (ListView) shown(city, ListView.class).get(0);
        // Two header rows sit before the six category rows, so category i is at list position 2 +
        // i.
        assertEquals(2, rows.getHeaderViewsCount());
        // The expected string is the title, the been-there and favourite counts, and each
        // category's count, in layout order.
        assertEquals("杭州 去过 0 收藏 0 景点 2 住宿 1 美食 1 娱乐 1 购物 1 交通 1", texts(city.getWindow().getDecorView()));
        // The header rows open no list.
        rows.performItemClick(rows.getChildAt(1), 1, rows.getItemIdAtPosition(1));
        assertNull(shadowOf(city).getNextStartedActivity());

        // Row i opens the list of the kind it names: 景点 holds the two scenic points, and so on.
        String[] points = {"西湖 灵隐寺", "西湖边客栈", "楼外楼", "宋城", "河坊街", "杭州东站"};
        for (int i = 0; i < 6; i++) {
            // at turns the category index into a list position past the headers.
            int at = rows.getHeaderViewsCount() + i;
            String name = ((TextView) rows.getChildAt(at).findViewById(R.id.fenleimingcheng)).getText().toString();
            rows.performItemClick(rows.getChildAt(at), at, rows.getItemIdAtPosition(at));
            // Each click must start XingqudiaLiebiaonAct, and next fails if any other activity was
            // started.
            XingqudiaLiebiaonAct kind = next(city, XingqudiaLiebiaonAct.class, ItemCongShouCangTianJia.class).get();
            List<String> names = new ArrayList<String>();
            for (View row : shown(kind, ItemCongShouCangTianJia.class)) {
                names.add(((TextView) row.findViewById(R.id.mudidi_mingcheng)).getText().toString());
            }
            // The list's title is the city followed by the category name read off the row; that
            // name is also the failure message.
            assertEquals(name, "杭州" + name, ((TextView) kind.findViewById(R.id.zhongjian_tv_headerview)).getText());
            assertEquals(name, points[i], String.join(" ", names));
        }
    }

    private static String headers(Activity city) {
        return texts(city.findViewById(R.id.quguo)) + " " + texts(city.findViewById(R.id.shoucang));
    }

    private static boolean favourite(Activity city) {
        // The favourite state shows as the activated flag on the header's left view.
        return city.findViewById(R.id.shoucang).findViewById(R.id.header_zuobian).isActivated();
    }

    public static void tap(Activity act, int id, String toast) {
        // Resetting first means the wait sees only this click's toast, not one left over from an
        // earlier tap.
        ShadowToast.reset();
        act.findViewById(id).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void togglesKeepTheirIdsForRemovalAndTheFavouritesListFollows() throws Exception {
        logIn();
        ActivityController<ChengshiAct> city = openHangzhou();
        tap(city.get(), R.id.shoucang, "收藏成功");
        tap(city.get(), R.id.quguo, "添加去过成功");
        // After both adds, each header counts one.
        assertEquals("去过 1 收藏 1", headers(city.get()));
        // The ids from the adds' answers remove them.
        tap(city.get(), R.id.shoucang, "取消收藏成功");
        tap(city.get(), R.id.quguo, "取消去过成功");
        tap(city.get(), R.id.shoucang, "收藏成功");
        assertEquals("去过 0 收藏 1", headers(city.get()));
        city.pause().stop().destroy();

        // Favourites → destinations holds the city; its page again, with the favourite's id from
        // the page's answer.
        ActivityController<WodeShouCangAct> favourites = Robolectric.buildActivity(WodeShouCangAct.class).setup();
        View row = shown(favourites.get(), ItemCongMuDiDiTianJia.class).get(0);
        // The favourites row counts the favourite that was added again and no been-there mark,
        // since that one was removed.
        assertEquals("杭州 1人收藏 0人去过", texts(row));
        row.performClick();
        ActivityController<ChengshiAct> again = next(favourites.get(), ChengshiAct.class, ItemChengShi.class);
        // A second page built from the same intent loads the same favourite id and keeps it after
        // the other page removes it.
        ActivityController<ChengshiAct> stale = Robolectric.buildActivity(ChengshiAct.class, again.getIntent()).setup();
        shown(stale.get(), HeaderQuguoShoucang.class);
        // The page opened from favourites starts activated because its answer already holds the
        // favourite.
        assertTrue(favourite(again.get()));
        tap(again.get(), R.id.shoucang, "取消收藏成功");
        assertEquals("去过 0 收藏 0", headers(again.get()));

        // A page still holding the removed id: the stand-in refuses it and the toggle comes back.
        tap(stale.get(), R.id.shoucang, "收藏不存在");
        // A refused removal leaves the toggle and the count as they were.
        assertTrue(favourite(stale.get()));
        assertEquals("去过 0 收藏 1", headers(stale.get()));

        // Leaving the page tells the favourites list, whose row follows.
        again.pause().stop().destroy();
        // The favourites row was found before the page closed and was not reloaded by the test, so
        // its count dropping to 0 shows that the change reached that screen.
        idleUntil(() -> texts(row).equals("杭州 0人收藏 0人去过"));
    }
}
