package com.elnovia.jiyouappforandroid;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.elnovia.jiyouappforandroid.database.DbIntentService;
import com.elnovia.jiyouappforandroid.entity.EChuYou;
import com.elnovia.jiyouappforandroid.entity.EMudidi;
import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.entity.EXingqudian;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.widget.LazyListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandIns;

/**
 * Shared by the tests that talk to the stand-ins: a clean pair of stand-ins, idling the paused
 * main looper until an answer has been delivered (Volley and the upload SDK deliver only there),
 * members and trips made on the stand-in, and opening the activity a screen started.
 */
public final class StandInTests {
    private StandInTests() {
    }

    /** Stops and starts both stand-ins, so the store holds only the seed. */
    public static void freshStandIns() throws IOException {
        StandIns.stop();
        StandIns.start();
    }

    /** Around each test: clean stand-ins, no cached user or summary (statics outlive a test). */
    public static class Clean extends ExternalResource {
        @Override
        protected void before() throws IOException {
            freshStandIns();
            // Null clears the cached user, so screens built by the next test see a logged-out app
            // unless the test logs in itself.
            CommonTools.putUser(null);
            CommonTools.putJWodeChuYou(null);
        }

        @Override
        protected void after() {
            StandIns.stop();
            CommonTools.putUser(null);
            CommonTools.putJWodeChuYou(null);
        }
    }

    /** A member registered on the backend stand-in, with the password 123456. */
    public static EUser member(String email, String nickname) throws Exception {
        Reply<EUser> registered = new Reply<EUser>();
        // Register answers with the new member as an EUser; its id is what trip() needs as
        // memberId.
        GetDataManager.post("_c=Member&_a=Register", new JSONObject().put("email", email)
                .put("password", "e14fcd72fc01736928c70c08a0328de5").put("nickname", nickname),
                registered, EUser.class, null);
        return registered.await().response;
    }

    /** A public trip of a member to one city of Zhejiang, 1-2 May 2025. */
    public static EChuYou trip(String memberId, String name, String cityId) throws Exception {
        // Dest carries a single destination; only cityId varies between trips, while province,
        // county and coordinates stay fixed.
        JSONArray dest = new JSONArray().put(new JSONObject().put("provinceid", "4").put("cityid", cityId)
                .put("countyid", "0").put("latitude", "30.28").put("longitude", "120.15"));
        Reply<EChuYou> created = new Reply<EChuYou>();
        GetDataManager.post("_c=Journey&_a=NewJourney", new JSONObject().put("name", name)
                .put("description", "周末").put("tag", "").put("startdate", "2025-05-01")
                .put("enddate", "2025-05-02").put("ispublic", "1").put("memberid", memberId).put("Dest", dest),
                created, EChuYou.class, null);
        return created.await().response;
    }

    /** One call to the backend stand-in; its data as text. */
    public static String call(String action, JSONObject params) {
        Reply<String> done = new Reply<String>();
        // Asking for String.class hands the caller the envelope's data as text instead of an
        // entity, to parse or compare as it likes.
        GetDataManager.post(action, params, done, String.class, null);
        return done.await().response;
    }

    /** The activity the given one started last, created and shown as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity consumes the intent it returns; with nothing started it is null
        // and the dereference below throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class is looked up by the component's name, so the cast to T is unchecked and a
        // wrong T fails only where the caller uses the result.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, and the intent
        // passed in is what the activity's getIntent() returns.
        T act = Robolectric.buildActivity(cls, intent).setup().get();
        // Idling afterwards lets work the activity posted during setup run before the test looks
        // at it.
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    /** The list of a BaseRefreshListFrag's view. */
    public static ListView list(View fragView) {
        // The list_refresh view is a LazyListView; getRefreshableView gives the ListView inside it
        // that holds the rows.
        return ((LazyListView) fragView.findViewById(R.id.list_refresh)).getRefreshableView();
    }

