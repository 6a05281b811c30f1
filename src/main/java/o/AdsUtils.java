/*
 * Static helpers shared by the screens: a network check, the EEA consent dialog whose answer goes
 * into FeatureFlags, toasts and logs, and the exit prompt. None of them keeps state of its own.
 * Consent is written only through recordConsent, so other code reads it from the two flags.
 */
package o;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.jalmevan.mobilecam.camerablock.vs.EUGeneralHelper;

public class AdsUtils {

    /**
     * Returns false when the connectivity service or the active network is missing, so a null
     * never reaches the caller.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Asks an EEA user whether ads may be personalised and records the choice in FeatureFlags.
     */
    public static void requestConsent(Context context, Activity activity) {
        // The dialog cannot be cancelled, so it closes only through a button and a choice is
        // always recorded.
        new AlertDialog.Builder(activity)
                .setMessage("May ads be personalised for you?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes means personalised ads are allowed, so nonPersonalized is false.
                        recordConsent(false);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        recordConsent(true);
                    }
                })
                .show();
    }

    /**
     * Marks consent as given and stores whether only non-personalised ads may be shown; both flags
     * live in memory only.
     */
    public static void recordConsent(boolean nonPersonalized) {
        FeatureFlags.getInstance().setFlag("ADS_CONSENT_SET", true);
        FeatureFlags.getInstance().setFlag("SHOW_NON_PERSONALIZE_ADS", nonPersonalized);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showSuccess(Context context, String message) {
        showToast(context, message);
    }

    public static void showError(Context context, String message) {
        showToast(context, message);
    }

    /**
     * The context is unused; the message goes to the debug log under the app's tag.
     */
    public static void logMessage(Context context, String message) {
        Log.d(EUGeneralHelper.tag, message);
    }

    /**
     * Asks before leaving: yes closes the app, no stays.
     */
    public static void showExitDialog(Activity activity, final Activity current) {
        // The dialog is built on activity, but finishAffinity closes current and the activities
        // below it in its task that share its affinity; No only dismisses.
        new AlertDialog.Builder(activity)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        current.finishAffinity();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
