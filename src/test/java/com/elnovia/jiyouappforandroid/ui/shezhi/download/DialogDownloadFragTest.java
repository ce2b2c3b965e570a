package com.elnovia.jiyouappforandroid.ui.shezhi.download;

import static com.elnovia.jiyouappforandroid.StandInTests.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elnovia.jiyouappforandroid.StandInTests;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.shezhi.SheZhiAct;
import com.elnovia.jiyouappforandroid.ui.shezhi.frag.SheZhiFrag;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The settings' version row asks the stand-in; a newer version (its seed's 2.0 against the
 * app's 1.0) opens the download dialog, whose service fetches the file with progress and
 * hands it to the installer; with none newer the stand-in's message shows and nothing opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogDownloadFragTest {

    @Rule
    public final StandInTests.Clean clean = new StandInTests.Clean();

    private static SheZhiFrag checkVersion(SheZhiAct act) {
        // Clearing first makes getNextStartedService return the download intent and not one
        // started during setup.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // the regions seeding
        act.findViewById(R.id.banbengengxin).performClick();
        return (SheZhiFrag) act.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void newerVersionIsDownloadedWithProgressAndHandedToInstaller() throws Exception {
        SheZhiAct act = Robolectric.buildActivity(SheZhiAct.class).setup().get();
        SheZhiFrag frag = checkVersion(act);
        // The dialog comes only after the version reply, so wait for both downFrag and its dialog.
        idleUntil(() -> frag.downFrag != null && frag.downFrag.getDialog() != null);
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        AppFileDownIS service = Robolectric.buildIntentService(AppFileDownIS.class, download).create().get();
        // onHandleIntent runs the download on the test thread; the idle then delivers its progress
        // and completion to the dialog.
        service.onHandleIntent(download);
        shadowOf(act.getMainLooper()).idle();

        // The progress text must end at 100/100 and the dialog must be closed.
        assertEquals("100/100", frag.downFrag.mJinduTv.getText().toString());
        assertFalse(frag.downFrag.getDialog() != null && frag.downFrag.getDialog().isShowing());
        String file = download.getStringExtra(AppFileDownIS.FILE_PATH);
        // Fetching the same URL again and comparing bytes shows the file at FILE_PATH is exactly
        // what was served.
        try (InputStream served = new URL(download.getStringExtra(AppFileDownIS.URL)).openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(Paths.get(file)));
        }
        // The installer is asked to ACTION_VIEW the saved path as an Android package.
        Intent install = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(file, install.getData().getPath());
    }

    @Test
    public void settingsLeftBeforeTheVersionReplyShowNoDialog() {
        ActivityController<SheZhiAct> screen = Robolectric.buildActivity(SheZhiAct.class).setup();
        List<String> sent = StandInTests.sent();
        SheZhiFrag frag = checkVersion(screen.get());
        // The screen is destroyed before the reply, so downFrag exists but its dialog is never
        // attached.
        screen.pause().stop().destroy();
        idleUntil(() -> !sent.isEmpty());
        assertNull(frag.downFrag.getDialog());
    }

    @Test
    public void noNewerVersionShowsStandInsMessage() throws Exception {
        SheZhiAct act = Robolectric.buildActivity(SheZhiAct.class).setup().get();
        shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName()).versionName = "2.0";
        SheZhiFrag frag = checkVersion(act);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        // Neither a dialog fragment nor a download service is created.
        assertNull(frag.downFrag);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
