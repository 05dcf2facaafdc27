/*
 * Plain holder for a title, a package name and an untyped item list, with no behavior.
 */
package app.category.view;

import java.util.ArrayList;

public final class PendingResult {
    public String title;
    public String packageName;
    public ArrayList items;
}
