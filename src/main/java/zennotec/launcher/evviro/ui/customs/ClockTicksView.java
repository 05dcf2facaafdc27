package zennotec.launcher.evviro.ui.customs;

// SKELETON-COMMON (temporary)
public class ClockTicksView {
}
