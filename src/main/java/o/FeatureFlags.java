package o;

import java.util.HashMap;

/**
 * The app's in-memory flags (REMOVE_ADS, EEA_USER, ADS_CONSENT_SET, GOOGLE_PLAY_STORE_USER_ONLY,
 * SHOW_NON_PERSONALIZE_ADS); each is false until setFlag changes it.
 */
public class FeatureFlags {
    public static FeatureFlags instance;
    public final HashMap<String, Boolean> flags = new HashMap<>();

    public static synchronized FeatureFlags getInstance() {
        if (instance == null) {
            instance = new FeatureFlags();
        }
        return instance;
    }

    public boolean getFlag(String key, boolean defaultValue) {
        Boolean value = flags.get(key);
        return value == null ? defaultValue : value;
    }

    public void setFlag(String key, boolean value) {
        flags.put(key, value);
    }
}
