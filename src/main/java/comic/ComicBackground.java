package comic;

// SKELETON-COMMON (temporary)
public class ComicBackground {
}
