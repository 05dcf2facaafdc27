package zennotec.launcher.evviro.ui.customs.icons;

// SKELETON-COMMON (temporary)
public class OrbitPackageReceiver {
}
