package app.net;

import android.util.Log;

import app.backup.BillingConnectionListener;
import app.backup.BillingManager;
import app.color2.OrbitUtils;
import app.launcher.recent.PopupMenuHelper;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;

import zennotec.launcher.evviro.ui.MainActivity;

/**
 * Kind picks the job: 9 hears the billing client's connection state for BillingManager, 16 is the
 * home screen's hook on the global search reveal (host is the MainActivity).
 */
public final class HomeSearchController implements BillingClientStateListener {
    public final int kind;
    public final Object host;

    public HomeSearchController(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }

    /**
     * Kind 16: the search panel starts to open from closed, so the keyboard and any open popup
     * are dismissed first.
     */
    public void onRevealStarting() {
        PopupMenuHelper.hideMenu();
        OrbitUtils.hideKeyboard((MainActivity) host);
    }

    /**
     * Kind 9: the connection is marked ready only on an OK result (0); every connection listener
     * hears the outcome.
     */
    @Override
    public void onBillingSetupFinished(BillingResult result) {
        BillingManager manager = (BillingManager) host;
        boolean ok = result.getResponseCode() == 0;
        manager.gloss = ok;
        if (!ok) {
            Log.w("BillingManager", "setup failed: " + result.getDebugMessage());
        }
        for (BillingConnectionListener listener : new ArrayList<BillingConnectionListener>((ArrayList<BillingConnectionListener>) manager.fallback)) {
            listener.onSetupResult(ok);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        BillingManager manager = (BillingManager) host;
        manager.gloss = false;
        manager.notifyListenersFailed(-1, "Billing service disconnected");
    }
}
