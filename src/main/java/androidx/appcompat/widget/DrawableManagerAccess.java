package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Reaches AppCompatDrawableManager's package-private lookup that can skip unknown drawables. */
public final class DrawableManagerAccess {
    private DrawableManagerAccess() {
    }

    /** The drawable for id; with failIfNotKnown, null when AppCompat does not know it. */
    public static Drawable getDrawable(AppCompatDrawableManager manager, Context context, int id, boolean failIfNotKnown) {
        return manager.getDrawable(context, id, failIfNotKnown);
    }
}
