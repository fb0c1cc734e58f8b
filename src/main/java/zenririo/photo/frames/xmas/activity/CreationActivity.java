/*
 * Offers a static reader for booleans in the default shared preferences, so other screens can read
 * settings without an instance.
 */
package zenririo.photo.frames.xmas.activity;

import android.content.Context;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The creations list of the full app; the viewer reads its stored preferences.
 */
public class CreationActivity extends AppCompatActivity {

    public static boolean getBooleanPref(Context context, String key, boolean defValue) {
        // Returns defValue when the key was never stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }
}
