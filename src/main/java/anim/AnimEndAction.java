package anim;

// SKELETON-COMMON (temporary)
public class AnimEndAction {
}
