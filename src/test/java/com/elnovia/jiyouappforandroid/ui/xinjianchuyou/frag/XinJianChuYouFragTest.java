/*
 * Drives the new-trip form through the app's own screens under Robolectric and checks its
 * validation, its city and date pickers, the saved trip and the refreshed Trips list. The regions
 * table and the signed-in member must exist before MainAct is built, and every step then waits on
 * the main looper, through idleUntil or idle(), for posted or background work to finish. The
 * helpers act on the form the way a user would. pickCity clicks a suggestion, dateDialog opens a
 * date dialog and checks its title, pick confirms a date, and text reads a hint.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag;

import static com.elnovia.jiyouappforandroid.StandInTests.idleUntil;
import static com.elnovia.jiyouappforandroid.StandInTests.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.StandInTests;
import com.elnovia.jiyouappforandroid.StandInTests.Reply;
import com.elnovia.jiyouappforandroid.entity.EChuYou;
import com.elnovia.jiyouappforandroid.entity.EMudidi;
import com.elnovia.jiyouappforandroid.entity.JChuyouXiangqing;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.main.MainAct;
import com.elnovia.jiyouappforandroid.ui.main.chuyou.AdapterChuYou;
import com.elnovia.jiyouappforandroid.ui.main.chuyou.ChuYouFrag;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.XinJianChuYouAct;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.ArrayList;
import java.util.List;


/**
 * From the Trips tab: the form's checks stop the first missing field with its hint; cities come
 * from the regions table through the suggestions, dates through the date dialogs (the end one
 * going no earlier than the start); Journey&NewJourney gets them as the stand-in reads them back,
 * and the new trip heads the Trips list.
 */
@RunWith(RobolectricTestRunner.class)
public class XinJianChuYouFragTest {

    @Rule
    public final StandInTests.Clean clean = new StandInTests.Clean();

    /**
     * Types into the destination box and clicks the only suggestion. Waiting for exactly one
     * suggestion checks that the typed character matches one region, and waiting for one child
     * makes sure the row view exists before it is clicked.
     */
    private static void pickCity(XinJianChuYouFrag frag, String typed) {
        MultiAutoCompleteTextView box = (MultiAutoCompleteTextView) frag.mView.findViewById(R.id.edit_view_mudidi);
        box.requestFocus();
        // append keeps the cities picked earlier in the box, so the second call adds to the first.
        box.append(typed);
        box.showDropDown();
        // This is the popup that showDropDown just opened.
        ListView shown = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        idleUntil(() -> shown.getCount() == 1 && shown.getChildCount() == 1);
        shown.performItemClick(shown.getChildAt(0), 0, 0);
    }

    /** Opens the date view's dialog; returns it with its title checked. */
    private static DatePickerDialog dateDialog(View dateView, String title) {
        dateView.performClick();
        // Runs the work the click posted, so the dialog is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The title tells the start dialog from the end one, so a wrong view wiring fails here.
        assertEquals(title, shadowOf(dialog).getTitle());
        return dialog;
    }

