package app.orbit.ui;

/**
 * Marks the handler a notification arc is given (setListener): the arc's taps open the tapped
 * app, the weather screen or the unread list through the handler's host.
 */
public interface NotificationListener {
}
