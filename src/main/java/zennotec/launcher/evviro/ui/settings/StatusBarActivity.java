package zennotec.launcher.evviro.ui.settings;

// SKELETON-COMMON (temporary)
public class StatusBarActivity {
}
