/*
 * Checks how the hacbang2 tree from Firebase is copied into the "appconfig" and "adsconfig"
 * preferences when MainActivity starts. It also checks what is kept when a value is empty, too
 * short, not a whole number, missing, or arrives after the screen has closed. Each test points
 * firebase.database.url at a temp JSON file, at nothing, or at a local HTTP server before it
 * starts the app. It then reads both preference files.
 */
package midaza.truyen.ngontinh.hacbang2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsTest {

    @Test
    public void theRemoteTreeIsCopiedIntoThePreferences() throws Exception {
        // Numbers come both as JSON numbers and as strings: INTERVAL_EXIT 30 is expected as the
        // string "30", and INTERVAL_STORY "45" as the int 45.
        AppHost.useRemoteTree("{\"hacbang2\": {"
                + "\"APPSTATUS\": {\"STATUS\": \"0\", \"SHOW_BUTTON\": \"\"},"
                + "\"ADSFLAG\": {\"INTERSTITIAL_MAIN_EXIT\": \"21\", \"INTERVAL_EXIT\": 30, \"INTERVAL_STORY\": \"45\", \"INTERSTITIAL_CHAPTER_COUNT\": 7},"
                + "\"ADMOB\": {\"APP_ID\": \"ca-app-pub\", \"BANNER_STORY\": \"ca-app-pub-1/2\"},"
                + "\"RATE\": {\"URI_MORE_APP\": \"market://search?q=pub:Other\"},"
                + "\"ABOUT\": {\"GUIDE\": \"Hướng dẫn mới\"}}}");
        MainActivity activity = AppHost.start();
        SharedPreferences app = activity.getSharedPreferences("appconfig", Context.MODE_PRIVATE);
        SharedPreferences ads = activity.getSharedPreferences("adsconfig", Context.MODE_PRIVATE);

        assertEquals("Hướng dẫn mới", app.getString("SAVE_ABOUT_GUIDE", null));
        // Keys that the tree lacks are still saved, with their resource defaults, as
        // SAVE_ABOUT_CONTENT shows here.
        assertEquals(activity.getString(R.string.v_aboutContent), app.getString("SAVE_ABOUT_CONTENT", null));
        assertEquals("0", app.getString("APP_STATUS_FLAG", null));
        // An empty remote value keeps the current one.
        assertEquals(activity.getString(R.string.txt_show_button), app.getString("APP_STATUS_SHOW_BUTTON", null));
        assertEquals("market://search?q=pub:Other", app.getString("SAVE_URI_MORE_APP", null));
        // RATE carries no URI_RATE_APP, so the rate link is expected to default to the market page
        // of this package.
        assertEquals("market://details?id=" + activity.getPackageName(), app.getString("SAVE_URI_RATE_APP", null));

        assertEquals("21", ads.getString("SAVE_ADS_FLAG_INTERSTITIAL_EXIT", null));
        assertEquals("30", ads.getString("SAVE_ADS_FLAG_INTERVAL_EXIT", null));
        assertEquals(45, ads.getInt("SAVE_ADS_FLAG_INTERVAL_STORY", 0));
        assertEquals(7, ads.getInt("SAVE_ADS_FLAG_INTERSTITIAL_CHAPTER_COUNT", 0));
        // An id of 10 characters or fewer keeps the current one.
        assertEquals(activity.getString(R.string.admob_app), ads.getString("SAVE_ADMOB_APP_ID", null));
        // "ca-app-pub" has exactly 10 characters and is dropped; "ca-app-pub-1/2" has 14 and is
        // taken.
        assertEquals("ca-app-pub-1/2", ads.getString("SAVE_ADMOB_BANNER_STORY_ID", null));
    }

    @Test
    public void aMissingOrBrokenSourceChangesNothing() throws Exception {
        // null leaves no source at all, and the second tree is cut-off JSON. Both are expected to
        // log ERROR-010 and leave both files empty, while the list still shows its 68 stories.
        for (String tree : new String[]{null, "{\"hacbang2\": "}) {
            AppHost.useRemoteTree(tree);
            MainActivity activity = AppHost.start();
            assertTrue(AppHost.logged("ERROR-010"));
            assertTrue(activity.getSharedPreferences("appconfig", Context.MODE_PRIVATE).getAll().isEmpty());
            assertTrue(activity.getSharedPreferences("adsconfig", Context.MODE_PRIVATE).getAll().isEmpty());
            assertFalse(activity.isFinishing());
            assertEquals(68, ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        }
    }

    @Test
    public void aNumberThatIsNoNumberKeepsTheCurrentOne() throws Exception {
        // "abc" and "7.5" are not whole numbers, so the defaults 60 and 10 stay; the JSON number
        // 45 is taken.
        AppHost.useRemoteTree("{\"hacbang2\": {\"ADSFLAG\": {\"INTERVAL_EXIT\": \"abc\", \"INTERSTITIAL_CHAPTER_COUNT\": \"7.5\", \"INTERVAL_STORY\": 45}}}");
        // The second start reads the interval that the first one saved.
        for (int start = 0; start < 2; start++) {
            SharedPreferences ads = AppHost.start().getSharedPreferences("adsconfig", Context.MODE_PRIVATE);
            assertEquals("60", ads.getString("SAVE_ADS_FLAG_INTERVAL_EXIT", null));
            assertEquals(10, ads.getInt("SAVE_ADS_FLAG_INTERSTITIAL_CHAPTER_COUNT", 0));
            assertEquals(45, ads.getInt("SAVE_ADS_FLAG_INTERVAL_STORY", 0));
        }
    }

    @Test
    public void aClosedScreenTakesNoLaterRemoteTree() throws Exception {
        // asked tells the test that the app's request reached the server; closed holds the reply
        // back until the screen is destroyed.
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch closed = new CountDownLatch(1);
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.countDown();
            try {
                closed.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] tree = "{\"hacbang2\": {\"APPSTATUS\": {\"STATUS\": \"0\"}}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, tree.length);
            exchange.getResponseBody().write(tree);
            exchange.close();
        });
        server.start();
        try {
            System.setProperty("firebase.database.url", "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/");
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            // The tree is asked for once the screen's listener is registered.
            assertTrue(AppHost.idleUntil(() -> asked.getCount() == 0));
            // The screen is destroyed while its request is still unanswered; once the reply is
            // released, it is expected to be neither logged as INFO-010 nor saved.
            screen.pause().stop().destroy();
            closed.countDown();
            // Half a second gives the reply time to arrive and be posted to the main looper, which
            // idle then runs.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(AppHost.logged("INFO-010"));
            assertTrue(screen.get().getSharedPreferences("appconfig", Context.MODE_PRIVATE).getAll().isEmpty());
        } finally {
            // Stops the server at once, even when an assertion failed.
            server.stop(0);
        }
    }
}
