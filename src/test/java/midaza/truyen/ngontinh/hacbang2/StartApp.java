/*
 * Starts the app as its launcher would, with the stubs/firebase-data.json tree. It prints the log
 * to standard output and waits until each row on screen has its image. It then draws the whole
 * window with native graphics into target/screen.png.
 */
package midaza.truyen.ngontinh.hacbang2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README), not a test: the host starts the app with the Firebase stand-in
 * reading stubs/firebase-data.json and saves a picture of the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The app's log lines, such as INFO-010 or ERROR-010, go to standard output.
        ShadowLog.stream = System.out;
        System.setProperty("firebase.database.url", new File("stubs/firebase-data.json").toURI().toString());
        MainActivity activity = AppHost.start();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Only the rows laid out on screen, getChildCount of them, are waited for; going from the
        // last one back to 0 leaves the list at its top for the picture.
        for (int position = list.getChildCount() - 1; position >= 0; position--) {
            AppHost.row(activity, position);
        }

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the window's laid-out size, so the picture matches the screen pixel for
        // pixel.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }
}
