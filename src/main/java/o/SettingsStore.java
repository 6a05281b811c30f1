/*
 * Every store wraps the same default preferences file, so any instance reads what another one
 * wrote.
 */
package o;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default preferences; the newest store is SettingsStore.instance, through
 * which the screens write.
 */
public class SettingsStore {
    public static SettingsStore instance;
    public final SharedPreferences prefs;

    public SettingsStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        instance = this;
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * apply saves asynchronously and returns at once; a null value throws when it is unboxed, so
     * neither put accepts null.
     */
    public void put(String key, Integer value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void put(String key, Boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
