package app.icon;

import popup.ActionPopup;

/** Runs a deferred action on an {@link ActionPopup}; mode 0 dismisses it. */
public final class DeferredPopupAction implements Runnable {
  public final int mode;
  public final ActionPopup popup;
  public DeferredPopupAction(ActionPopup p, int mode) { this.mode = mode; this.popup = p; }
  @Override public void run() {
    switch (mode) {
      case 0:  popup.dismiss(); break;
      // Every mode except 0 goes to ActionPopup.runDeferred.
      default: ActionPopup.runDeferred(popup); break;
    }
  }
}
