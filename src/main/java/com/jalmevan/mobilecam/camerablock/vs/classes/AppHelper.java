/*
 * Process-wide static state: the package manager, the raw package lists, the app counts and the
 * AppInfoItem and AppInfo lists live here, so every screen reads the same data.
 */
package com.jalmevan.mobilecam.camerablock.vs.classes;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import o.AppInfo;
import o.AppInfoItem;

/**
 * The installed apps, as SplashActivity reads them at launch.
 */
public class AppHelper {
    public static PackageManager packageManager;
    public static List<PackageInfo> installedPackages;
    public static int systemAppCount;
    public static int User_app_Count;
    public static AppInfoItem currentItem;
    public static ArrayList<AppInfoItem> itemList = new ArrayList<>();
    public static ArrayList<PackageInfo> infoList = new ArrayList<>();
    public static ArrayList<AppInfo> apps = new ArrayList<>();

    /**
     * Formats epoch milliseconds in the default locale's date and time style; a new formatter per
     * call avoids sharing a DateFormat, which is not thread-safe.
     */
    public static String formatDate(long time) {
        return DateFormat.getDateTimeInstance().format(new Date(time));
    }
}
