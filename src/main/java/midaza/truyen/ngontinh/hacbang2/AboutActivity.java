/*
 * Fills the about screen's three text views from the "appconfig" preferences, each falling back to
 * its own string resource when its key was never saved.
 */
package midaza.truyen.ngontinh.hacbang2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the about texts that MainActivity saves from Firebase, or the resource texts before any
 * were saved.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // Each key falls back on its own, so if only SAVE_ABOUT_GUIDE was saved, the saved guide
        // shows beside the resource content and contact.
        SharedPreferences pre = getSharedPreferences("appconfig", MODE_PRIVATE);
        ((TextView) findViewById(R.id.txtAboutGuide)).setText(pre.getString("SAVE_ABOUT_GUIDE", getString(R.string.v_aboutGuide)));
        ((TextView) findViewById(R.id.txtAboutContent)).setText(pre.getString("SAVE_ABOUT_CONTENT", getString(R.string.v_aboutContent)));
        ((TextView) findViewById(R.id.txtAboutContact)).setText(pre.getString("SAVE_ABOUT_CONTACT", getString(R.string.v_aboutContact)));
    }
}
