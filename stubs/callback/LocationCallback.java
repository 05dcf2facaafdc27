// Stand-in for the result callback of the outside licence-check library (see
// license.PurchaseVerifier): LocationFetchTask(Context, LocationCallback) takes one and never calls
// it, so the type has no members.
package callback;

public interface LocationCallback {
}
