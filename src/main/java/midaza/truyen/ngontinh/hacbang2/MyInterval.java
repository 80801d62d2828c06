package midaza.truyen.ngontinh.hacbang2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the time an interstitial was last shown, in the given SharedPreferences file under the
 * given key, so that the next one waits at least interval seconds.
 */
public class MyInterval {
    private Context context;
    private int interval;
    private String preferencesName;
    private String key;

    public MyInterval(Context context, int interval, String preferencesName, String key) {
        this.context = context;
        this.interval = interval;
        this.preferencesName = preferencesName;
        this.key = key;
    }

    //    Saving the time an ad was shown
    public void savingPreferencesAdsTime() {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putLong(key, System.currentTimeMillis());
        editor.commit();
    }

    //    True when no ad was shown yet or the interval has passed since the last one
    public boolean compareAdsTime() {
        SharedPreferences pre = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        if (!pre.contains(key)) {
            return true;
        }
        return System.currentTimeMillis() - pre.getLong(key, 0) >= interval * 1000L;
    }
}
