package core;

/**
 * A screen that registers with NewsLocalePrefs.listeners (held weakly) while it is resumed, so
 * the news locale settings know which screen shows their feed.
 */
public interface BottomWidget {
}
