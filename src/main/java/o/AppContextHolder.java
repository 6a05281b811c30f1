/*
 * Helpers that need the app's Context. appContext must be set before addAppEntry runs, which sorts
 * an installed package into AppHelper.apps by the permissions it requests. The other two checks
 * tell whether the blocking service's accessibility setting and the overlay permission are
 * granted.
 */
package o;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.provider.Settings;

import com.jalmevan.mobilecam.camerablock.vs.CreateActivity.CurrentActivityService;
import com.jalmevan.mobilecam.camerablock.vs.R;
import com.jalmevan.mobilecam.camerablock.vs.classes.AppHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AppContextHolder {
    public static Context appContext;

    /**
     * Adds to AppHelper.apps one entry for each category of All_Permission whose permission
     * ("android.permission." and the name in capitals) the package requests.
     */
    public static void addAppEntry(String appName, String packageName, boolean isSystemApp, Drawable icon) {
        PackageInfo info;
        // A package that can no longer be found, or that requests no permissions, adds nothing.
        try {
            info = appContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (info.requestedPermissions == null) {
            return;
        }
        List<String> requested = Arrays.asList(info.requestedPermissions);
        // For example, category "camera" becomes "android.permission.CAMERA"; Locale.ROOT keeps
        // the upper-casing independent of the device language. An app that matches two categories
        // gets two entries, and calling again for the same app adds duplicates.
        for (String category : appContext.getResources().getStringArray(R.array.All_Permission)) {
            if (requested.contains("android.permission." + category.toUpperCase(Locale.ROOT))) {
                AppHelper.apps.add(new AppInfo(category, appName, packageName, isSystemApp, icon));
            }
        }
    }

    /**
     * Whether CurrentActivityService is among the enabled accessibility services.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        // The setting is a colon-separated list of flattened component names, or null when no
        // service is enabled.
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled == null) {
            return false;
        }
        ComponentName service = new ComponentName(context, CurrentActivityService.class);
        for (String name : enabled.split(":")) {
            // A malformed entry unflattens to null, which never equals the service's name.
            if (service.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The service's overlay may be shown only while the app may draw over other apps.
     */
    public static boolean canStartService(Context context) {
        return Settings.canDrawOverlays(context);
    }
}
