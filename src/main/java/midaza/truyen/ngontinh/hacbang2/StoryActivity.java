package midaza.truyen.ngontinh.hacbang2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * A story opened from the home screen: shows its title and saves it as the story being read.
 * The chapters live in story databases that this part of the app does not hold.
 */
public class StoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("storyPackage");
        String strTitle = bundle.getString("bundle_main_to_story_storytitle");
        setTitle(strTitle);

        SharedPreferences.Editor editor = getSharedPreferences("appconfig", MODE_PRIVATE).edit();
        editor.putString("TITLE_LAST_STORY", strTitle);
        editor.commit();
    }
}
