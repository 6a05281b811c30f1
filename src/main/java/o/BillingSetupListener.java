/*
 * Billing connection callbacks that only log, either the setup response code or a disconnect; the
 * constructor ignores its activity and nothing here reconnects.
 */
package o;

import android.app.Activity;
import android.util.Log;

import com.jalmevan.mobilecam.camerablock.vs.EUGeneralHelper;

public class BillingSetupListener implements BillingClientStateListener {

    public BillingSetupListener(Activity activity) {
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        Log.d(EUGeneralHelper.tag, "Billing setup finished: " + result.responseCode);
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.d(EUGeneralHelper.tag, "Billing service disconnected");
    }
}
