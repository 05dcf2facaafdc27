package app.home;

// SKELETON-COMMON (temporary)
public class AnimEndAction {
}
