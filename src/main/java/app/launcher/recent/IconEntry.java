/*
 * One icon choice; type is compared against "ORBIT", "DEFAULT" or "PACK", and variant defaults to
 * "*".
 */
package app.launcher.recent;

import android.graphics.drawable.Drawable;

public final class IconEntry {
   public String title;
   public String type;
   public String packName;
   public String variant = "*";
   public Drawable icon;
}