    private static void pick(DatePickerDialog dialog, int year, int month, int day) {
        // DatePicker months start at zero, so pick(..., 2025, 5, 1) sets index 4, which is May.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    @Test
    public void newTripFromTheTripsTabIsCheckedSentAndHeadsTheList() throws Exception {
        // Regions are seeded and the member is stored before the activity starts, so the form can
        // suggest cities and the save can carry the member.
        StandInTests.seedRegions();
        CommonTools.putUser(StandInTests.member("ming@example.com", "小明"));
        List<String> sent = StandInTests.sent();
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        main.findViewById(R.id.chuyou_tabs_view).performClick();
        // sent holds the requests made so far; the Trips tab has loaded once its list request
        // appears.
        idleUntil(() -> sent.toString().contains("GetMyJourneyPageList"));
        // The tab is found by the tag the app gives it, which is the text of its class.
        ChuYouFrag tripsTab = (ChuYouFrag) main.getSupportFragmentManager().findFragmentByTag(ChuYouFrag.class.toString());
        ((ViewGroup) tripsTab.getView().findViewById(R.id.youbian_llayout_headerview)).getChildAt(0).performClick();
        XinJianChuYouAct act = next(main);
        XinJianChuYouFrag frag = act.mXinJianChuYou;
        View form = frag.mView;
        View submit = ((ViewGroup) act.findViewById(R.id.youbian_llayout_headerview)).getChildAt(0);
        // The tag options load asynchronously, and the tag click further down needs them.
        idleUntil(() -> frag.chuyoubiaoqian.getData() != null);

        // Each submit stops at the first missing field.
        List<String> hints = new ArrayList<String>();
        submit.performClick();
        hints.add(text(form, R.id.shuru_tishi_tv));
        frag.mingcheng.setEdText("江南五日");
        submit.performClick();
        hints.add(text(form, R.id.tishi_view_duohangshurukuang));
        frag.miaoshu.setEdText("看湖吃海鲜");
        submit.performClick();
        hints.add(text(form, R.id.tishi_view_mudidi));
        pickCity(frag, "杭");
        pickCity(frag, "宁");
        submit.performClick();
        hints.add(text(form, R.id.tishi_view_riqi));
        assertEquals("[请输入出游名称, 请输入出游描述, 请添加目的地, 请选择出游日期]", hints.toString());

        pick(dateDialog(form.findViewById(R.id.kaishi_view_riqi), "开始时间"), 2025, 5, 1);
        DatePickerDialog end = dateDialog(form.findViewById(R.id.jieshu_view_riqi), "结束时间");
        // Month index 3 with day 28 is April 28, which is before the May 1 start. The picker keeps
        // the day at 1, which shows that the end dialog's minimum date follows the chosen start.
        end.updateDate(2025, 3, 28);
        assertEquals(1, end.getDatePicker().getDayOfMonth()); // no earlier than the start
        pick(end, 2025, 5, 5);
        ((ViewGroup) frag.chuyoubiaoqian.findViewById(R.id.llayout_view_duohangshurukuang)).getChildAt(0).performClick();
        submit.performClick();
        // The form activity finishes only after a successful save.
        idleUntil(act::isFinishing);

        // The activity started after the save carries the new trip's id.
        String tripId = next(act).getIntent().getStringExtra("chuyouid");
        Reply<JChuyouXiangqing> info = new Reply<JChuyouXiangqing>();
        GetDataManager.get("_c=Journey&_a=GetJourneyInfo", new JSONObject().put("journeyid", tripId)
                .put("memberid", CommonTools.getUser().getId()), info, JChuyouXiangqing.class, null);
        // await blocks until GetJourneyInfo answers; the trip is read through the same request
        // path the app uses.
        JChuyouXiangqing trip = info.await().response;
        // ispublic is 1 even though the test never sets it, so it comes from the form's default.
        assertEquals("江南五日 看湖吃海鲜 2025-05-01 2025-05-05 自驾, 1", trip.getName() + " " + trip.getDescription()
                + " " + trip.getStartdate() + " " + trip.getEnddate() + " " + trip.getTag() + " " + trip.getIspublic());
        List<String> dests = new ArrayList<String>();
        for (EMudidi d : trip.getDests()) {
            dests.add(d.getCityId() + " " + d.getPlace() + " " + d.getLongitude() + " " + d.getLatitude());
        }
        // The order of the destinations in the reply is not relied on. Natural sorting puts city
        // 383 before 384.
        dests.sort(null);
        assertEquals("[383 杭州 120.153576 30.287459, 384 宁波 121.549792 29.868388]", dests.toString());

        ListView trips = StandInTests.list(tripsTab.getView());
        EChuYou first = ((AdapterChuYou) trips.getAdapter()).getData().get(0);
        // The place field joins the city names with a comma, in the order they were picked.
        assertEquals(tripId + " 江南五日 杭州,宁波", first.getId() + " " + first.getName() + " " + first.getPlace());
    }
}
