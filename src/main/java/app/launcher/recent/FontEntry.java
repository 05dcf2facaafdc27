/*
 * Holds one font's family, file name, asset path and loaded Typeface.
 */
package app.launcher.recent;

import android.graphics.Typeface;

public final class FontEntry {
   public String family;
   public String fileName;
   public String assetPath;
   public Typeface typeface;
}
