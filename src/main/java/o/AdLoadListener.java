/*
 * Ad listener for SetPasswordActivity: a failed load hides the screen's ad layout so no empty slot
 * is left, and a success changes nothing here.
 */
package o;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.jalmevan.mobilecam.camerablock.vs.Activities.SetPasswordActivity;

public class AdLoadListener extends AdListener {
    public final SetPasswordActivity activity;

    public AdLoadListener(SetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        activity.hideAdLayout();
    }
}
