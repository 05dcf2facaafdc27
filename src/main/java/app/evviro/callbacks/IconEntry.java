/*
 * Data holder that pairs an icon drawable with a label, a package name and an activity name.
 */
package app.evviro.callbacks;

import android.graphics.drawable.Drawable;

public final class IconEntry
{
  public Drawable icon;
  public String label, packageName, activityName;
}
