/*
 * Single-method test of whether an item applies in a given Context.
 */
package app.pulse.controls;

import android.content.Context;

public interface ContextPredicate {
    boolean isAvailable(Context ctx);
}
