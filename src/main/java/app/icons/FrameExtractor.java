package app.icons;

// SKELETON-COMMON (temporary)
public class FrameExtractor {
}
