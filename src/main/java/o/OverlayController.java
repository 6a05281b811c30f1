/*
 * Other code asks for the overlay by sending message 1 to the handler, which runs on the main
 * looper, so show always runs on the main thread whichever thread sends it. Only one overlay
 * exists at a time. A tap removes it and clears the field, so a later message shows it again.
 */
package o;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.jalmevan.mobilecam.camerablock.vs.R;

/**
 * The block overlay over other apps: message 1 on the handler shows it, a tap on it removes it.
 */
public class OverlayController {
    public final Context context;
    public final WindowManager windowManager;
    public View overlay;

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                show();
            }
        }
    };

    public OverlayController(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void show() {
        // When the overlay is already shown, a second request returns here instead of stacking
        // another view.
        if (overlay != null) {
            return;
        }
        overlay = LayoutInflater.from(context).inflate(R.layout.activity_block_screen, null);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                windowManager.removeView(overlay);
                overlay = null;
            }
        });
        // Android 8 and later accept only TYPE_APPLICATION_OVERLAY for windows over other apps,
        // while older versions use TYPE_PHONE. Flags 0 leave the window focusable, so it takes the
        // touches meant for the app below.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        windowManager.addView(overlay, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, type, 0, PixelFormat.TRANSLUCENT));
    }
}