    /** What a list's rows show first: trips, members, places and points by name; no headers. */
    public static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        // getItemAtPosition covers header and footer positions too; their items are none of the
        // four entity types and are skipped.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof EChuYou) {
                names.add(((EChuYou) item).getName());
            } else if (item instanceof EUser) {
                names.add(((EUser) item).getNickName());
            } else if (item instanceof EMudidi) {
                names.add(((EMudidi) item).getPlace());
            } else if (item instanceof EXingqudian) {
                names.add(((EXingqudian) item).getName());
            }
        }
        return names;
    }

    /** As a finger would: the list lays its last row out, which asks for the next page if any. */
    public static void scrollToEnd(ListView list) {
        // Example: 12 rows plus one footer give getCount 13, so the selection is 11, the last data
        // row.
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount()); // a footer takes no selection
        // Advancing the paused looper by 100 ms runs the layout pass and scroll callbacks the
        // selection posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper until done holds; fails after 30 s. */
    public static void idleUntil(BooleanSupplier done) {
        // Wall-clock time, not looper time: answers come from other threads, so the loop must
        // really wait for them to be posted.
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            // idle() runs only what is already queued; an answer posted after it returns is picked
            // up on the next pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // The deadline is checked after done, so an answer that lands on the last pass still
            // counts.
            if (System.currentTimeMillis() > deadline) {
                fail("nothing delivered within 30 s");
            }
            try {
                // A short sleep gives the network threads time to post their answer instead of
                // spinning.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** One GetDataManager request's outcome; await() idles until it is delivered. */
    public static class Reply<T> implements IVolleyResponse<T> {
        public T response;
        public VolleyError error;
        /**
         * Counts both kinds of callback, so a test can assert 1 to show a request ended exactly
         * once and not with both a response and an error.
         */
        public int deliveries;

        @Override
        public void onResponse(T response) {
            this.response = response;
            deliveries++;
        }

        @Override
        public void onErrorListener(VolleyError error) {
            this.error = error;
            deliveries++;
        }

        public Reply<T> await() {
            // Returns as soon as either callback has fired; response or error is set and the other
            // stays null.
            idleUntil(() -> deliveries > 0);
            return this;
        }
    }

    /** Posts action with the keys and values given in turn; its data as text. */
    public static String post(String action, Object... keysAndValues) throws Exception {
        JSONObject p = new JSONObject();
        // Keys sit at even indexes with their values right after, e.g. post(a, "page", 1,
        // "pagecount", 2) sends {page:1, pagecount:2}; an odd count reads past the array and
        // throws.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            p.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return call(action, p);
    }

    /** Runs the regions seeding the application's start queued (DbIntentService). */
    public static void seedRegions() throws Exception {
        // The application's onCreate queued the seeding service; this consumes that intent, so a
        // second call finds null.
        Intent seed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // onHandleIntent is protected on IntentService, so it is looked up there and made
        // accessible, and the seeding runs on this thread instead of the service's worker.
        Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(Robolectric.buildIntentService(DbIntentService.class, seed).create().get(), seed);
    }

    /** From now on, each request the app sends, as "URL body" (the body only for a POST). */
    public static List<String> sent() {
        // Synchronized because the finished listener may run on another thread while the test
        // reads the list.
        final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
        // The listener stays on the shared queue from now on and records a request only once it
        // finishes, so one still in flight is not listed yet.
        GetDataManager.getQueue().addRequestFinishedListener(request -> {
            try {
                byte[] body = request.getBody();
                // Decoding the URL lets GET params, Chinese values included, read as the test
                // passed them.
                sent.add(URLDecoder.decode(request.getUrl(), "UTF-8") + (body == null ? "" : " " + new String(body, "UTF-8")));
            } catch (AuthFailureError | UnsupportedEncodingException e) {
                throw new AssertionError(e);
            }
        });
        return sent;
    }

    /** How many of the requests sent (as sent() lists them) contain part. */
    public static int count(List<String> sent, String part) {
        int n = 0;
        // Iterates over a copy so requests finishing meanwhile can't change the list mid-loop.
        for (String s : new ArrayList<String>(sent)) {
            n += s.contains(part) ? 1 : 0;
        }
        return n;
    }

    /** The first shown view of class cls in the tree under view, depth first. */
    public static <T extends View> T first(View view, Class<T> cls) {
        // isShown needs the view and all its ancestors visible and attached; a hidden match is
        // passed over, and its children fail the same test.
        if (cls.isInstance(view) && view.isShown()) {
            return cls.cast(view);
        }
        // The instanceof test sits in the loop condition, so a plain View has no children to visit
        // and yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
