// Stand-in for the outside licence-check library and its licence server, which can't be had
// here. It always refuses: no licence is ever valid, and no key or setting passes the check.
package license;

import android.content.Context;
import android.util.Log;

import verification.HardFailure;
import verification.SoftFailure;

public final class PurchaseVerifier {
    // The licence server is never reached, so every check ends with this code.
    public static final int NOT_LICENSED = 1;

    public static final Handler handler = new Handler();

    public static void verify(Context context) throws HardFailure, SoftFailure {
        throw new HardFailure(NOT_LICENSED);
    }

    // Takes the failure code of a refused check, with the context and the caller's tag.
    public static final class Handler {
        public void report(int code, Context context, String source) {
            Log.w("PurchaseVerifier", "licence refused (" + source + "): code " + code);
        }
    }
}
