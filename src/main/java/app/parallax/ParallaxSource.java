package app.parallax;

/**
 * The published parallax wallpaper: the original image, its depth map and the time they were
 * written (0 when unknown), as AppUtils.readParallaxPaths returns them.
 */
public final class ParallaxSource {
    public final String origPath;
    public final String depthPath;
    public final long version;

    public ParallaxSource(String origPath, String depthPath, long version) {
        this.origPath = origPath;
        this.depthPath = depthPath;
        this.version = version;
    }
}
