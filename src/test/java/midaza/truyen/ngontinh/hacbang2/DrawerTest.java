/*
 * Drives MainActivity's navigation drawer and options menu under Robolectric with no remote tree.
 * It checks what each item does: the activity or intent it starts, the toast it shows, and that
 * exit only closes the drawer. Started intents are read one by one from the shadow activity. Where
 * an item opens a screen of this app, that screen is built from the intent, so its title or texts
 * can be checked.
 */
package midaza.truyen.ngontinh.hacbang2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private MainActivity activity;

    /**
     * With no tree, AppHost.start returns once ERROR-010 is logged, so each test begins from empty
     * preferences and the resource defaults.
     */
    @Before
    public void startTheApp() throws Exception {
        AppHost.useRemoteTree(null);
        activity = AppHost.start();
    }

    /**
     * Fires the drawer item by its id without opening the drawer; flag 0 asks for no extra menu
     * behaviour.
     */
    private void select(int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /**
     * Removes and returns the oldest intent not yet read, or null when none is left, so each call
     * consumes one.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The shares are expected to carry this Play Store page of the app's own package.
     */
    private String storeLink() {
        return "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
    }

    @Test
    public void aboutShowsTheSavedTextsOrTheResourceTexts() {
        select(R.id.nav_about);
        Intent intent = started();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        // Building AboutActivity runs its onCreate, which reads the preferences at that moment;
        // nothing is saved yet, so the guide is the resource text.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.title_about), about.getSupportActionBar().getTitle());
        assertEquals(activity.getString(R.string.v_aboutGuide), ((TextView) about.findViewById(R.id.txtAboutGuide)).getText().toString());

        // A second AboutActivity is built because the first one read the preferences only once, in
        // its onCreate.
        activity.savingPreferencesAboutApp("Hướng dẫn", "Nội dung", "Liên hệ");
        about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("Hướng dẫn", ((TextView) about.findViewById(R.id.txtAboutGuide)).getText().toString());
        assertEquals("Nội dung", ((TextView) about.findViewById(R.id.txtAboutContent)).getText().toString());
        assertEquals("Liên hệ", ((TextView) about.findViewById(R.id.txtAboutContact)).getText().toString());
    }

    @Test
    public void readingToastsTheStoryAndChapterLastOpened() throws Exception {
        select(R.id.nav_reading);
        // Before any story is opened, the first story is expected as the one being read.
        assertEquals("Đang đọc: 1. Ác Quỷ Khát Máu", ShadowToast.getTextOfLatestToast());

        // Row 4 is the fifth story; building StoryActivity saves its title under TITLE_LAST_STORY,
        // which the next reading toast shows.
        AppHost.row(activity, 4).itemView.performClick();
        StoryActivity story = Robolectric.buildActivity(StoryActivity.class, started()).setup().get();
        assertEquals("5. Bạn Gái Hám Tiền Của Tổng Giám Đốc", story.getSupportActionBar().getTitle());
        select(R.id.nav_reading);
        assertEquals("Đang đọc: 5. Bạn Gái Hám Tiền Của Tổng Giám Đốc", ShadowToast.getTextOfLatestToast());

        // A saved chapter title is expected after the story title, joined by " - ".
        activity.getSharedPreferences("appconfig", Context.MODE_PRIVATE).edit().putString("TITLE_LAST_CHAPTER", "Chương 3").commit();
        select(R.id.nav_reading);
        assertEquals("Đang đọc: 5. Bạn Gái Hám Tiền Của Tổng Giám Đốc - Chương 3", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMenuAndTheDrawerOpenSettings() {
        // The options menu's caidat item and the drawer's nav_setting item both lead to
        // SettingActivity.
        shadowOf(activity).clickMenuItem(R.id.caidat);
        Intent intent = started();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.title_setting), setting.getSupportActionBar().getTitle());

        select(R.id.nav_setting);
        assertEquals(SettingActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void moreAppsOpensTheStoreOrItsWebPage() {
        // Without activity checks, any intent counts as started, so the first one carries
        // link_more_app.
        select(R.id.nav_moreApp);
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.link_more_app), intent.getDataString());

        // With checks on, starting an intent that no activity resolves fails; only the web link is
        // registered, so the test expects the item to fall back to link_more_app_http.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.link_more_app_http)));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        select(R.id.nav_moreApp);
        assertEquals(activity.getString(R.string.link_more_app_http), started().getDataString());
    }

    @Test
    public void sharingSendsTheStoreLink() {
        // No text/plain ACTION_SEND handler is registered yet, so the share is expected as an
        // ACTION_VIEW of urlShareFacebook followed by the store link.
        select(R.id.nav_shareFacebook);
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.urlShareFacebook) + storeLink(), intent.getDataString());

        // Registering a text/plain ACTION_SEND handler from the com.facebook.katana package makes
        // the share target that package, with the store link as its text.
        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new android.content.pm.ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), facebook);
        select(R.id.nav_shareFacebook);
        intent = started();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("com.facebook.katana", intent.getPackage());
        assertEquals(storeLink(), intent.getStringExtra(Intent.EXTRA_TEXT));

        // nav_send is expected to send the store link as plain text with no target package
        // checked.
        select(R.id.nav_send);
        intent = started();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals(storeLink(), intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void exitClosesTheDrawerAndStartsNothing() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        select(R.id.nav_exit);
        // The drawer slides shut over the next second's frames; draw the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll moves the drawer to where its scroller ended after the second of frames,
        // so the open check below sees the final state.
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Exit from the drawer starts nothing, while the options menu's thoat item starts
        // ExitActivity, as ExitTest checks.
        assertNull(started());
    }
}
