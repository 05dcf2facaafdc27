/*
 * Shared static helpers for the contact list: a comparator, a handler bound to the main thread, a
 * single-thread background executor, and a section-letter lookup.
 */
package app.dialer.widgets;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.launcher.recent.ItemInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import comparators.MatchComparator;

public abstract class ContactUtils {
    public static final MatchComparator cache = new MatchComparator(2); public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Returns the uppercased first character when it is a letter, otherwise "#". A null contact or
     * empty title also gives "#", so "alice" yields "A" and "9 Lives" yields "#".
     */
    public static String sectionLetter(ItemInfo contact) { if (contact == null || TextUtils.isEmpty(contact.title)) { return "#"; } char firstChar = contact.title.charAt(0); return Character.isLetter(firstChar) ? String.valueOf(firstChar).toUpperCase() : "#"; }
}
