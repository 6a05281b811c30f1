package o;

import android.graphics.drawable.Drawable;

/**
 * One installed app under one permission category; hidden marks a system app.
 */
public class AppInfo {
    public String category, appName, packageName;
    public boolean hidden;
    public Drawable icon;

    public AppInfo(String category, String appName, String packageName, boolean hidden, Drawable icon) {
        this.category = category;
        this.appName = appName;
        this.packageName = packageName;
        this.hidden = hidden;
        this.icon = icon;
    }
}
