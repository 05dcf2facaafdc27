package app.icon;

import android.app.Dialog;

/** Runs a deferred action on a dialog; mode 0 dismisses it, any other mode shows it. */
public final class DeferredPopupAction implements Runnable {
  public final int mode;
  public final Dialog popup;
  public DeferredPopupAction(Dialog p, int mode) { this.mode = mode; this.popup = p; }
  @Override public void run() {
    switch (mode) {
      case 0:  popup.dismiss(); break;
      // Every mode except 0 shows the dialog.
      default: popup.show(); break;
    }
  }
}
