/*
 * Immutable holder linking a name and a resource id to an activity class, all fixed at
 * construction.
 */
package app.color2;

public final class NavItem {
    public final String name;
    public final int resId;
    public final Class<?> activityClass;

    public NavItem(String name, int resId, Class<?> activityClass) {
        this.name = name;
        this.resId = resId;
        this.activityClass = activityClass;
    }
}
