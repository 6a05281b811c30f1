/*
 * Plain mutable record of one installed app: its name, package, icon, system flag, install and
 * update times as strings, and a perDay count. The setters only assign fields, so any field that
 * is not set stays null, false or zero.
 */
package o;

import android.graphics.drawable.Drawable;

/**
 * One installed app, as SplashActivity reads it.
 */
public class AppInfoItem {
    public String appName, packageName, installTime, updateTime;
    public Drawable appIcon;
    public boolean isSystemApp;
    public int perDay;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setInstallTime(String installTime) {
        this.installTime = installTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public void setIsSystemApp(boolean isSystemApp) {
        this.isSystemApp = isSystemApp;
    }

    public void setperDay(int perDay) {
        this.perDay = perDay;
    }
}
