/*
 * Writes a debug log line under the app's tag each time track is called.
 */
package com.jalmevan.mobilecam.camerablock.vs.Activities;

import android.util.Log;

import com.jalmevan.mobilecam.camerablock.vs.EUGeneralHelper;

public class BackPressTracker {

    public static void track() {
        Log.d(EUGeneralHelper.tag, "Back pressed");
    }
}
