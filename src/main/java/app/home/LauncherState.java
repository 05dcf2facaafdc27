package app.home;

/**
 * Launcher-wide state shared by the home listeners. pendingShortcutMode is raised when a home
 * shortcut tap starts its launch.
 */
public final class LauncherState {
    public static boolean pendingShortcutMode;
}
