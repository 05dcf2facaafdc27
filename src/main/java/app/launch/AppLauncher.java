package app.launch;

// SKELETON-COMMON (temporary)
public class AppLauncher {
}
