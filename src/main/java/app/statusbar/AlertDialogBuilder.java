package app.statusbar;

/**
 * A view registered in StatusBarStore.listeners; it is handed each new StatusState.
 */
public interface AlertDialogBuilder {
    void setState(StatusState state);
}
