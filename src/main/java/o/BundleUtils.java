/*
 * Builds a Bundle holding one string extra, and a StringBuilder seeded with a message.
 */
package o;

import android.os.Bundle;

public class BundleUtils {

    public static Bundle createBundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    public static StringBuilder buildMessage(String message) {
        return new StringBuilder(message);
    }
}
