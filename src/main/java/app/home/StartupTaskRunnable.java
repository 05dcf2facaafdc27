/*
 * Runs one of several small UI tasks chosen by mode. Mode 1 slides the home screen's search, nav,
 * weather, torch and dock views away over 300 ms. It then chains mode 0, which pushes the third
 * dock icon sideways once that icon's fade ends. Mode 2 clears the clock's rotation, mode 3 fades
 * the search input in, and mode 5 loads EmojiCompat if it is configured. Mode 4 and any mode not
 * handled by another case dismiss the popup menu, once it has been up for three seconds. The views
 * come from static fields; home views that are null are skipped.
 */
package app.home;

import android.os.SystemClock;
import android.os.Trace;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.emoji2.text.EmojiCompat;

import app.launcher.recent.PopupMenuHelper;

public final class StartupTaskRunnable implements Runnable {
    public final int mode;

    public StartupTaskRunnable(int mode) {
        this.mode = mode;
    }

    public StartupTaskRunnable(int mode, Object extra) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {



            case 0:
                View view = HomeFragment2.dockIconThree;
                if (view != null) {
                    // Moves the icon left by 28% of the screen width, about -302 px for a 1080 px
                    // screen. No start() call is needed, because a ViewPropertyAnimator begins on
                    // its own at the next frame.
                    view.animate()
                            .translationX(HomeFragment2.screenWidth * -28 / 100)
                            .setDuration(300);
                }
                break;


            case 1:
                view = HomeFragment2.searchView;
                if (view != null) {
                    // The search and nav views move 30% of the screen height in opposite
                    // directions. The weather, torch and fourth dock icon move down by 25%, and
                    // the first two dock icons move up by 25%.
                    view.animate()
                            .translationY(HomeFragment2.screenHeight * -30 / 100)
                            .setDuration(300L);
                }
                view = HomeFragment2.navLeft;
                if (view != null) {
                    view.animate()
                            .translationY(HomeFragment2.screenHeight * 30 / 100)
                            .setDuration(300L);
                }

                view = HomeFragment2.weatherIcon;
                if (view != null) {
                    view.animate()
                            .translationY(HomeFragment2.screenHeight * 25 / 100)
                            .setDuration(300);
                }

                view = HomeFragment2.torchIcon;
                if (view != null) {
                    view.animate()
                            .translationY(HomeFragment2.screenHeight * 25 / 100)
                            .setDuration(300);
                }

                view = HomeFragment2.dockIconFour;
                if (view != null) {
                    view.animate()
                            .translationY(HomeFragment2.screenHeight * 25 / 100)
                            .setDuration(300);
                }

                view = HomeFragment2.dockIconOne;
                if (view != null) {
                    view.animate()
                            .translationY(HomeFragment2.screenHeight * -25 / 100)
                            .setDuration(300);
                }
                view = HomeFragment2.dockIconTwo;
                if (view != null) {
                    view.animate()
                            .translationY(HomeFragment2.screenHeight * -25 / 100)
                            .setDuration(300);
                }

                view = HomeFragment2.dockIconThree;
                if (view != null) {
                    // The third dock icon also fades out. Its end action runs mode 0, so the
                    // sideways move follows the 300 ms fade rather than overlapping it.
                    view.animate()
                            .alpha(0f)
                            .translationY(HomeFragment2.screenHeight * -20 / 100)
                            .withEndAction(new StartupTaskRunnable(0, this))
                            .setDuration(300);
                }
                break;


            case 2:
                View view1 = HomeFragment2.clockView;
                if (view1 != null) {
                    // Clears any rotation left on the clock view.
                    view1.setRotation(0f);
                }
                break;

            case 3:
                EditText searchInput = SearchFragment.searchEditText;
                // searchEditText must already be set here, as it is used without a null check. The
                // fade to full opacity takes one second.
                searchInput.animate()
                        .alpha(1f)
                        .setDuration(1000L);
                break;

            case 5:
                try {
                    boolean bypassEnabled = false;
                    // Opens a named trace section; the finally block closes it even if loading
                    // throws.
                    Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
                    // EmojiCompat.get() throws when the library is not configured, so load() only
                    // runs after this check passes.
                    if (EmojiCompat.isConfigured()) {
                        bypassEnabled = true;
                    }
                    if (bypassEnabled) {
                        EmojiCompat.get().load();
                    }

                } finally {
                    Trace.endSection();
                }
                break;

            case 6:
                break;

            case 7:
                throw null;

            case 8:
            case 9:
                break;

            default:
                // Keep the popup for at least three seconds after it was shown.
                long elapsed = SystemClock.uptimeMillis() - PopupMenuHelper.lastDelay;
                // For example, if the popup was shown 1200 ms ago, the task reposts itself for the
                // remaining 1800 ms and checks again.
                if (elapsed < 3000L) {
                    PopupMenuHelper.uiHandler.postDelayed(this, 3000 - elapsed);
                    return;
                }
                // The reference may no longer hold a popup. Dismissal happens only when one is
                // present and still showing.
                PopupWindow popup = (PopupWindow) PopupMenuHelper.anchorRef.get();
                if (popup != null && popup.isShowing()) popup.dismiss();
                break;
        }
    }
}
