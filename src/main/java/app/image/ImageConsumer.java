package app.image;

import android.graphics.drawable.Drawable;

import app.launcher.recent.ArtworkView;

import java.util.function.Consumer;

/**
 * Hands a drawable loaded by ThemeManager.loadImageInto to the theme panorama. Null clears it.
 */
public final class ImageConsumer implements Consumer {

    public final ArtworkView view;

    public ImageConsumer(ArtworkView view) {
        this.view = view;
    }

    @Override
    public void accept(Object drawable) {
        view.setArtwork((Drawable) drawable);
    }
}
