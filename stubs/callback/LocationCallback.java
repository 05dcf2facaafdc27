// Stand-in for the result callback of the outside licence-check library (see
// license.PurchaseVerifier): LocationFetchTask(Context, LocationCallback) is handed one when it runs
// the check. The stand-in check always refuses, so a refusal is all it could ever be told.
package callback;

public interface LocationCallback {
    void onRefused(int code);
}
