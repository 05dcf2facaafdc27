package app.common;

/**
 * What the app drawer hands its index rail as the section-picked listener: the rail scrolls
 * layoutManager to adapter's first position of the picked section and shows the section's
 * letter on ghostView (see WaveIndexRail.updateSelection). kind tells which list built it.
 */
public final class ComicBackground {
    public final Object layoutManager;
    public final Object adapter;
    public final Object ghostView;
    public final int kind;

    public ComicBackground(Object layoutManager, Object adapter, Object ghostView, int kind) {
        this.layoutManager = layoutManager;
        this.adapter = adapter;
        this.ghostView = ghostView;
        this.kind = kind;
    }
}
