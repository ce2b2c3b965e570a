package com.elnovia.jiyouappforandroid;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.StandIns;

/**
 * Shared by the tests that talk to the stand-ins: a clean pair of stand-ins, and idling the paused
 * main looper until an answer has been delivered (Volley and the upload SDK deliver only there).
 */
public final class StandInTests {
    private StandInTests() {
    }

    /** Stops and starts both stand-ins, so the store holds only the seed. */
    public static void freshStandIns() throws IOException {
        StandIns.stop();
        StandIns.start();
    }

    /** Around each test: a clean pair of stand-ins and no cached user (statics outlive a test). */
    public static class Clean extends ExternalResource {
        @Override
        protected void before() throws IOException {
            freshStandIns();
            CommonTools.putUser(null);
        }

        @Override
        protected void after() {
            StandIns.stop();
            CommonTools.putUser(null);
        }
    }

    /** Runs the main looper until done holds; fails after 10 s. */
    public static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("nothing delivered within 10 s");
            }
            try {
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
            idleUntil(() -> deliveries > 0);
            return this;
        }
    }
}
