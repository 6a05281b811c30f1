/*
 * Builds notifications on the low-importance camera-state channel and shows short toasts from
 * string resources.
 */
package o;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.jalmevan.mobilecam.camerablock.vs.R;

public class NotificationHelper {
    public static final String CHANNEL_ID = "CameraStateChannel";

    /**
     * The tile's notification while it is shown, else null.
     */
    public static NotificationCompat.Builder notificationBuilder;

    public static NotificationCompat.Builder createNotification(Context context, int titleRes, String text) {
        // From Android 8 a notification needs an existing channel, so the channel is created on
        // every call; creating it again under the same id does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(titleRes), NotificationManager.IMPORTANCE_LOW));
        }
        // Returns the builder without posting it, so the caller sets any further options and posts
        // it.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_camera)
                .setContentTitle(context.getString(titleRes))
                .setContentText(text);
    }

    public static void showMessage(Context context, int res) {
        AdsUtils.showToast(context, context.getString(res));
    }
}
