// Stand-in for the exit-ad library's shared settings: plain static fields.
package rb.exit.nativelibrary;

import android.app.Activity;

public class Exit_CommonHelper {
    public static Activity activity;
    public static boolean removeAds;
    public static boolean eeaUser;
    public static boolean adsConsentSet;
    public static boolean showNonPersonalizeAds;
    public static String tos;
}
