package midaza.truyen.ngontinh.hacbang2;

import android.support.v7.app.AppCompatActivity;

/**
 * The settings screen, with its title in the action bar. No setting is named yet.
 */
public class SettingActivity extends AppCompatActivity {
}
