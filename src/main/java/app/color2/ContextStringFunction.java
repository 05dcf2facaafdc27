/*
 * Adapts typeface loading to java.util.Function so it can be passed where a Function is expected:
 * apply casts its argument to String and hands it, with a Context chosen by mode, to
 * OrbitUtils.loadTypeface.
 */
package app.color2;

import android.content.Context;

import java.util.function.Function;

public final class ContextStringFunction implements Function {

    public final int mode; // 0-5
    public final Context context;

    public ContextStringFunction(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final Object apply(Object obj) {
        Context ctx = context;
        // Modes 1 to 4 pass the held context unchanged. Mode 0, mode 5 and any other value reach
        // the loader with the application context instead.
        switch (mode) {
            case 0: return OrbitUtils.loadTypeface(ctx.getApplicationContext(), (String) obj);
            case 1: return OrbitUtils.loadTypeface(ctx, (String) obj);
            case 2: return OrbitUtils.loadTypeface(ctx, (String) obj);
            case 3: return OrbitUtils.loadTypeface(ctx, (String) obj);
            case 4: return OrbitUtils.loadTypeface(ctx, (String) obj);
            default: return OrbitUtils.loadTypeface(ctx.getApplicationContext(), (String) obj);
        }
    }
}
