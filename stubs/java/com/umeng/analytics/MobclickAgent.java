// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), written for this build; not
// part of the app. It records and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {

    private MobclickAgent() {
    }

    /**
     * Both methods are empty in this stub. Umeng's onResume and onPause start and end the timing
     * of the activity's session for its statistics.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
