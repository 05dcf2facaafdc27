// Stand-in for the outside licence-check library's failure that can't be retried (see
// license.PurchaseVerifier, which always refuses).
package verification;

public class HardFailure extends Exception {
    public final int code;

    public HardFailure(int code) {
        super("licence check failed: " + code);
        this.code = code;
    }
}
