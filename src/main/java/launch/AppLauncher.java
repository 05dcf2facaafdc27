package launch;

// SKELETON-COMMON (temporary)
public class AppLauncher {
}
