/*
 * Pairs a string key with a ShapeableImageView, both fixed at construction.
 */
package app.color2;

import com.google.android.material.imageview.ShapeableImageView;

public final class ImageEntry {
    public final String key;
    public final ShapeableImageView icon;

    public ImageEntry(String key, ShapeableImageView icon) {
        this.key = key;
        this.icon = icon;
    }
}
