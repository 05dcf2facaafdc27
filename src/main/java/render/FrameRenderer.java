package render;

// SKELETON-COMMON (temporary)
public class FrameRenderer {
}
