package midaza.truyen.ngontinh.hacbang2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as the app runs here: points the Firebase stand-in at a remote tree, starts
 * MainActivity through the manifest's launcher intent and runs the main looper.
 */
final class AppHost {
    /** How many 10 ms steps to wait at most for Firebase or Glide: 20 seconds. */
    private static final int WAIT_STEPS = 2000;

    private AppHost() {
    }

    /** Points the Firebase stand-in at this JSON tree, or at nothing when it is null. */
    static void useRemoteTree(String json) throws Exception {
        if (json == null) {
            System.clearProperty("firebase.database.url");
            return;
        }
        File file = File.createTempFile("firebase", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.database.url", file.toURI().toString());
    }

    /** Starts the launcher activity and runs the main looper until Firebase has answered. */
    @SuppressWarnings("unchecked")
    static MainActivity start() throws Exception {
        // Each start is a new process: no Glide is left from the one before.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        MainActivity activity = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        if (!idleUntil(() -> logged("INFO-010") || logged("ERROR-010"))) {
            throw new AssertionError("Firebase never answered");
        }
        return activity;
    }

    static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Scrolls the story list to this row and waits until Glide has shown its image. */
    static RecyclerView.ViewHolder row(MainActivity activity, int position) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        ImageView image = holder.itemView.findViewById(R.id.profile_image);
        idleUntil(() -> image.getDrawable() != null);
        return holder;
    }

    /** Runs the main looper every 10 ms until done holds or the wait is over; tells which. */
    static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < WAIT_STEPS && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }
}
