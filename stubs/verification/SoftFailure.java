// Stand-in for the outside licence-check library's failure that may pass on a later try (see
// license.PurchaseVerifier, which always refuses).
package verification;

public class SoftFailure extends Exception {
    public final int code;

    public SoftFailure(int code) {
        super("licence check failed for now: " + code);
        this.code = code;
    }
}
