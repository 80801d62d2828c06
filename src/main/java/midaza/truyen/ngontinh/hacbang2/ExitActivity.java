package midaza.truyen.ngontinh.hacbang2;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The app's exit: finishes every activity of the app's task.
 */
public class ExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAffinity();
    }
}
