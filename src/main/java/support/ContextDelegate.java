package support;

import android.content.Context;

/** A context handed on with the mode it is used in. */
public final class ContextDelegate {
    public final Context context;
    public final int mode;

    public ContextDelegate(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }
}
