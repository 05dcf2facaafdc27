package app.launcher.recent;

// SKELETON-COMMON (temporary)
public class MenuButtonView {
}
