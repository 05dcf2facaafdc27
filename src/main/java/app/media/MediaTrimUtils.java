package app.media;

// SKELETON-COMMON (temporary)
public class MediaTrimUtils {
}
