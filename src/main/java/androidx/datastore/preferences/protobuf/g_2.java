package androidx.datastore.preferences.protobuf;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Random;

/**
 * Small shared helpers of the app, kept under this name by the minifier: random floats, shaped
 * backgrounds and row inflation.
 */
public final class g_2 {

    private g_2() {
    }

    /**
     * A float from min (inclusive) to min + range (exclusive). For example range 10 and min 6
     * give a speed from 6 to 16.
     */
    public static float i(Random random, float range, float min) {
        return random.nextFloat() * range + min;
    }

    /**
     * A new background of the given GradientDrawable shape (0 rectangle, 1 oval); callers set its
     * colour and corners.
     */
    public static GradientDrawable m(int shape) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        return drawable;
    }

    /**
     * Inflates a layout with the context of the given view group.
     */
    public static View n(ViewGroup parent, int layout, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attachToRoot);
    }

    /**
     * A builder started with the three parts, for callers that append more.
     */
    public static StringBuilder q(String first, String second, String third) {
        StringBuilder builder = new StringBuilder(first);
        builder.append(second);
        builder.append(third);
        return builder;
    }
}
