package app.icon2;

import android.content.Context;

import zennotec.launcher.evviro.ui.MainActivity;

/**
 * Icon inset setting with a cached persisted value and a per-thread override.
 */
public abstract class IconInset {
    public static final String[] insetOptions = {"tight", "default", "relaxed", "spacious"};
    /**
     * Filled on the first successful read and not reset in this class. Later changes to
     * "icon_inset" are not seen while it is set.
     */
    public static volatile String cachedInset = null;
    public static final ThreadLocal<String> overrideInset = new ThreadLocal<>();

    /** Get persisted inset; caches result. */
    public static String getInset(Context ctx) {
        if (cachedInset != null) return cachedInset;
        // A null context returns "default" without caching, so a later call with a context still
        // reads the preference.
        if (ctx == null) return "default";
        String inset = MainActivity.getPrefs(ctx).getString("icon_inset", "default");
        return cachedInset = sanitizeInset(inset);
    }

    /** Clamp to known value. */
    public static String sanitizeInset(String inset) {
        if ("tight".equals(inset) || "relaxed".equals(inset) || "spacious".equals(inset)) return inset;
        return "default";
    }

    /** Return the icon scale multiplier for the current inset. */
    public static float getInsetScale(Context ctx) {
        // A per-thread override set by withInset takes precedence over the persisted value.
        String inset = overrideInset.get();
        if (inset == null) inset = getInset(ctx);
        inset = sanitizeInset(inset);
        switch (inset) {
            // Tight enlarges and relaxed/spacious shrink. For example, a 48px icon under spacious
            // becomes about 35px (48 × 0.7333).
            case "tight": return 1.1333333f;
            case "relaxed": return 0.8666667f;
            case "spacious": return 0.73333335f;
            default: return 1.0f;
        }
    }

    /** Run with per-thread inset override; restores previous after call. */
    public static <T> T withInset(String inset, java.util.concurrent.Callable<T> run) {
        String previous = overrideInset.get();
        overrideInset.set(sanitizeInset(inset));
        // Any exception from run is rethrown, with checked ones wrapped in a RuntimeException. The
        // previous override is restored either way, so nested calls unwind.
        try {
            return run.call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (previous == null) overrideInset.remove();
            else overrideInset.set(previous);
        }
    }
}
