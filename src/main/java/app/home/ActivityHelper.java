package app.home;

import app.color2.AppListLoader;

import java.util.ArrayList;

/**
 * The launchable apps as last listed (MediaTrimUtils.buildAppList keeps its result here), for the
 * screens that only need to look an app up by package; null until a list has been built.
 */
public final class ActivityHelper {
    public static volatile ArrayList<AppListLoader> allApps;
}
