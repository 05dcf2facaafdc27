package app.orbit.themes;

import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The animated home drawables, held weakly so a dropped view frees its drawable, and whether their
 * animation is frozen. Callers lock the set itself while they copy it.
 */
public final class WeakSetRegistry {
    public static final Set<Drawable> drawables = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
    public static volatile boolean frozen;
}
