/*
 * Callbacks for billing service connection changes and for the setup outcome.
 */
package app.backup;

public interface BillingConnectionListener {
    void onServiceConnected();
    void onServiceDisconnected();
    void onSetupResult(boolean success);
}
