package zennotec.launcher.evviro.ui.activities;

// SKELETON-COMMON (temporary)
public class UnreadNotificationBadge {
}
