/*
 * A Function whose kind picks what apply builds: kind 0 returns a new ReentrantLock whatever the
 * key, and any other kind returns a narrow-width MeasureFormat for the key, which must be a
 * Locale.
 */
package app.icon;

import android.icu.text.MeasureFormat;

import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;

public final class InstanceFactory implements Function {
    public final int kind;
    public InstanceFactory(int kind) { this.kind = kind; }
    @Override public Object apply(Object key) {
        switch (kind) {
            case 0: { return new ReentrantLock(); }
            default: { return MeasureFormat.getInstance((Locale) key, MeasureFormat.FormatWidth.NARROW); }
        }
    }
}
