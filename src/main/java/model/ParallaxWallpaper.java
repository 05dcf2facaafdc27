package model;

/**
 * One depth (3D) wallpaper of the server's parallax list: its id, title and category tag, the
 * image and depth-map addresses, the grid thumbnail, whether it is paid and its download count.
 */
public final class ParallaxWallpaper {
    public String id;
    public String title;
    public String category;
    public String originalUrl;
    public String depthUrl;
    public String thumbUrl;
    public boolean paid;
    public int downloads;
}
