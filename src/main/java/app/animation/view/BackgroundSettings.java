package app.animation.view;

// SKELETON-COMMON (temporary)
public class BackgroundSettings {
}
