package o;

import android.content.SharedPreferences;

public class SettingsStore2 {
    public static SettingsStore2 instance;
    public final SharedPreferences prefs;

    public SettingsStore2(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void put(String key, Integer value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void put(String key, Boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
