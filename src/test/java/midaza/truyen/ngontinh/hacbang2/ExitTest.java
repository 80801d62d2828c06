/*
 * Checks the pacing of the exit interstitial. The options menu's thoat item and the back key show
 * it at most once per interval and start ExitActivity each time. The time shown is kept in
 * "adsconfig" under SAVE_TIME_EXIT, and a remote NONE flag holds the ad back. MyInterval is also
 * checked alone at its boundary.
 */
package midaza.truyen.ngontinh.hacbang2;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @Before
    public void noRemoteTree() throws Exception {
        AppHost.useRemoteTree(null);
    }

    /**
     * -1 means no time was ever saved, since a saved time is a clock reading of zero or more
     * milliseconds.
     */
    private static long adTime(MainActivity activity) {
        return activity.getSharedPreferences("adsconfig", Context.MODE_PRIVATE).getLong("SAVE_TIME_EXIT", -1);
    }

    private static Intent exitStarted(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void theExitItemShowsTheAdOnceAnIntervalAndExitActivityEndsTheApp() throws Exception {
        MainActivity activity = AppHost.start();
        assertEquals(-1, adTime(activity));

        shadowOf(activity).clickMenuItem(R.id.thoat);
        long shown = adTime(activity);
        assertTrue(shown >= 0);
        Intent exit = exitStarted(activity);
        // ExitActivity calls finishAffinity in onCreate, so it is already finishing right after
        // setup.
        assertTrue(Robolectric.buildActivity(ExitActivity.class, exit).setup().get().isFinishing());

        // 30 seconds is less than the default 60-second exit interval, so the second click shows
        // no ad and leaves the saved time as it was.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        shadowOf(activity).clickMenuItem(R.id.thoat);
        assertEquals(shown, adTime(activity));
        exitStarted(activity);
    }

    @Test
    public void backShowsTheAdAgainOnceTheIntervalHasPassed() throws Exception {
        MainActivity activity = AppHost.start();
        activity.onBackPressed();
        long shown = adTime(activity);
        assertTrue(shown >= 0);
        exitStarted(activity);

        // 61 seconds passes the 60-second interval; idleFor moves the clock exactly, so the new
        // time is shown + 61000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        activity.onBackPressed();
        assertEquals(shown + 61000, adTime(activity));
        exitStarted(activity);
    }

    @Test
    public void backWithTheRemoteFlagNoneShowsNoAd() throws Exception {
        AppHost.useRemoteTree("{\"hacbang2\": {\"ADSFLAG\": {\"INTERSTITIAL_MAIN_BACK\": \"NONE\"}}}");
        MainActivity activity = AppHost.start();
        activity.onBackPressed();
        assertEquals(-1, adTime(activity));
        exitStarted(activity);
    }

    @Test
    public void myIntervalHoldsTheNextAdBackForItsSeconds() {
        MyInterval interval = new MyInterval(RuntimeEnvironment.getApplication(), 60, "adsconfig", "SAVE_TIME_EXIT");
        assertTrue(interval.compareAdsTime());
        interval.savingPreferencesAdsTime();
        // 59000 ms is less than 60 * 1000, so the ad is still held. One second more reaches 60000
        // >= 60000, so the boundary itself counts as passed.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(59));
        assertFalse(interval.compareAdsTime());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(interval.compareAdsTime());
    }
}
