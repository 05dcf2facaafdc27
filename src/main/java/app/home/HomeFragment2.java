/*
 * Runs the launcher's home page. onCreateView inflates the layout, stores its views in static
 * fields (so the static helpers and other classes can reach them) and in matching instance fields,
 * sizes panels from ScreenMetrics, wires listeners, and loads child fragments for the centre slot
 * (home or weather), the top widget and the bottom widget. Static methods such as animateHome,
 * setHomeVisible, fadeHome and setMenuVisible move the widget containers, dock icons and clock
 * between resting, faded and hidden states, and record the mode in OrbitUtils flags. onResume
 * restores the resting layout and plays the return animation chosen by the "which_return_anim"
 * preference, and onStop marks the next resume as a return. onDestroyView clears a static view
 * field only while it still holds this instance's view, so a newer instance's views survive.
 */
package app.home;

import home.BottomWidget;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.clockface.CentreFaceSettings;
import app.clockface.FadeOverlay;
import app.color2.OrbitUtils;
import app.compass.CompassSensorHelper;
import app.launcher.premium.CornerBackgroundSetter;
import app.launcher.recent.PopupMenuHelper;
import app.launcher.recent.PulseRingView;
import app.task.TaskRunner;
import mathutil.MathUtils;
import app.orbit.themes.ThemePreviewHelper;
import app.orbit.ui.TopWidgetFragment;
import app.pager.HomePager;
import app.solvania.PageKind;
import app.solvania.ScreenMetrics;
import app.solvania.SlotWheelRegistry;
import app.prefs.Prefs;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.themes.ThemeManager;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.customs.DockChromeView;
import zennotec.launcher.evviro.ui.orbitwidgets.ClockGearsView;
import zennotec.launcher.evviro.ui.orbitwidgets.DualClockArcView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumMap;

// Home screen page of the launcher.
public class HomeFragment2 extends Fragment {

    /**
     * Static view handles published by onCreateView. Most are nulled by onDestroyView when they
     * still equal the matching instance field, so any static helper can meet them as null and has
     * to check before use.
     */
    public static ImageView vaultIcon;
    public static ImageView extraIcon;
    public static RelativeLayout fragmentContainer;
    public static ImageView badgeIcon;
    public static ImageView weatherIcon;
    public static ImageView torchIcon;
    public static ImageView dockIconOne;
    public static ImageView dockIconTwo;
    public static ImageView dockIconThree;
    public static ImageView dockIconFour;
    public static View clipView;
    public static ImageView cornerIconOne;
    public static ImageView cornerIconTwo;
    public static ImageView cornerIconThree;
    public static ImageView cornerIconFour;
    public static View rootView;
    public static RelativeLayout topWidgetContainer;
    public static RelativeLayout bottomWidgetContainer;
    public static RelativeLayout dialogContainer;
    /**
     * Single PulseRingView that refreshOverlay keeps inside dialogContainer. onDestroyView drops
     * it so the next view gets a new one.
     */
    public static PulseRingView sparkleOverlay;
    /**
     * Display size in pixels, taken in onAttach. The percentage offsets in this class are computed
     * from it; for example, 25% of a 2000 px height is 500 px.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Read and reset by onResume. When true at resume time, the preference-selected entrance
     * animation plays even if the page is not returning from a stop.
     */
    public static boolean transitionPending;
    /**
     * Volatile because the camera lookup started by lookupTorch runs on its own thread.
     * toggleFlashlight treats a null id with the done flag set as "no flash camera", and a null id
     * without the flag as "lookup still pending".
     */
    public static volatile String torchCameraId;
    public static volatile boolean torchLookupDone;
    public static ImageView homeView;
    public static ImageView searchView;
    public static FrameLayout menuFrame;
    public static ImageView navLeft;
    public static ImageView navRight;
    public static ImageView navCenterLeft;
    public static ImageView navCenterRight;
    public static ImageView navBottomLeft;
    public static ImageView clockView;
    /**
     * Holds the repeating scale animators started by setPulseAnimation. They repeat indefinitely,
     * so this list is the only way to cancel them later.
     */
    public static final ArrayList<Animator> runningAnimators = new ArrayList<>();

    public static final int[] cornerIconIds = {
            R.id.home1, R.id.home2, R.id.home3, R.id.home4, R.id.home5};

    // Dock icon angles in degrees.
    public static final float[] dockAngles = {
            -57f, -73.5f, -90f, -106.5f, -123f};

    public static final int[] iconIds = {
            2131362012, 2131362013, 2131362831, 2131362832, 2131362593};

    /**
     * Per-instance copies of the views this fragment put into the static fields. onDestroyView
     * compares each static field against its copy before nulling it.
     */
    public ImageView vaultIconRef;
    public ImageView extraIconRef;
    public ImageView clockRef;
    public ImageView clockImageRef;
    public ImageView vaultRef;
    public RelativeLayout containerRef;
    public ImageView badgeRef;
    public ImageView weatherRef;
    public ImageView torchRef;
    public ImageView dockRefOne;
    public ImageView dockRefTwo;
    public ImageView dockRefThree;
    public ImageView dockRefFour;
    public ImageView extraRef;
    public View clipRef;
    public View rootRef;
    public RelativeLayout topRef;
    public RelativeLayout bottomRef;
    public RelativeLayout dialogRef;
    public ImageView cornerRefOne;
    public ImageView cornerRefTwo;
    public ImageView cornerRefThree;
    public ImageView cornerRefFour;
    /**
     * Overlay and its child used by revealLaunchOverlay and hidden again by hideOverlay and
     * onDestroyView.
     */
    public FrameLayout revealOverlay;
    public View revealChild;
    public ConstraintLayout topLayout;
    public RelativeLayout bottomLayout;
    /**
     * FadeOverlay built over the root view in onCreateView. onDestroyView hides it and unhooks it
     * from FadeOverlay.current when it is the current one.
     */
    public FadeOverlay wallpaperHelper;
    /**
     * Last transactions started by showChildFragment, setTopWidget and setBottomWidget. Each is
     * committed right after it is created.
     */
    public androidx.fragment.app.FragmentTransaction homeTransaction;
    public androidx.fragment.app.FragmentTransaction topTransaction;
    public androidx.fragment.app.FragmentTransaction bottomTransaction;
    public Context appContext;
    public CameraManager cameraManager;
    public ImageView homeIconView;
    public ImageView sideIconRef;
    public ImageView sideIconTwoRef;
    public ImageView sideIconThreeRef;
    /**
     * resumedOnce becomes true at the end of the first onResume. After that, onStop sets
     * returnedFromHome so the next onResume treats the page as being returned to. onResume clears
     * returnedFromHome again.
     */
    public boolean resumedOnce = false;
    public boolean returnedFromHome = false;
    /**
     * When true, onResume behaves as if a vault sheet were open and skips the reveal for that
     * resume. It is reset at the end of onResume.
     */
    public boolean skipVaultChecked = false;
    /**
     * Guards revealLaunchOverlay against running twice. hideOverlay and onDestroyView reset it.
     */
    public boolean overlayShown = false;
    /**
     * Set by showWeather for both show values and cleared only by resetWeather. While it is set,
     * further showWeather calls return at once.
     */
    public boolean weatherShowing = false;
    /**
     * Three receivers told apart by their second argument (0, 1 and 2). onCreate registers them
     * for "toggle_weather", "load_home_icons" and "load_top_bottom", and onDestroy unregisters
     * them.
     */
    public final FragmentBroadcastReceiver weatherReceiver = new FragmentBroadcastReceiver(this, 0);
    public final FragmentBroadcastReceiver homeIconsReceiver = new FragmentBroadcastReceiver(this, 1);
    public final FragmentBroadcastReceiver topBottomReceiver = new FragmentBroadcastReceiver(this, 2);
    /**
     * Torch state as last accepted by CameraManager.setTorchMode. toggleFlashlight requests the
     * opposite of this value.
     */
    public boolean torchOn = false;

    public HomeFragment2() {
        new Handler();
    }

    /**
     * Collapses or restores the home page. When toPenHub is true, the top widget moves up and the
     * bottom widget moves down by a quarter of screenHeight (for example -500 and +500 px at 2000
     * px), the side and nav icons fade, homeView fades after the given delay, and the centre
     * container shrinks to zero. When it is false, the animations are cancelled and every view is
     * animated back to its resting value.
     */
    public static void animateHome(int delay, boolean toPenHub) {
        // Only topWidgetContainer is checked up front. The collapse branch relies on
        // bottomWidgetContainer, homeView and fragmentContainer being present with it.
        if (topWidgetContainer == null) return;
        if (toPenHub) {
            if (dialogContainer != null) {
                dialogContainer.setVisibility(View.GONE);
            }
            // onResume reads this flag and calls animateHome(0, false) when it is set, so a page
            // left collapsed is restored on return.
            OrbitUtils.homeExpanded = true;
            topWidgetContainer.animate()
                    .translationY(screenHeight * -25 / 100)
                    .setDuration(300);

            bottomWidgetContainer.animate()
                    .translationY(screenHeight * 25 / 100)
                    .setDuration(300);

            MathUtils.fadeTo(navRight, 0f, 300);
            MathUtils.fadeTo(navCenterLeft, 0f, 300);
            MathUtils.fadeTo(navCenterRight, 0f, 300);
            MathUtils.fadeTo(navBottomLeft, 0f, 300);
            MathUtils.fadeTo(clockView, 0f, 300);
            MathUtils.fadeTo(vaultIcon, 0f, 300);

            // The delay applies to homeView only. The restore branch and setHomeVisible reset it
            // to 0, because a ViewPropertyAnimator keeps its start delay for later animations.
            homeView.animate().alpha(0f).setStartDelay(delay).setDuration(500);

            // scaleX and scaleY go through the same ViewPropertyAnimator, so they run together.
            // The end action is attached with the second call and fires once the 300 ms shrink
            // finishes.
            fragmentContainer.animate().scaleX(0f).setDuration(300);
            fragmentContainer.animate().scaleY(0f).withEndAction(new StartupTaskRunnable(1)).setDuration(300);

        } else {
            // Clearing the flag first means a later onResume does not restore again unless the
            // container is still shrunk.
            OrbitUtils.homeExpanded = false;
            if (dialogContainer != null) {
                dialogContainer.setVisibility(View.VISIBLE);
            }

            // Cancel any in-flight animations first
            if (topWidgetContainer != null) topWidgetContainer.animate().cancel();
            if (bottomWidgetContainer != null) bottomWidgetContainer.animate().cancel();
            if (searchView != null) searchView.animate().cancel();
            if (navLeft != null) navLeft.animate().cancel();
            if (navRight != null) navRight.animate().cancel();
            if (navCenterLeft != null) navCenterLeft.animate().cancel();
            if (navCenterRight != null) navCenterRight.animate().cancel();
            if (navBottomLeft != null) navBottomLeft.animate().cancel();
            if (clockView != null) clockView.animate().cancel();
            if (vaultIcon != null) vaultIcon.animate().cancel();
            if (homeView != null) homeView.animate().cancel();
            if (fragmentContainer != null) fragmentContainer.animate().cancel();
            if (weatherIcon != null) weatherIcon.animate().cancel();
            if (torchIcon != null) torchIcon.animate().cancel();
            if (dockIconOne != null) dockIconOne.animate().cancel();
            if (dockIconTwo != null) dockIconTwo.animate().cancel();
            if (dockIconThree != null) dockIconThree.animate().cancel();
            if (dockIconFour != null) dockIconFour.animate().cancel();

            OrbitUtils.rotateIcons(0f);
            // Local copies keep the null check and the view handed to each VisibilityRunnable on
            // the same object for the whole block.
            ImageView weather = weatherIcon;
            ImageView torch = torchIcon;
            ImageView dockOne = dockIconOne;
            ImageView dockTwo = dockIconTwo;
            ImageView dockThree = dockIconThree;
            ImageView dockFour = dockIconFour;
            ImageView home = homeView;
            // Restore all views with animations
            if (dockThree != null) {
                // dockThree is the only icon here whose horizontal translation is also reset.
                dockThree.animate()
                        .translationX(0)
                        .translationY(0)
                        .alpha(1f)
                        .setDuration(300)
                        .withStartAction(new VisibilityRunnable(dockThree, 9));
            }
            if (searchView != null) {
                searchView.animate().translationY(0).setDuration(300);
            }
            if (navLeft != null) {
                navLeft.animate().translationY(0).setDuration(300);
            }
            if (weather != null) {
                weather.animate()
                        .translationY(0)
                        .alpha(1f)
                        .setDuration(300)
                        .withStartAction(new VisibilityRunnable(weather, 10));
            }
            if (torch != null) {
                torch.animate()
                        .translationY(0)
                        .alpha(1f)
                        .setDuration(300)
                        .withStartAction(new VisibilityRunnable(torch, 11));
            }
            if (dockOne != null) {
                dockOne.animate()
                        .translationY(0)
                        .alpha(1f)
                        .setDuration(300)
                        .withStartAction(new VisibilityRunnable(dockOne, 12));
            }
            if (dockTwo != null) {
                dockTwo.animate()
                        .translationY(0)
                        .alpha(1f)
                        .setDuration(300)
                        .withStartAction(new VisibilityRunnable(dockTwo, 13));
            }
            if (dockFour != null) {
                dockFour.animate()
                        .translationY(0)
                        .alpha(1f)
                        .setDuration(300)
                        .withStartAction(new VisibilityRunnable(dockFour, 14));
            }

            // homeView is shown at full alpha at once instead of being animated.
            if (home != null) {
                // Make visible immediately and drop any pending start delay
                home.setVisibility(View.VISIBLE);
                home.setAlpha(1f);
                home.animate().setStartDelay(0);
            }
            if (topWidgetContainer != null) {
                topWidgetContainer.animate()
                        .translationY(0)
                        .alpha(1f)
                        .setDuration(300);
            }

            if (bottomWidgetContainer != null) {
                // The bottom widget rests 3% of screenHeight below its layout position, matching
                // the offset set in onCreateView; at 2000 px that is 60 px. Float division is used
                // here.
                bottomWidgetContainer.animate()
                        .translationY(screenHeight * 3 / 100f)
                        .alpha(1f)
                        .setDuration(300);
            }

            if (fragmentContainer != null) {
                fragmentContainer.setVisibility(View.VISIBLE);
                fragmentContainer.animate().scaleX(1.0f).scaleY(1.0f).alpha(1f).setDuration(300);
            }

            if (navRight != null) {
                navRight.animate().alpha(1f).setDuration(300);
            }

            if (navCenterLeft != null) {
                navCenterLeft.animate().alpha(1f).setDuration(300);
            }

            if (navCenterRight != null) {
                navCenterRight.animate().alpha(1f).setDuration(300);
            }

            if (navBottomLeft != null) {
                navBottomLeft.animate().alpha(1f).setDuration(300);
            }

            if (clockView != null) {
                // The clock's resting alpha throughout this class is 0.8, not 1.
                clockView.animate().alpha(0.8f).setDuration(300);
            }

            if (vaultIcon != null) {
                vaultIcon.animate().alpha(1f).setDuration(300);
            }
        }
    }

    /**
     * Puts the four corner icons back at zero translation and full alpha. revealLaunchOverlay and
     * hideOverlay call it so each reveal starts and ends at the rest positions.
     */
    public static void resetOrbitIcons() {
        if (cornerIconOne != null) {
            cornerIconOne.setTranslationX(0f);
            cornerIconOne.setTranslationY(0f);
            cornerIconOne.setAlpha(1f);
        }
        if (cornerIconTwo != null) {
            cornerIconTwo.setTranslationX(0f);
            cornerIconTwo.setTranslationY(0f);
            cornerIconTwo.setAlpha(1f);
        }
        if (cornerIconThree != null) {
            cornerIconThree.setTranslationX(0f);
            cornerIconThree.setTranslationY(0f);
            cornerIconThree.setAlpha(1f);
        }
        if (cornerIconFour != null) {
            cornerIconFour.setTranslationX(0f);
            cornerIconFour.setTranslationY(0f);
            cornerIconFour.setAlpha(1f);
        }
    }

    /**
     * When show is true, the centre container is hidden and the clock fades to 0. When it is
     * false, both come back (the clock to 0.8) and the icon rotation is reset.
     */
    public static void setClockVisible(boolean show) {
        if (show) {
            if (fragmentContainer != null) fragmentContainer.setVisibility(View.GONE);
            if (clockView != null) MathUtils.fadeTo(clockView, 0f, 300);
        } else {
            if (fragmentContainer != null) fragmentContainer.setVisibility(View.VISIBLE);
            if (clockView != null) MathUtils.fadeTo(clockView, 0.8f, 300);
            OrbitUtils.rotateIcons(0f);
        }
    }

    /**
     * When isOut is true, the widgets dim to 0.2, the centre container to 0, most dock icons to
     * 0.1 and the vault to 0 over 350 ms, and the activity is handed to a DispatchRunnable2 400 ms
     * later, once the fade is done. When it is false, everything returns to its resting alpha over
     * 500 ms. dockIconOne is not faded in either branch.
     */
    public static void fadeHome(androidx.fragment.app.FragmentActivity wallpaperFragment, boolean isOut) {
        if (topWidgetContainer != null) {
            if (isOut) {
                // Faded mode is recorded in OrbitUtils.homeFaded so other code can tell the home
                // page is dimmed.
                OrbitUtils.homeFaded = true;
                topWidgetContainer.animate().alpha(.2f).setDuration(350);
                bottomWidgetContainer.animate().alpha(.2f).setDuration(350);
                fragmentContainer.animate().alpha(0f).setDuration(350).setDuration(350);
                MathUtils.fadeTo(weatherIcon, .1f, 350);
                MathUtils.fadeTo(torchIcon, .1f, 350);
                MathUtils.fadeTo(dockIconTwo, .1f, 350);
                MathUtils.fadeTo(dockIconThree, .1f, 350);
                MathUtils.fadeTo(dockIconFour, .1f, 350);
                MathUtils.fadeTo(vaultIcon, .0f, 350);
                clockView.animate().alpha(0.05f).setDuration(350);

                // new Handler() binds to the calling thread's looper, so this method has to be
                // called on a thread that has one, normally the main thread.
                new Handler().postDelayed(
                        new DispatchRunnable2(3, wallpaperFragment), 400);
            } else {
                OrbitUtils.homeFaded = false;
                OrbitUtils.rotateIcons(0f);
                // Both calls feed the same animator, so the slide back and the fade-in run
                // together over 500 ms.
                topWidgetContainer.animate().translationY(0).setDuration(500);
                topWidgetContainer.animate().alpha(1f).setDuration(500);
                bottomWidgetContainer.animate().alpha(1f).setDuration(500);
                fragmentContainer.animate().alpha(1f).setDuration(500);
                MathUtils.fadeTo(weatherIcon, 1f, 500);
                MathUtils.fadeTo(torchIcon, 1f, 500);
                MathUtils.fadeTo(dockIconTwo, 1f, 500);
                MathUtils.fadeTo(dockIconThree, 1f, 500);
                MathUtils.fadeTo(dockIconFour, 1f, 500);
                MathUtils.fadeTo(vaultIcon, 1f, 500);
                MathUtils.fadeTo(clockView, 0.8f, 500);
            }
        }
    }

    /**
     * Swaps the centre container and the menu frame; only one of them is visible at a time. The
     * state is recorded in OrbitUtils.menuVisible.
     */
    public static void setMenuVisible(boolean show) {
        if (show) {
            OrbitUtils.menuVisible = true;
            if (fragmentContainer != null) {
                fragmentContainer.setVisibility(View.GONE);
            }
            if (menuFrame != null) {
                menuFrame.setVisibility(View.VISIBLE);
            }
        } else {
            OrbitUtils.menuVisible = false;
            if (menuFrame != null) {
                menuFrame.setVisibility(View.GONE);
            }
            if (fragmentContainer != null) {
                fragmentContainer.setVisibility(View.VISIBLE);
            }
            OrbitUtils.rotateIcons(0f);
        }
    }

    /**
     * Ensures dialogContainer holds a single full-size PulseRingView, then repaints every
     * PulseRingView listed in PulseRingView.attachedViews.
     */
    public static void refreshOverlay(Context context) {
        if (dialogContainer != null) {
            // A new overlay is built when none exists or when the old one sits in another parent,
            // for example a dialogContainer from a previous view. Any other children of
            // dialogContainer are removed at the same time.
            if (sparkleOverlay == null || sparkleOverlay.getParent() != dialogContainer) {
                dialogContainer.removeAllViews();
                sparkleOverlay = new PulseRingView(context);
                dialogContainer.addView(sparkleOverlay, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                ));
            }
        }

        // Each entry is cast to PulseRingView, so the list has to hold only that type.
        for (int i = 0; i < PulseRingView.attachedViews.size(); i++) {
            PulseRingView view = (PulseRingView) PulseRingView.attachedViews.get(i);
            view.invalidate();
        }
    }

    /**
     * Switches the main pager to page 2 with a smooth scroll. Nothing happens if the pager or its
     * adapter is missing, or if page 2 is already current.
     */
    public static void showHomePage(HomeFragment2 fragment) {
        zennotec.launcher.evviro.ui.customs.ToggleSwipeViewPager pager = MainActivity.viewPager;
        if (pager != null
                && pager.getAdapter() != null
                && pager.getCurrentItem() != 2) {
            pager.setCurrentItem(2, true);
        }
    }

    /**
     * Switches the centre slot from the weather fragment back to the home fragment. It clears
     * weatherShowing, restores the clock, saves is_weather_showing as false, resets the weather
     * icon, tells the top widget, and loads a new HomeFragment.
     */
    public static void resetWeather(HomeFragment2 fragment) {
        if (!fragment.isAdded() || fragment.appContext == null || fragmentContainer == null)
            return;
        // Runs only while the child in fragment_container is a WeatherFragment, so repeated calls,
        // or calls while home is already shown, change nothing.
        if (!(fragment.getChildFragmentManager().findFragmentById(R.id.fragment_container) instanceof WeatherFragment))
            return;
        fragment.weatherShowing = false;
        // Both the legacy view animation and the property animator are stopped, so a fade started
        // by showWeather cannot overwrite the values set below.
        fragmentContainer.clearAnimation();
        fragmentContainer.animate().cancel();
        if (clockView != null) {
            clockView.clearAnimation();
            clockView.animate().cancel();
            clockView.setScaleX(1.0f);
            clockView.setScaleY(1.0f);
            clockView.setAlpha(0.8f);
            // The clock is shown only when ThemePreviewHelper reports no custom indicator.
            // onCreateView and setHomeVisible use the same rule.
            if (ThemePreviewHelper.customIndicator(fragment.appContext) == null) clockView.setVisibility(View.VISIBLE);
        }
        // Persisted so that onCreateView and applyTheme rebuild the page in home mode next time.
        Prefs.putBoolean(fragment.appContext, "is_weather_showing", false);
        if (weatherIcon != null) {
            if (ThemeManager.getInstance(fragment.appContext).isThemeActive()) {
                ThemeManager.getInstance(fragment.appContext).applyUtilHome(fragment.appContext, weatherIcon, false);
            } else {
                int iconId = CentreFaceSettings.faceIconRes(fragment.appContext);
                weatherIcon.setImageResource(iconId);
                Drawable drawable = weatherIcon.getDrawable();
                if (drawable != null) {
                    drawable.setColorFilter(OrbitUtils.iconColor(fragment.appContext), PorterDuff.Mode.MULTIPLY);
                }
            }
        }
        // Reset the top widget back to default face
        Fragment topW = fragment.getChildFragmentManager().findFragmentByTag("TOP_WIDGET");
        if (topW instanceof TopWidgetFragment) ((TopWidgetFragment) topW).setWeatherShowing(false);

        // The container is put back to full alpha and scale before the replace because showWeather
        // may have left it faded to 0 and scaled.
        fragmentContainer.setAlpha(1f);
        fragmentContainer.setScaleX(1f);
        fragmentContainer.setScaleY(1f);
        fragmentContainer.setVisibility(View.VISIBLE);

        // showChildFragment empties the container and replaces the child, tagged "HOME_CONTAINER".
        fragment.showChildFragment(new HomeFragment(), "HOME_CONTAINER");
    }

    /**
     * Starts the switch of the centre slot to or from weather. The icon changes (ic_deny while
     * weather shows), the top widget is told, the clock animates, and the container fades out over
     * 200 ms before a DelayedAction of kind 2 (show) or 3 (hide) runs.
     */
    public static void showWeather(HomeFragment2 fragment, boolean show) {
        // weatherShowing blocks re-entry even when show is false, because it is set to true below
        // in both cases. Only resetWeather clears it.
        if (!fragment.isAdded() || fragment.weatherShowing || fragmentContainer == null)
            return;
        fragment.weatherShowing = true;
        // The requested state is stored under is_weather_showing, which onCreateView and
        // applyTheme read.
        Prefs.putBoolean(fragment.appContext, "is_weather_showing", show);
        if (weatherIcon != null) {
            if (ThemeManager.getInstance(fragment.appContext).isThemeActive()) {
                ThemeManager.getInstance(fragment.appContext).applyUtilHome(fragment.appContext, weatherIcon, show);
            } else {
                if (show) {
                    weatherIcon.setImageResource(R.drawable.ic_deny);
                } else {
                    weatherIcon.setImageResource(CentreFaceSettings.faceIconRes(fragment.appContext));
                }
                Drawable drawable = weatherIcon.getDrawable();
                if (drawable != null) {
                    drawable.setColorFilter(OrbitUtils.iconColor(fragment.appContext), PorterDuff.Mode.MULTIPLY);
                }
            }
        }
        Fragment topW = fragment.getChildFragmentManager().findFragmentByTag("TOP_WIDGET");
        if (topW instanceof TopWidgetFragment) ((TopWidgetFragment) topW).setWeatherShowing(show);

        // Showing shrinks the container to 0.8 and dims the clock to 0.5 at 1.1 scale. Hiding
        // grows the container to 1.2 and returns the clock to its resting 0.8 at scale 1.
        if (show) {
            if (clockView != null) {
                clockView.animate().scaleX(1.1f).scaleY(1.1f).alpha(0.5f).setDuration(200).start();
            }
            fragmentContainer.animate().alpha(0f).scaleX(0.8f).scaleY(0.8f).setDuration(200)
                    .withEndAction(new DelayedAction(fragment, 2)).start();
        } else {
            if (clockView != null) {
                clockView.animate().scaleX(1.0f).scaleY(1.0f).alpha(0.8f).setDuration(200).start();
            }
            fragmentContainer.animate().alpha(0f).scaleX(1.2f).scaleY(1.2f).setDuration(200)
                    .withEndAction(new DelayedAction(fragment, 3)).start();
        }
    }

    /**
     * Shows or hides the home page furniture. When hiding, the top group slides up by a quarter of
     * screenHeight, the lower nav icons and the bottom widget slide down by the same amount,
     * dialogContainer stretches, the icons fade and are handed to VisibilityRunnable end actions,
     * and the centre container shrinks to half size and fades. When showing, everything is
     * reversed.
     */
    public static void setHomeVisible(boolean show) {
        View container = fragmentContainer;
        if (container == null) return;

        ImageView home_btn = homeView;
        ImageView weather_icon = weatherIcon;
        ImageView torch_btn = torchIcon;
        ImageView dock_icon_01 = dockIconOne;
        ImageView dock_icon_02 = dockIconTwo;
        ImageView dock_icon_03 = dockIconThree;
        ImageView dock_icon_04 = dockIconFour;
        ImageView clock = clockView;

        // Example: at a screenHeight of 2400, distance is 600 px and up is -600 px.
        float distance = .25f * screenHeight;
        float up = -distance;

        if (show) {
            if (topWidgetContainer != null) topWidgetContainer.animate()
                    .translationY(0f)
                    .alpha(1f)
                    .setDuration(300);

            if (searchView != null) searchView.animate()
                    .translationY(0f)
                    .setDuration(300);
            if (navRight != null) navRight.animate()
                    .translationY(0f)
                    .setDuration(300);
            if (navCenterLeft != null) navCenterLeft.animate()
                    .translationY(0f)
                    .setDuration(300);
            if (navLeft != null) navLeft.animate()
                    .translationY(0f)
                    .setDuration(300);
            if (navCenterRight != null) navCenterRight.animate()
                    .translationY(0f)
                    .setDuration(300);
            if (navBottomLeft != null) navBottomLeft.animate()
                    .translationY(0f)
                    .setDuration(300);

            // Integer arithmetic here: 2400 * 3 / 100 = 72 px, the same resting offset that
            // onCreateView sets.
            if (bottomWidgetContainer != null) bottomWidgetContainer.animate()
                    .translationY(screenHeight * 3 / 100)
                    .alpha(1f)
                    .setDuration(300);

            // Undoes the 1.2 by 2.2 stretch applied when hiding.
            if (dialogContainer != null) dialogContainer.animate()
                    .scaleY(1f)
                    .scaleX(1f)
                    .setDuration(300);

            OrbitUtils.rotateIcons(0f);

            if (home_btn != null) {
                home_btn.setVisibility(View.VISIBLE);
                home_btn.setAlpha(1f);
                home_btn.animate().setStartDelay(0);
            }

            if (weather_icon != null) weather_icon.animate()
                    .alpha(1f)
                    .setDuration(300)
                    .withStartAction(new VisibilityRunnable(weather_icon, 15));
            if (torch_btn != null) torch_btn.animate()
                    .alpha(1f)
                    .setDuration(300)
                    .withStartAction(new VisibilityRunnable(torch_btn, 0));

            if (dock_icon_01 != null) dock_icon_01.animate()
                    .alpha(1f)
                    .setDuration(300)
                    .withStartAction(new VisibilityRunnable(dock_icon_01, 1));

            if (dock_icon_02 != null) dock_icon_02.animate()
                    .alpha(1f)
                    .setDuration(300)
                    .withStartAction(new VisibilityRunnable(dock_icon_02, 2));

            if (dock_icon_03 != null) dock_icon_03.animate()
                    .alpha(1f)
                    .setDuration(300)
                    .withStartAction(new VisibilityRunnable(dock_icon_03, 3));

            if (dock_icon_04 != null) dock_icon_04.animate()
                    .alpha(1f)
                    .setDuration(300)
                    .withStartAction(new VisibilityRunnable(dock_icon_04, 4));

            // Bring the container back only if it is still hidden or shrunk
            if (container.getVisibility() != View.VISIBLE || container.getAlpha() < 1f
                    || container.getScaleX() < 1f || container.getScaleY() < 1f) {
                container.setVisibility(View.VISIBLE);
                container.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(300);
            }

            // The clock returns only when the theme has no custom indicator, matching resetWeather
            // and onCreateView.
            if (clock != null && ThemePreviewHelper.customIndicator(clock.getContext()) == null) {
                clock.animate().alpha(0.8f).setDuration(300);
                clock.setVisibility(View.VISIBLE);
            }

            if (vaultIcon != null) {
                MathUtils.fadeTo(vaultIcon, 1f, 300);
                vaultIcon.setVisibility(View.VISIBLE);
            }
        } else {
            if (topWidgetContainer != null) topWidgetContainer.animate()
                    .translationY(up)
                    .setDuration(300);

            if (searchView != null) searchView.animate()
                    .translationY(up)
                    .setDuration(300);

            if (navRight != null) navRight.animate()
                    .translationY(up)
                    .setDuration(300);

            if (navCenterLeft != null) navCenterLeft.animate()
                    .translationY(up)
                    .setDuration(300);

            if (navLeft != null) navLeft.animate()
                    .translationY(distance)
                    .setDuration(300);

            if (navCenterRight != null) navCenterRight.animate()
                    .translationY(distance)
                    .setDuration(300);

            if (navBottomLeft != null) navBottomLeft.animate()
                    .translationY(distance)
                    .setDuration(300);

            if (bottomWidgetContainer != null) bottomWidgetContainer.animate()
                    .translationY(distance)
                    .setDuration(300);

            // The dialog container stretches more vertically (2.2) than horizontally (1.2) while
            // the other views leave.
            if (dialogContainer != null) dialogContainer.animate()
                    .scaleY(2.2f)
                    .scaleX(1.2f)
                    .setDuration(300);

            // Each icon fades to 0 before its VisibilityRunnable runs as the end action.
            if (home_btn != null) home_btn.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .withEndAction(new VisibilityRunnable(home_btn, 5));

            if (weather_icon != null) weather_icon.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .withEndAction(new VisibilityRunnable(weather_icon, 6));

            if (torch_btn != null) torch_btn.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .withEndAction(new VisibilityRunnable(torch_btn, 7));

            if (dock_icon_01 != null) dock_icon_01.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .withEndAction(new VisibilityRunnable(dock_icon_01, 8));

            if (dock_icon_02 != null) dock_icon_02.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .withEndAction(new VisibilityRunnable(dock_icon_02, 16));

            if (dock_icon_03 != null) dock_icon_03.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .withEndAction(new VisibilityRunnable(dock_icon_03, 17));

            if (dock_icon_04 != null) dock_icon_04.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .withEndAction(new VisibilityRunnable(dock_icon_04, 18));

            // The centre container goes to half size and alpha 0, and a DispatchRunnable of kind 3
            // receives it when the 300 ms animation ends.
            container.animate()
                    .alpha(0f)
                    .scaleX(0.5f)
                    .scaleY(0.5f)
                    .setDuration(300)
                    .withEndAction(new DispatchRunnable(3, container));

            if (clock != null) {
                clock.animate().alpha(0f).setDuration(200);
                clock.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When enable is false, every stored pulse animator is cancelled and the six utility icons
     * ease back to scale 1 and alpha 1 over 200 ms. When it is true, each non-null icon gets a
     * pair of animators pulsing scale 1 to 1.2 to 1 every 1000 ms, repeating in reverse with no
     * end.
     */
    public static void setPulseAnimation(boolean enable) {
        if (!enable) {
            // Cancel runs before clear so no animator keeps running after it has left the list.
            for (Animator anim : runningAnimators) {
                if (anim != null) anim.cancel();
            }
            runningAnimators.clear();

            // Reset to normal scale & alpha
            ImageView[] buttons = {
                    weatherIcon,
                    torchIcon,
                    dockIconOne,
                    dockIconTwo,
                    dockIconThree,
                    dockIconFour
            };
            for (ImageView b : buttons) {
                if (b != null) {
                    b.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(200).start();
                }
            }
            return;
        }

        // Stop old ones first
        setPulseAnimation(false);

        // The recursive disable above has already emptied runningAnimators. With all six icons
        // present, this loop adds 12 animators.
        ImageView[] buttons = {
                weatherIcon,
                torchIcon,
                dockIconOne,
                dockIconTwo,
                dockIconThree,
                dockIconFour
        };

        for (ImageView b : buttons) {
            if (b == null) continue;

            // Separate animators per axis, both kept in runningAnimators so a later disable can
            // cancel them.
            ObjectAnimator sx = ObjectAnimator.ofFloat(b, "scaleX", 1f, 1.2f, 1f);
            ObjectAnimator sy = ObjectAnimator.ofFloat(b, "scaleY", 1f, 1.2f, 1f);

            sx.setDuration(1000);
            sx.setRepeatCount(ObjectAnimator.INFINITE);
            sx.setRepeatMode(ObjectAnimator.REVERSE);

            sy.setDuration(1000);
            sy.setRepeatCount(ObjectAnimator.INFINITE);
            sy.setRepeatMode(ObjectAnimator.REVERSE);

            runningAnimators.add(sx);
            runningAnimators.add(sy);

            sx.start();
            sy.start();
        }
    }

    /**
     * Themes the home page in three stages. First, theme socket images are loaded behind the six
     * utility icons. Then, if a theme is active, the method returns. Otherwise the side, clock,
     * vault and home views are tinted, and the utility icons get their default images and the icon
     * colour.
     */
    public static void applyTheme(Context context) {
        // Theme socket backgrounds behind the dock icons
        if (context != null) {
            ThemeManager tm = ThemeManager.getInstance(context);
            // May be null when the theme provides no socket image; see the condition below.
            String overlaySvg = tm.getAssetUrl("utility_socket.png");
            boolean isLarge = tm.hasAsset("utility_socket_large.json");
            // A theme that ships the large socket asset fills 95% of the corner frame; otherwise
            // 70% is used.
            float dockCornerFrameFraction = isLarge ? 0.95f : 0.70f;
            ImageView[] dockViews = {
                    weatherIcon, torchIcon, dockIconOne, dockIconTwo, dockIconThree, dockIconFour
            };
            for (ImageView v : dockViews) {
                if (v == null) continue;
                // A view tagged by an earlier load is processed again even when there is no
                // overlay URL now, so the previous socket is handled instead of being left as it
                // was.
                if (overlaySvg != null || v.getTag(R.id.corner_mark_tag) != null) {
                    ThemeManager.loadImageInto(context, overlaySvg, v,
                            R.id.corner_mark_tag, 160, 160,
                            new CornerBackgroundSetter(v, dockCornerFrameFraction));
                }
            }
        }
        // Themed icons are not tinted
        if (context != null && ThemeManager.getInstance(context).isThemeActive()) return;
        // Reached only with no theme active, because the check above returns before any tinting.
        if (context != null) {

            Drawable drawable;
            if (searchView != null) {
                drawable = searchView.getDrawable();
                if (drawable != null) {
                    drawable.setColorFilter(OrbitUtils.sideIconColor(context), PorterDuff.Mode.MULTIPLY);
                }
            }
            if (navLeft != null) {
                drawable = navLeft.getDrawable();
                if (drawable != null) {
                    drawable.setColorFilter(OrbitUtils.sideIconColor(context), PorterDuff.Mode.MULTIPLY);
                }
            }
            if (clockView != null) {
                drawable = clockView.getDrawable();
                if (drawable != null) {
                    // The clock gets a fixed translucent colour rather than the theme's icon
                    // colour.
                    drawable.setColorFilter(Color.parseColor("#50efefef"), PorterDuff.Mode.MULTIPLY);
                }
            }
            if (vaultIcon != null) {
                drawable = vaultIcon.getDrawable();
                if (drawable != null) {
                    drawable.setColorFilter(OrbitUtils.iconColor(context), PorterDuff.Mode.MULTIPLY);
                }
            }
            if (homeView != null) {
                Drawable background = homeView.getBackground();
                if (background != null) {
                    background.setColorFilter(OrbitUtils.accentColor(context), PorterDuff.Mode.MULTIPLY);
                }
            }
            tintOrbitIcons(context);
        }

        if (context != null) {
            // Same preference as showWeather, so the icon matches the current centre slot: ic_deny
            // while weather is showing, otherwise the configured face icon.
            boolean isState = MainActivity.getPrefs(context).getBoolean("is_weather_showing", false);
            int iconColor = OrbitUtils.iconColor(context);
            Drawable drawable;

            if (weatherIcon != null) {
                weatherIcon.setImageResource(isState ? R.drawable.ic_deny : CentreFaceSettings.faceIconRes(context));
                drawable = weatherIcon.getDrawable();
                if (drawable != null) {
                    drawable.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
                }
            }
            if (torchIcon != null) {
                // The torch icon image depends on night mode from CompassSensorHelper. The spoken
                // description is set only in night mode and cleared otherwise.
                boolean night = CompassSensorHelper.isNightMode(context);
                torchIcon.setImageResource(night ? R.drawable.ic_predictive_dir : R.drawable.ic_drawer);
                torchIcon.setContentDescription(night
                        ? context.getString(R.string.direction) + ", " + context.getString(R.string.switched_on)
                        : null);
                drawable = torchIcon.getDrawable();
                if (drawable != null) {
                    drawable.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
                }
            }
            if (dockIconOne != null) {
                dockIconOne.setImageResource(R.drawable.ic_questions);
                drawable = dockIconOne.getDrawable();
                if (drawable != null) {
                    drawable.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
                }
            }
            if (dockIconTwo != null) {
                dockIconTwo.setImageResource(R.drawable.ic_chakka);
                drawable = dockIconTwo.getDrawable();
                if (drawable != null) {
                    drawable.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
                }
            }
            if (dockIconThree != null) {
                dockIconThree.setImageResource(R.drawable.ic_robot);
                drawable = dockIconThree.getDrawable();
                if (drawable != null) {
                    drawable.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
                }
            }
            if (dockIconFour != null) {
                dockIconFour.setImageResource(R.drawable.ic_outline);
                drawable = dockIconFour.getDrawable();
                if (drawable != null) {
                    drawable.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
                }
            }
            if (badgeIcon != null) {
                badgeIcon.setImageResource(R.drawable.ic_cloud);
            }
        }
    }

    // Places the side panel on the right half and centers the dock panel, sizing the dock chrome to its arc.
    public static void applySplitLayout(Context context, View sidePanel, View dockPanel, View host) {
        // Lays out the side and dock panels for a split layout. It runs only when the boolean
        // resource is true and the host has been measured; otherwise it returns without changes.
        if (context != null && dockPanel != null) {
            if (!context.getResources().getBoolean(2131034121)) {
                return;
            }
            int width = host.getWidth();
            int height = host.getHeight();
            // A host that has not been laid out yet reports 0 and is skipped. The caller can run
            // this again after layout.
            if (width > 0 && height > 0) {
                // A non-positive centre offset stops the method before any layout params change.
                int sideSize = ScreenMetrics.getCenterOffset(context, width, height);
                Math.round(ScreenMetrics.clampToRatio(context, width, height) * 0.09F);
                if (sideSize <= 0) {
                    return;
                }
                ViewGroup.LayoutParams lp = sidePanel.getLayoutParams();
                if (!(lp instanceof RelativeLayout.LayoutParams)) {
                    return;
                }
                RelativeLayout.LayoutParams sideParams = (RelativeLayout.LayoutParams) lp;
                // The side panel takes the right half of the host. For example, a 1600 px wide
                // host gives an 800 px panel at full height.
                sideParams.width = width / 2;
                sideParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                sideParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                sideParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                sideParams.setMarginEnd(0);
                sidePanel.setLayoutParams(sideParams);
                ViewGroup.LayoutParams dockLp = dockPanel.getLayoutParams();
                if (!(dockLp instanceof RelativeLayout.LayoutParams)) {
                    return;
                }
                RelativeLayout.LayoutParams dockParams = (RelativeLayout.LayoutParams) dockLp;
                // The dock panel fills the host and is centred instead of being pinned to the top.
                dockParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                dockParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                dockParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                dockParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                dockPanel.setLayoutParams(dockParams);
                // The side box inside the side panel is hidden in this layout.
                View sideBox = sidePanel.findViewById(2131362307);
                if (sideBox != null) {
                    sideBox.setVisibility(View.GONE);
                }
                View chrome = dockPanel.findViewById(2131362282);
                if (chrome instanceof DockChromeView) {
                    // DockChromeView is sized from the arc that the dock icons sit on. The radius
                    // is 94% of the clamped panel size.
                    int panelSize = ScreenMetrics.clampToRatio(context, width, height);
                    if (panelSize > 0) {
                        ((DockChromeView) chrome).setVertical(true);
                        float[] angles = dockAngles;
                        // dockAngles runs from -57 to -123 degrees, so the span is 66 and halfSpan
                        // is 33. With a panelSize of 1000, the radius is 940 and chromeHeight is
                        // round(sin 33° × 1880 / 0.84) = round(1218.95) = 1219. chromeWidth is (1
                        // − cos 33°) × 940 ≈ 151.65, divided by DockChromeView.depthRatio.
                        float halfSpan = Math.abs(angles[angles.length - 1] - angles[0]) / 2.0F;
                        double radius = panelSize * 0.94F;
                        double halfAngle = halfSpan;
                        // Math.max keeps each dimension at least 1 px even for a tiny panel.
                        int chromeHeight = Math.max(1,
                                (int) Math.round(Math.sin(Math.toRadians(halfAngle)) * (2.0 * radius) / 0.84F));
                        int chromeWidth = Math.max(1,
                                (int) Math.round((1.0 - Math.cos(Math.toRadians(halfAngle))) * radius / DockChromeView.depthRatio));
                        ViewGroup.LayoutParams chromeParams = chrome.getLayoutParams();
                        // Layout params are reassigned only when a dimension actually changes, so
                        // repeated calls do not trigger extra layout passes.
                        if (chromeParams != null && (chromeParams.width != chromeWidth || chromeParams.height != chromeHeight)) {
                            chromeParams.width = chromeWidth;
                            chromeParams.height = chromeHeight;
                            chrome.setLayoutParams(chromeParams);
                        }
                    }
                }
                // Posted so the WheelLayoutTask (kind 1) runs after the dock panel has been laid
                // out with the new params.
                dockPanel.post(new WheelLayoutTask(dockPanel, host, 1));
            }
        }
    }

    /**
     * Tints the four corner icons with the accent colour using MULTIPLY. Missing icons are
     * skipped.
     */
    public static void tintOrbitIcons(Context context) {
        if (context == null) return;

        int color = OrbitUtils.accentColor(context);
        // MULTIPLY multiplies alpha as well, so a translucent accent would fade the icons. Forcing
        // the top byte makes, for example, 0x80FF0000 into 0xFFFF0000.
        color = color | 0xFF000000;  // full opacity

        if (cornerIconOne != null) {
            cornerIconOne.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
        if (cornerIconTwo != null) {
            cornerIconTwo.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
        if (cornerIconThree != null) {
            cornerIconThree.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
        if (cornerIconFour != null) {
            cornerIconFour.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Gives the icon a PressScaleTouchListener configured with the angle f and the spin direction.
     * A null icon is ignored.
     */
    public static void setTouchSpin(ImageView icon, float f, boolean spinClockwise) {
        if (icon == null) return;
        icon.setOnTouchListener(new PressScaleTouchListener(f, spinClockwise));
    }

    /**
     * Draws the srcRect region of source into dstRect of a new transparent ARGB_8888 bitmap. The
     * new bitmap has the source's full size, not the size of dstRect.
     */
    public static Bitmap cropBitmap(Bitmap source, Rect srcRect, Rect dstRect) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(),
                source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // Scaling follows the two rects. For example, srcRect (0,0,100,100) into dstRect
        // (0,0,200,200) enlarges the top-left quarter of a 200×200 source to fill the output. The
        // null paint uses default drawing.
        canvas.drawBitmap(source, srcRect, dstRect, null);
        return output;
    }

    /**
     * Fades the clock to 0 when dim is true and back to its resting 0.8 when false. It does
     * nothing without a clock view.
     */
    public static void setNavDimmed(boolean dim) {
        if (clockView == null) return;
        MathUtils.fadeTo(clockView, dim ? 0f : 0.8f, 300);
    }

    /**
     * Turns the torch on or off. An open popup menu or an unknown camera id stops the toggle
     * first. The requested state is the opposite of torchOn, and the icon is tinted with the
     * accent colour while lit.
     */
    public final void toggleFlashlight(boolean on) {
        if (cameraManager == null) {
            Toast.makeText(appContext, "No camera available", Toast.LENGTH_SHORT).show();
            return;
        }

        boolean ready = OrbitUtils.adaptiveIconsOn;
        PopupWindow popup = PopupMenuHelper.menuPopup;
        // An open popup menu absorbs the tap: it is dismissed and the torch is left alone.
        if (popup != null && popup.isShowing()) {
            PopupMenuHelper.menuPopup.dismiss();
            return;
        }

        // Both volatile fields are read once, so the checks below see a consistent pair even if
        // the lookup thread writes them in between.
        boolean lookupDone = torchLookupDone;
        String cameraId = torchCameraId;
        // Without a camera id there are three outcomes. If the lookup has finished, a permission
        // message is shown. If it is still pending and on is true, the lookup runs with a
        // DelayedAction of kind 8 as its callback. Otherwise a camera error toast is shown.
        if (cameraId == null) {
            if (lookupDone) {
                // Lookup finished without finding a flash-capable camera.
                Toast.makeText(appContext,
                        appContext.getString(R.string.flashlight_permission_required),
                        Toast.LENGTH_LONG).show();
            } else if (on) {
                // Lookup not finished yet: run it and retry afterwards.
                lookupTorch(new DelayedAction(this, 8));
            } else {
                Toast.makeText(appContext, "Camera access error", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // The new state comes from torchOn, not from the on argument.
        boolean newState = !torchOn;
        try {
            cameraManager.setTorchMode(cameraId, newState);
            // torchOn changes only after setTorchMode succeeds. Either caught exception leaves it
            // as it was.
            torchOn = newState;
            if (torchIcon == null) return;

            // With a theme active outside night mode, every tint is cleared and the icon shows the
            // theme's own colours in both states.
            if (ThemeManager.getInstance(appContext).isThemeActive() && !CompassSensorHelper.isNightMode(appContext)) {
                torchIcon.clearColorFilter();
                Drawable nightDrawable = torchIcon.getDrawable();
                if (nightDrawable != null) nightDrawable.clearColorFilter();
                return;
            }

            Drawable drawable = torchIcon.getDrawable();
            if (drawable == null) return;

            // mutate gives the view its own drawable state, so the tint does not spread to other
            // users of the same drawable resource.
            Drawable tinted = drawable.mutate();
            torchIcon.setImageDrawable(tinted);

            // Accent colour while lit, normal icon colour while off.
            int color = torchOn
                    ? OrbitUtils.accentColor(appContext)
                    : OrbitUtils.iconColor(appContext);

            tinted.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

        } catch (CameraAccessException ex) {
            // Both failure types get the same toast. The state and the icon stay as they were.
            ex.printStackTrace();
            Toast.makeText(appContext, "Unable to toggle flashlight", Toast.LENGTH_SHORT).show();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            Toast.makeText(appContext, "Unable to toggle flashlight", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces the child fragment in fragment_container and tags it. After the state has been
     * saved nothing is done, even though the commit below allows state loss.
     */
    public final void showChildFragment(Fragment childFragment, String TAG) {
        if (fragmentContainer == null) return;
        if (isAdded() && !isStateSaved()) {
            // Views are removed at once because the commit is asynchronous, so nothing from the
            // previous child stays on screen while the replace is pending.
            fragmentContainer.removeAllViews();
            FragmentManager fragmentManager = getChildFragmentManager();
            homeTransaction = fragmentManager.beginTransaction();
            homeTransaction.replace(R.id.fragment_container, childFragment, TAG);
            homeTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Shows the reveal overlay once. It needs the overlay and all four corner icons. It starts a
     * RevealAnimation after 280 ms and a DelayedAction of kind 1 after the full reveal time T.
     */
    public final void revealLaunchOverlay() {
        if (revealOverlay == null || cornerIconOne == null || cornerIconTwo == null
                || cornerIconThree == null || cornerIconFour == null)
            return;
        // Set before any animation starts, so a second call during the reveal returns here.
        // hideOverlay and onDestroyView clear it.
        if (overlayShown) return;
        overlayShown = true;
        // The corner icons start from their rest positions before the RevealAnimation moves them.
        resetOrbitIcons();
        revealOverlay.setVisibility(View.VISIBLE);
        revealOverlay.bringToFront();
        revealOverlay.setClickable(false);
        revealOverlay.setFocusable(false);

        if (revealChild != null) {
            revealChild.setVisibility(View.VISIBLE);
            revealChild.setAlpha(1f);
        }

        // The larger of the overlay size and the screen size is used, so an overlay that has not
        // been measured yet (0 px) still gets screen-sized values.
        float W = Math.max(revealOverlay.getWidth(), screenWidth);
        float A = Math.max(revealOverlay.getHeight(), screenHeight);

        // Reveal time scales with the screen's aspect ratio.
        int interpolatorTime = (int) (A / Math.max(1f, W) * 680);
        // Reveal time grows with height divided by width. At 1080×2400: 2400/1080 × 680 ≈ 1511 ms,
        // and T = max(680, 1511) + 340 = 1851 ms. A square 1000×1000 screen gives 680 ms and T =
        // 1020 ms.
        int T = Math.max(680, interpolatorTime) + 340;
        revealOverlay.getWidth();
        revealOverlay.getHeight();
        DecelerateInterpolator interpolator = new DecelerateInterpolator(1.6f);
        FrameLayout overlay = revealOverlay;
        ImageView one = cornerIconOne;
        ImageView two = cornerIconTwo;
        ImageView three = cornerIconThree;
        ImageView four = cornerIconFour;
        // The RevealAnimation receives the computed duration, the decelerate curve and the sizes A
        // and W; it starts 280 ms after this call.
        overlay.postDelayed(new RevealAnimation(this, one, two, three, four, overlay,
                interpolatorTime, interpolator, A, W), 280);
        // Posted on the overlay with delay T, which is 340 ms more than the animation can take
        // when interpolatorTime is at least 680.
        revealOverlay.postDelayed(new DelayedAction(this, 1), T);
    }

    /**
     * Puts the given bottom widget into bottom_widget_container under the tag "BOTTOM_WIDGET".
     * There is no isStateSaved check here, unlike showChildFragment.
     */
    public final void setBottomWidget(BottomWidget fragment) {
        if (bottomWidgetContainer == null) return;
        bottomWidgetContainer.removeAllViews();
        FragmentManager fragmentManager = getChildFragmentManager();
        // The container's views are removed first, for the same reason as in showChildFragment.
        bottomTransaction = fragmentManager.beginTransaction();
        bottomTransaction.replace(R.id.bottom_widget_container, fragment, "BOTTOM_WIDGET");
        bottomTransaction.commitAllowingStateLoss();
    }

    /**
     * Puts the given fragment in the top slot under the tag "TOP_WIDGET", which resetWeather,
     * showWeather and setUserVisibleHint look up.
     */
    public final void setTopWidget(TopWidgetFragment fragment) {
        if (topWidgetContainer == null) return;
        topWidgetContainer.removeAllViews();
        FragmentManager fragmentManager = getChildFragmentManager();
        topTransaction = fragmentManager.beginTransaction();
        topTransaction.replace(R.id.top_widget_container, fragment, "TOP_WIDGET");
        topTransaction.commitAllowingStateLoss();
    }

    // Finds the torch camera id on a background thread; runs the callback at once if already done.
    public final void lookupTorch(DelayedAction onDone) {
        CameraManager mgr = cameraManager;
        if (mgr == null) return;
        // When the lookup has already finished, the callback runs synchronously on the caller's
        // thread.
        if (torchLookupDone) {
            if (onDone != null) onDone.run();
            return;
        }
        // The lookup runs on a thread named "torch-lookup" through a DispatchTask of kind 5
        // holding the manager and the callback.
        new Thread(new DispatchTask(mgr, 5, onDone), "torch-lookup").start();
    }

    /**
     * Stores the context and the screen size. The fragment lifecycle runs this before onCreate,
     * which needs appContext to register the receivers.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Kept as a field because the static helpers and receivers reach the fragment's context
        // through it.
        appContext = context;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Registers the three local broadcast receivers. They stay registered until onDestroy, across
     * view re-creation, so they can fire while the static views are null.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocalBroadcastManager.getInstance(appContext)
                .registerReceiver(homeIconsReceiver, new IntentFilter("load_home_icons"));

        LocalBroadcastManager.getInstance(appContext)
                .registerReceiver(topBottomReceiver, new IntentFilter("load_top_bottom"));

        LocalBroadcastManager.getInstance(appContext)
                .registerReceiver(weatherReceiver, new IntentFilter("toggle_weather"));
    }

    /**
     * Builds the page: it looks up and publishes the views, registers the home wheel, sizes the
     * nav buttons and panels, wires listeners, starts the torch lookup, loads the centre, top and
     * bottom child fragments, applies the theme, and removes stale vault overlays from the window.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container; the fragment manager adds the returned view.
        View v = inflater.inflate(R.layout.fragment_home2, container, false);

        // rootView is set before the rest so code reached during setup can find it. It is set
        // again from rootRef further down.
        rootView = v;
        homeIconView = v.findViewById(R.id.icon_container);
        homeView = homeIconView;

        // Register the home wheel view, or clear it when the view is missing.
        EnumMap wheels = SlotWheelRegistry.wheelViews;
        if (homeIconView == null) {
            wheels.remove(PageKind.HOME);
        } else {
            wheels.put(PageKind.HOME, homeIconView);
        }
        // The registry is refreshed after the change so its listeners pick up the new or removed
        // home view.
        SlotWheelRegistry.refreshWheels();

        // The chained assignments put each view in both a static field and its instance copy,
        // which onDestroyView later compares.
        searchView = sideIconRef = v.findViewById(R.id.notificationTray);
        navLeft = sideIconTwoRef = v.findViewById(R.id.navigation_top_right);
        navRight = sideIconThreeRef = v.findViewById(R.id.notes_upper_dock);
        navCenterLeft = vaultIconRef = v.findViewById(R.id.notes_middle_dock);
        navCenterRight = extraIconRef = v.findViewById(R.id.notes_dock_label);
        navBottomLeft = clockRef = v.findViewById(R.id.notes_lower_dock);
        clockView = clockImageRef = v.findViewById(R.id.clockImage);
        menuFrame = v.findViewById(R.id.nav_container);

        // The vault icon is looked up before the sizing block below, which resizes it together
        // with the clock.
        vaultIcon = vaultRef = v.findViewById(R.id.vaultIcon);
        {
            // Size the clock and vault buttons together from the panel size.
            Context ctxNav = v.getContext();
            View[] navButtons = {
                    clockImageRef, vaultRef
            };
            // Resizing happens only with a known screen size and a positive shrink factor
            // resource. Both buttons become square with the side length from
            // ScreenMetrics.clampToRatio.
            if (ctxNav != null && screenWidth > 0 && screenHeight > 0
                    && !(ScreenMetrics.readFloatResource(ctxNav, R.dimen.key_nav_shrink_factor) <= 0f)) {
                // One size for both buttons, so the clock and the vault stay the same size.
                int navPx = ScreenMetrics.clampToRatio(ctxNav, screenWidth, screenHeight);
                for (View b : navButtons) {
                    if (b == null) continue;
                    ViewGroup.LayoutParams lp = b.getLayoutParams();
                    if (lp == null) continue;
                    if (lp.width == navPx && lp.height == navPx) continue; // already right
                    lp.width = navPx;
                    lp.height = navPx;
                    b.setLayoutParams(lp);
                }
            }
        }

        // A custom indicator from the theme replaces the clock, so the clock is hidden.
        boolean navCustomIndicator = (ThemePreviewHelper.customIndicator(v.getContext()) != null);

        if (navCustomIndicator) clockImageRef.setVisibility(View.GONE);
        {
            Context ctx = v.getContext();
            final View indicator = homeIconView;
            // The wheel layout also depends on a positive shrink factor, and the home view needs a
            // View parent to post on.
            if (ctx != null && indicator != null
                    && !(ScreenMetrics.readFloatResource(ctx, R.dimen.key_nav_shrink_factor) <= 0f)
                    && indicator.getParent() instanceof View) {
                final View parent = (View) indicator.getParent();
                // Posting on the parent makes the WheelLayoutTask (kind 0) run after the next
                // layout pass, when sizes are known.
                parent.post(new WheelLayoutTask(indicator, parent, 0));
            }
        }

        // The centre container that showChildFragment, showWeather and resetWeather all operate
        // on.
        fragmentContainer = containerRef = v.findViewById(R.id.fragment_container);
        badgeIcon = badgeRef = v.findViewById(R.id.badgeIcon);
        weatherIcon = weatherRef = v.findViewById(R.id.weatherIcon);
        torchIcon = torchRef = v.findViewById(R.id.flashlightIcon);
        dockIconOne = dockRefOne = v.findViewById(R.id.dockIcon1);
        dockIconTwo = dockRefTwo = v.findViewById(R.id.dockIcon2);
        extraIcon = extraRef = v.findViewById(R.id.extraIcon);
        dockIconThree = dockRefThree = v.findViewById(R.id.dockIcon3);
        dockIconFour = dockRefFour = v.findViewById(R.id.dockIcon4);

        // Reveal overlay
        revealOverlay = v.findViewById(R.id.revealOverlay);
        revealChild = v.findViewById(R.id.revealChild);
        cornerIconOne = cornerRefOne = v.findViewById(2131362289);
        cornerIconTwo = cornerRefTwo = v.findViewById(2131362286);
        cornerIconThree = cornerRefThree = v.findViewById(2131362287);
        cornerIconFour = cornerRefFour = v.findViewById(2131362288);
        // The overlay starts hidden. revealLaunchOverlay makes it visible, and a DelayedAction of
        // kind 9 is posted to run after the first layout.
        if (revealOverlay != null) revealOverlay.setVisibility(View.GONE);
        v.post(new DelayedAction(this, 9));

        clipView = v.findViewById(R.id.background_container);
        clipRef = clipView;
        rootRef = v;
        rootView = rootRef;
        // Clips background_container's content to the shape that OutlineProvider supplies.
        clipView.setOutlineProvider(new OutlineProvider());
        clipView.setClipToOutline(true);
        RelativeLayout bottomWidget = v.findViewById(R.id.bottom_widget);
        topLayout = v.findViewById(R.id.top_widget_root);
        topWidgetContainer = topRef = v.findViewById(R.id.top_widget_container);
        bottomWidgetContainer = bottomRef = v.findViewById(R.id.bottom_widget_container);

        // Tablet: hide the top and bottom widgets
        Context ctxTablet = appContext;
        // On tablets the top and bottom widget views are hidden. layoutForTablet also returns
        // early in that case.
        if (ctxTablet != null
                && ctxTablet.getResources().getBoolean(R.bool.pref_is_tablet)) {
            View topW = v.findViewById(R.id.top_widget_container);
            if (topW != null) topW.setVisibility(View.GONE);
            View bottomW = v.findViewById(R.id.bottom_widget);
            if (bottomW != null) bottomW.setVisibility(View.GONE);
        }

        bottomLayout = v.findViewById(2131362307);
        dialogContainer = dialogRef = v.findViewById(R.id.dialogContainer);

        // Each utility icon gets its own spin angle and direction for its touch listener.
        setTouchSpin(weatherIcon, 0f, false);
        setTouchSpin(torchIcon, 25f, false);
        setTouchSpin(dockIconOne, 157f, true);
        setTouchSpin(dockIconTwo, 180f, true);
        setTouchSpin(dockIconThree, 205f, true);
        setTouchSpin(dockIconFour, -26f, false);

        View top = topLayout;
        if (top != null) {
            // The TaskRunner runs after the top layout is measured.
            top.post(new TaskRunner(this, top, 1, false));
        }

        Context ctxTop = appContext;
        // The top widget gets an extra DispatchTask of kind 4, but only with a positive shrink
        // factor.
        if (ctxTop != null && !(ScreenMetrics.readFloatResource(ctxTop, R.dimen.key_nav_shrink_factor) <= 0f)) {
            View topWidget = v.findViewById(R.id.top_widget_root);
            if (topWidget != null) {
                topWidget.post(new DispatchTask(this, 4, topWidget));
            }
        }

        // Replaces the bottom container's layout params: full width, 20% of screenHeight high,
        // aligned to the top. At 2400 px that is 480 px.
        RelativeLayout.LayoutParams bottomParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight * 20 / 100);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        bottomWidgetContainer.setLayoutParams(bottomParams);

        // Narrow the bottom widget to the panel width and center it
        Context ctxBw = appContext;
        View bottomContainer = bottomWidgetContainer;
        // With a positive shrink factor, the bottom container is narrowed to the clamped panel
        // width and centred, when that width is smaller than the screen.
        if (ctxBw != null && bottomContainer != null
                && screenWidth > 0 && screenHeight > 0
                && !(ScreenMetrics.readFloatResource(ctxBw, R.dimen.key_nav_shrink_factor) <= 0f)) {
            int bwPx = ScreenMetrics.clampToRatio(ctxBw, screenWidth, screenHeight);
            // Narrowing applies only when the panel is smaller than the screen, and the params are
            // reassigned only when the width differs.
            if (bwPx < screenWidth) {
                ViewGroup.LayoutParams lp = bottomContainer.getLayoutParams();
                if (lp instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) lp;
                    if (rp.width != bwPx) {
                        rp.width = bwPx;
                        rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        bottomContainer.setLayoutParams(rp);
                    }
                }
            }
        }

        {
            int panelHpx = ScreenMetrics.clampToRatio(appContext, screenWidth, screenHeight);
            // The bottom box is 45% of the panel width and 15% of the screen height, 5% of the
            // screen height from the top. A 1000 px panel on a 2400 px screen gives 450×360 with a
            // 120 px margin.
            RelativeLayout.LayoutParams boxParams =
                    new RelativeLayout.LayoutParams(panelHpx * 45 / 100, screenHeight * 15 / 100);
            boxParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            boxParams.setMargins(0, screenHeight * 5 / 100, 0, 0);
            bottomLayout.setLayoutParams(boxParams);
        }
        View layoutBottom = v.findViewById(R.id.bottom_widget);
        View layoutTop = v.findViewById(R.id.top_widget_root);
        if (layoutBottom != null && layoutTop != null) {
            layoutTop.post(new BackgroundTask2(this, layoutBottom, layoutTop, 2));
        }

        // Clicks on the background go to a HomeClickListener of kind 2. The same view also gets a
        // TouchActionListener2 just below.
        clipView.setOnClickListener(new HomeClickListener(2));
        if (topLayout != null) topLayout.setOnTouchListener(new TouchActionListener2(4));
        if (clipView != null) clipView.setOnTouchListener(new TouchActionListener2(4));
        // A long press on the top layout is handled by a CardLongClickListener of kind 1.
        topLayout.setOnLongClickListener(new CardLongClickListener(this, 1));

        weatherIcon.setOnClickListener(new ActionClickListener(this, 4));

        // The camera manager must be set before lookupTorch, which returns at once without it.
        cameraManager = (CameraManager) appContext.getSystemService(Context.CAMERA_SERVICE);
        // Starting the lookup here lets it finish before the first torch tap, so toggleFlashlight
        // can use the id directly.
        lookupTorch(null);

        torchIcon.setOnClickListener(new ActionClickListener(this, 5));
        torchIcon.setOnLongClickListener(new CardLongClickListener(this, 0));
        dockIconOne.setOnClickListener(new ActionClickListener(this, 0));
        dockIconTwo.setOnClickListener(new ActionClickListener(this, 1));
        dockIconThree.setOnClickListener(new ActionClickListener(this, 2));

        // This replaces the spin listener that setTouchSpin gave dockIconFour above, because a
        // view keeps only one touch listener.
        dockIconFour.setOnTouchListener(new PressScaleTouchListener2());
        dockIconFour.setOnClickListener(new ActionClickListener(this, 3));

        // The bottom widget's resting offset of 3% of screenHeight, which the restore animations
        // return to.
        bottomWidgetContainer.setTranslationY(screenHeight * 3 / 100);
        // Built after the root view is complete because it takes the root view.
        wallpaperHelper = new FadeOverlay(v);

        // Restores the centre slot saved by showWeather or resetWeather: weather with a hidden
        // clock and the ic_deny icon, or home with the face icon.
        boolean isWeatherState = MainActivity.getPrefs(appContext)
                .getBoolean("is_weather_showing", false);

        // Only the child fragment and the icon are set here; weatherShowing stays false.
        if (isWeatherState) {
            showChildFragment(new WeatherFragment(), "WEATHER_FRAGMENT");
            if (clockView != null) clockView.setVisibility(View.GONE);
            if (weatherIcon != null) {
                if (ThemeManager.getInstance(appContext).isThemeActive()) {
                    ThemeManager.getInstance(appContext).applyUtilHome(appContext, weatherIcon, true);
                } else {
                    weatherIcon.setImageResource(R.drawable.ic_deny);
                }
            }
        } else {
            showChildFragment(new HomeFragment(), "HOME_CONTAINER");
            if (clockView != null && ThemePreviewHelper.customIndicator(appContext) == null) clockView.setVisibility(View.VISIBLE);
            if (weatherIcon != null) {
                if (ThemeManager.getInstance(appContext).isThemeActive()) {
                    ThemeManager.getInstance(appContext).applyUtilHome(appContext, weatherIcon, false);
                } else {
                    int iconId = CentreFaceSettings.faceIconRes(appContext);
                    weatherIcon.setImageResource(iconId);
                }
            }
        }

        // The top and bottom widgets are attached after the centre child, each with the tag the
        // rest of the class looks up.
        setTopWidget(new TopWidgetFragment());
        setBottomWidget(new BottomWidget());
        // Runs after dialogContainer has been found, so the pulse overlay lands in this view's
        // container.
        refreshOverlay(appContext);

        menuFrame.setOnClickListener(new HomeClickListener(1));
        // Runs after every icon field is set, since it only styles views that are present.
        applyTheme(appContext);

        // The hub theme is applied on top when a theme is active.
        if (ThemeManager.getInstance(appContext).isThemeActive())
            ThemeManager.getInstance(appContext).applyHubTheme(this, v);

        // Remove any stale vault overlay left on the decor view.
        if (isAdded()) {
            ViewGroup decor = (ViewGroup) requireActivity().getWindow().getDecorView();
            // Iterating from the end keeps removeViewAt from shifting children that have not been
            // checked yet.
            for (int i = decor.getChildCount() - 1; i >= 0; i--) {
                View ch = decor.getChildAt(i);
                if ("orbit_global_vault_overlay".equals(ch.getTag())) decor.removeViewAt(i);
            }
        }
        return v;
    }

    /**
     * Unregisters the receivers that onCreate registered, using the same appContext.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(homeIconsReceiver);
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(topBottomReceiver);
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(weatherReceiver);
    }

    /**
     * Releases this view's links: it hides and unhooks the FadeOverlay, cancels animations,
     * removes the home wheel if it is still this fragment's, hides the overlay, and nulls each
     * static view field that still points to this instance's view.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        FadeOverlay helper = wallpaperHelper;
        if (helper != null) {
            // The global current helper is cleared only when it is this one, so a newer page's
            // helper is kept.
            if (FadeOverlay.current.get() == helper)
                FadeOverlay.current = new WeakReference<>(null);
            if (helper.shown)
                helper.setShown(false, false);
            wallpaperHelper = null;
        }
        AnimDefaults.cancelPending();

        // Nulled so that refreshOverlay builds a new overlay for the next view.
        sparkleOverlay = null;

        View ho = homeView;

        if (ho != null) ho.animate().cancel();

        if (homeIconView != null) {
            // Remove the home wheel from the registry if it is still ours.
            EnumMap wheels = SlotWheelRegistry.wheelViews;
            // The home wheel entry is removed only when it still holds this fragment's view,
            // because another instance may have registered its own in the meantime.
            if (wheels.get(PageKind.HOME) == homeIconView) {
                wheels.remove(PageKind.HOME);
                SlotWheelRegistry.refreshWheels();
            }

            homeIconView.animate().cancel();
            // The background and the image are cleared from the home view.
            homeIconView.setBackground(null);
            homeIconView.setImageDrawable(null);
        }

        // The reveal overlay is hidden and overlayShown reset, so the next view can reveal again.
        if (revealOverlay != null) {
            revealOverlay.setVisibility(View.GONE);
            revealOverlay.animate().cancel();
        }
        overlayShown = false;

        // Each static field is cleared only when it still holds this instance's view. A newer
        // fragment that has already published its views keeps them.
        if (homeView == homeIconView) homeView = null;
        if (searchView == sideIconRef) searchView = null;
        if (navLeft == sideIconTwoRef) navLeft = null;
        if (navRight == sideIconThreeRef) navRight = null;
        if (navCenterLeft == vaultIconRef) navCenterLeft = null;
        if (navCenterRight == extraIconRef) navCenterRight = null;
        if (navBottomLeft == clockRef) navBottomLeft = null;
        if (clockView == clockImageRef) clockView = null;
        if (vaultIcon == vaultRef) vaultIcon = null;
        if (fragmentContainer == containerRef) fragmentContainer = null;
        if (badgeIcon == badgeRef) badgeIcon = null;
        if (weatherIcon == weatherRef) weatherIcon = null;
        if (torchIcon == torchRef) torchIcon = null;
        if (dockIconOne == dockRefOne) dockIconOne = null;
        if (dockIconTwo == dockRefTwo) dockIconTwo = null;
        if (dockIconThree == dockRefThree) dockIconThree = null;
        if (dockIconFour == dockRefFour) dockIconFour = null;
        if (extraIcon == extraRef) extraIcon = null;
        if (clipView == clipRef) clipView = null;
        if (rootView == rootRef) rootView = null;
        if (topWidgetContainer == topRef) topWidgetContainer = null;
        if (bottomWidgetContainer == bottomRef) bottomWidgetContainer = null;
        if (dialogContainer == dialogRef) dialogContainer = null;
        if (cornerIconOne == cornerRefOne) cornerIconOne = null;
        if (cornerIconTwo == cornerRefTwo) cornerIconTwo = null;
        if (cornerIconThree == cornerRefThree) cornerIconThree = null;
        if (cornerIconFour == cornerRefFour) cornerIconFour = null;

        // topLayout is an instance field only and is cleared unconditionally.
        topLayout = null;
    }

    /**
     * Restores the page on every resume and, depending on the "which_return_anim" preference and
     * the return flags, plays an entrance animation. It then clears the return flags and marks the
     * fragment as resumed once.
     */
    @Override
    public final void onResume() {
        super.onResume();
        // The background view is forced visible at full alpha whatever state the last exit left it
        // in.
        if (clipView != null) {
            clipView.setAlpha(1f);
            clipView.setVisibility(View.VISIBLE);
        }

        // While attached, the home wheel is registered again, and OrbitUtils.clearGhostViews is
        // run on the window root; a warning is logged when it reports removals.
        if (rootRef != null && rootRef.isAttachedToWindow()) {
            if (homeIconView != null) {
                homeView = homeIconView;
                SlotWheelRegistry.wheelViews.put(PageKind.HOME, homeIconView);
                SlotWheelRegistry.refreshWheels();
            }
            int cleared = OrbitUtils.clearGhostViews(rootRef.getRootView());
            if (cleared > 0)
                Log.w("CHAKKA", "cleared " + cleared + " ghost chakka view(s) on home resume");
        }

        // The resting layout is restored first. animateHome then runs as well when the page was
        // left collapsed or the container is below 0.9 scale.
        setHomeVisible(true);
        if (!OrbitUtils.homeExpanded) {
            if (fragmentContainer != null && (fragmentContainer.getScaleX() < 0.9f
                    || fragmentContainer.getScaleY() < 0.9f))
                animateHome(0, false);
        } else animateHome(0, false);

        // Animation choice from preferences, 7 when unset. In the branch below, 6 is the reveal
        // overlay, 7 is a posted view animation, and 1 to 5 are the entrance effects.
        int anim = MainActivity.getPrefs(appContext).getInt("which_return_anim", 7);

        boolean vaultSkip = MainActivity.getPrefs(appContext).getBoolean("skip_vault_once", false);
        // skip_vault_once is read and reset right away, so it affects a single resume.
        if (vaultSkip) Prefs.putBoolean(appContext, "skip_vault_once", false);

        // A vault sheet that is still visible counts the same as the skip flags.
        boolean vaultOpen = skipVaultChecked || vaultSkip;
        // A vault sheet still on screen blocks the return animation.
        if (!vaultOpen && isAdded()) {
            // Failed lookups are ignored; vaultOpen stays as computed from the flags.
            try {
                View topSheet = requireActivity().findViewById(R.id.root_overlay_view);
                if (topSheet != null && topSheet.getVisibility() == View.VISIBLE) {
                    vaultOpen = true;
                } else {
                    View bottomSheet = requireActivity().findViewById(R.id.vault_bottom_container);
                    if (bottomSheet != null && bottomSheet.getVisibility() == View.VISIBLE) {
                        vaultOpen = true;
                    }
                }
            } catch (Exception ignored) {
            }
        }

        // Used only by the pager fade further down.
        boolean playReveal = returnedFromHome || transitionPending;

        Context ctx = appContext;
        // Without a positive shrink factor (or without a context), the preference-selected
        // animations below play. Otherwise the page skips them and fades the pager back in.
        if (ctx == null || ScreenMetrics.readFloatResource(ctx, R.dimen.key_nav_shrink_factor) <= 0f) {
            // The reveal is posted on the background view so it runs after layout. Without any
            // view it runs directly.
            if (anim == 6 && (returnedFromHome || transitionPending) && !vaultOpen) {
                View playRoot = clipView;
                if (playRoot == null) playRoot = getView();
                if (playRoot == null) {
                    revealLaunchOverlay();
                } else {
                    playRoot.post(new DelayedAction(this, 0));
                }
            } else if (anim != 6 || !vaultOpen) {
                // Kind 7 plays on any return and is posted on the background view.
                if (anim == 7 && (returnedFromHome || transitionPending)) {
                    OvershootInterpolator pageReturn = AnimDefaults.overshootInterpolator;
                    View playRoot = clipView;
                    if (playRoot != null) playRoot.post(new ViewAnimationTask(playRoot, 0));
                } else if (transitionPending) {
                    // Kinds 1 to 5 play only when transitionPending is set, not on a plain return
                    // after onStop.
                    if (anim == 1) {
                        if (topWidgetContainer != null) {
                            // setY puts the widget at an absolute y, for example -240 px on a 2400
                            // px screen, and the translation then animates to 0 so it slides into
                            // its layout position.
                            topWidgetContainer.setY(screenHeight * -10 / 100);
                            topWidgetContainer.animate().translationY(0f).setDuration(500);
                        }

                        if (bottomWidgetContainer != null) {
                            bottomWidgetContainer.setY(screenHeight * 10 / 100);
                            bottomWidgetContainer.animate().translationY(screenHeight * 3 / 100).setDuration(500);
                        }

                        if (searchView != null) {
                            searchView.setAlpha(0f);
                            searchView.animate().alpha(1f).setDuration(1000);
                        }

                        if (navLeft != null) {
                            navLeft.setAlpha(0f);
                            navLeft.animate().alpha(1f).setDuration(1000);
                        }
                    } else if (anim == 2) {
                        if (clockView != null) {
                            clockView.animate().rotation(360f).setDuration(1000).withEndAction(new StartupTaskRunnable(2));
                        }
                        // Each icon gets its own random fade duration between 400 and 3000 ms, so
                        // they appear one after another.
                        int itemDelay = OrbitUtils.randomBetween(400, 3000);
                        if (weatherIcon != null) {
                            weatherIcon.setAlpha(0f);
                            weatherIcon.animate().alpha(1f).setDuration(itemDelay);
                        }

                        itemDelay = OrbitUtils.randomBetween(400, 3000);
                        if (torchIcon != null) {
                            torchIcon.setAlpha(0f);
                            torchIcon.animate().alpha(1f).setDuration(itemDelay);
                        }

                        itemDelay = OrbitUtils.randomBetween(400, 3000);
                        if (dockIconOne != null) {
                            dockIconOne.setAlpha(0f);
                            dockIconOne.animate().alpha(1f).setDuration(itemDelay);
                        }

                        itemDelay = OrbitUtils.randomBetween(400, 3000);
                        if (dockIconTwo != null) {
                            dockIconTwo.setAlpha(0f);
                            dockIconTwo.animate().alpha(1f).setDuration(itemDelay);
                        }

                        itemDelay = OrbitUtils.randomBetween(400, 3000);
                        if (dockIconThree != null) {
                            dockIconThree.setAlpha(0f);
                            dockIconThree.animate().alpha(1f).setDuration(itemDelay);
                        }

                        itemDelay = OrbitUtils.randomBetween(400, 3000);
                        if (dockIconFour != null) {
                            dockIconFour.setAlpha(0f);
                            dockIconFour.animate().alpha(1f).setDuration(itemDelay);
                        }
                    } else if (anim == 3) {
                        // Kind 3 pops each RelativeLayout child of the home container from scale
                        // 0, with random durations between 300 and 600 ms.
                        if (HomeFragment.homeLayout != null) {
                            ViewGroup container = HomeFragment.findContainerGroup();
                            if (container != null) {
                                for (int i = 0; i < container.getChildCount(); i++) {
                                    View icon = container.getChildAt(i);
                                    if (icon instanceof RelativeLayout) {
                                        RelativeLayout icon2 = (RelativeLayout) icon;
                                        int itemDelay = OrbitUtils.randomBetween(300, 600);
                                        icon2.setScaleX(0f);
                                        icon2.setScaleY(0f);
                                        icon2.animate().scaleX(1f).setDuration(itemDelay);
                                        icon2.animate().scaleY(1f).setDuration(itemDelay);
                                    }
                                }
                            }
                        }
                    } else if (anim == 4) {
                        if (HomeFragment.homeLayout != null) {
                            ViewGroup container = HomeFragment.findContainerGroup();
                            if (container != null) {
                                for (int i = 0; i < container.getChildCount(); i++) {
                                    View icon = container.getChildAt(i);
                                    if (icon instanceof RelativeLayout) {
                                        RelativeLayout icon2 = (RelativeLayout) icon;
                                        // Kind 4 shrinks the icons from 1.4 with durations between
                                        // 300 and 1000 ms and slides both widgets and the side
                                        // icons in as in kind 1.
                                        int itemDelay = OrbitUtils.randomBetween(300, 1000);
                                        icon2.setScaleX(1.4f);
                                        icon2.setScaleY(1.4f);
                                        icon2.animate().scaleX(1f).setDuration(itemDelay);
                                        icon2.animate().scaleY(1f).setDuration(itemDelay);
                                    }
                                }
                                if (topWidgetContainer != null) {
                                    topWidgetContainer.setY(screenHeight * -10 / 100);
                                    topWidgetContainer.animate().translationY(0f).setDuration(500);
                                }

                                if (bottomWidgetContainer != null) {
                                    bottomWidgetContainer.setY(screenHeight * 10 / 100);
                                    bottomWidgetContainer.animate().translationY(screenHeight * 3 / 100).setDuration(500);
                                }

                                if (searchView != null) {
                                    searchView.setAlpha(0f);
                                    searchView.animate().alpha(1f).setDuration(1000);
                                }

                                if (navLeft != null) {
                                    navLeft.setAlpha(0f);
                                    navLeft.animate().alpha(1f).setDuration(1000);
                                }
                            }
                        }
                    } else if (anim == 5) {
                        // Kind 5 spins each icon a full turn while it grows from 0.1 over 500 ms,
                        // fades the utility icons in, slides the widgets and turns the clock by 25
                        // degrees.
                        if (HomeFragment.homeLayout != null) {
                            ViewGroup container = HomeFragment.findContainerGroup();
                            if (container != null) {
                                for (int i = 0; i < container.getChildCount(); i++) {
                                    View icon = container.getChildAt(i);
                                    if (icon instanceof RelativeLayout) {
                                        RelativeLayout icon2 = (RelativeLayout) icon;
                                        OrbitUtils.randomBetween(300, 1500);
                                        icon2.setRotation(0f);
                                        icon2.setScaleX(0.1f);
                                        icon2.setScaleY(0.1f);
                                        // rotation(-360) goes from the 0 just set to -360, one
                                        // full turn counter-clockwise.
                                        icon2.animate().rotation(-360f).setDuration(500);
                                        icon2.animate().scaleX(1f).setDuration(500);
                                        icon2.animate().scaleY(1f).setDuration(500);
                                    }
                                }
                                int itemDelay = OrbitUtils.randomBetween(400, 3000);
                                if (weatherIcon != null) {
                                    weatherIcon.setAlpha(0f);
                                    weatherIcon.animate().alpha(1f).setDuration(itemDelay);
                                }

                                itemDelay = OrbitUtils.randomBetween(400, 3000);
                                if (torchIcon != null) {
                                    torchIcon.setAlpha(0f);
                                    torchIcon.animate().alpha(1f).setDuration(itemDelay);
                                }

                                itemDelay = OrbitUtils.randomBetween(400, 3000);
                                if (dockIconOne != null) {
                                    dockIconOne.setAlpha(0f);
                                    dockIconOne.animate().alpha(1f).setDuration(itemDelay);
                                }

                                itemDelay = OrbitUtils.randomBetween(400, 3000);
                                if (dockIconTwo != null) {
                                    dockIconTwo.setAlpha(0f);
                                    dockIconTwo.animate().alpha(1f).setDuration(itemDelay);
                                }

                                itemDelay = OrbitUtils.randomBetween(400, 3000);
                                if (dockIconThree != null) {
                                    dockIconThree.setAlpha(0f);
                                    dockIconThree.animate().alpha(1f).setDuration(itemDelay);
                                }

                                itemDelay = OrbitUtils.randomBetween(400, 3000);
                                if (dockIconFour != null) {
                                    dockIconFour.setAlpha(0f);
                                    dockIconFour.animate().alpha(1f).setDuration(itemDelay);
                                }

                                if (topWidgetContainer != null) {
                                    topWidgetContainer.setY(screenHeight * -10 / 100);
                                    topWidgetContainer.animate().translationY(0f).setDuration(500);
                                }

                                if (bottomWidgetContainer != null) {
                                    bottomWidgetContainer.setY(screenHeight * 10 / 100);
                                    bottomWidgetContainer.animate().translationY(screenHeight * 3 / 100).setDuration(500);
                                }
                                if (clockView != null) {
                                    clockView.animate().rotationBy(25f).setDuration(1000);
                                }
                            }
                        }
                    } else if (anim == 6) {
                        View playRoot = clipView;
                        if (playRoot == null) playRoot = getView();
                        if (playRoot == null) {
                            revealLaunchOverlay();
                        } else {
                            playRoot.post(new DelayedAction(this, 0));
                        }
                    }
                }
            }
            // The flags are cleared on this path too, so a later resume without a new stop does
            // not replay the animation.
            transitionPending = false;
            returnedFromHome = false;
            skipVaultChecked = false;
            resumedOnce = true;
            return;
        }

        // Scaled layouts fade the pager back in instead.
        View pager = MainActivity.viewPager;
        // Only on a return or a pending transition, the pager starts at 0.35 alpha and 0.984 scale
        // and eases to full over 420 ms, with a DispatchRunnable of kind 4 when it ends.
        if (pager != null && playReveal) {
            pager.animate().cancel();
            pager.setAlpha(0.35f);
            pager.setScaleX(0.984f);
            pager.setScaleY(0.984f);
            pager.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(420)
                    .setInterpolator(new DecelerateInterpolator(1.6f))
                    .withEndAction(new DispatchRunnable(4, pager)).start();
        }

        transitionPending = false;
        returnedFromHome = false;
        skipVaultChecked = false;
        resumedOnce = true;
    }

    // Flags the next resume as a return to the home screen.
    @Override
    public final void onStop() {
        super.onStop();
        // A stop before the first resume is not counted as leaving the page.
        if (resumedOnce) returnedFromHome = true;
    }

    /**
     * Records home page visibility for OrbitUtils. When visible, it refreshes the top widget's
     * clock text and dual clock arc. It runs the gears view only while visible and the top widget
     * style is 5.
     */
    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Set before the isAdded check, so the flag follows the hint even when the fragment is not
        // added.
        OrbitUtils.homePageVisible = isVisibleToUser;
        if (isAdded()) {
            Fragment child = getChildFragmentManager().findFragmentByTag("TOP_WIDGET");
            if (child instanceof TopWidgetFragment) {
                TopWidgetFragment top = (TopWidgetFragment) child;
                if (isVisibleToUser && top.isAdded()) {
                    TopWidgetFragment.updateClockText(top.requireContext());
                    DualClockArcView arc = top.dualClockArc;
                    // currentTimeMillis / 60000 is the whole number of minutes since the epoch.
                    // The arc refreshes only when that differs from the minute it last showed.
                    if (arc != null && arc.isShown() && System.currentTimeMillis() / 60000L != arc.lastMinute)
                        arc.refreshTimes();
                }
                ClockGearsView gears = top.clockGears;
                if (gears != null) {
                    Context topContext = top.context;
                    if (topContext != null) {
                        // With the page hidden, or any other style, the gears are stopped.
                        gears.setRunning(isVisibleToUser && OrbitUtils.getTopWidgetStyle(topContext) == 5);
                    }
                }
            }
        }
    }

    /**
     * Undoes revealLaunchOverlay: it hides the overlay and its child, puts the corner icons and
     * the background scale back, and allows a new reveal.
     */
    public final void hideOverlay() {
        // Nothing to undo unless a reveal has been shown since the last reset.
        if (!overlayShown) return;
        if (revealOverlay != null) {
            revealOverlay.setVisibility(View.GONE);
            revealOverlay.setClickable(false);
            revealOverlay.setFocusable(false);
        }
        if (revealChild != null) {
            revealChild.animate().cancel();
            revealChild.setAlpha(0f);
            revealChild.setVisibility(View.GONE);
        }
        // The corner icons go back to their rest positions, ready for the next reveal.
        resetOrbitIcons();
        if (clipView != null) {
            clipView.setScaleX(1f);
            clipView.setScaleY(1f);
        }
        overlayShown = false;
    }

    /**
     * Runs once the top widget has its size (BackgroundTask2 kind 2): the bottom widget takes the
     * top widget's width, centred in its container, so the two cards line up. On a tablet both
     * are hidden and nothing changes.
     */
    public static void layoutForTablet(Context context, View bottomWidget, RelativeLayout container, View topWidget) {
        // Checks the tablet resource before using the views, so on tablets nothing is touched.
        if (container == null || context.getResources().getBoolean(R.bool.pref_is_tablet)) return;
        int width = topWidget.getWidth();
        ViewGroup.LayoutParams params = bottomWidget.getLayoutParams();
        // A top widget that has not been measured yet (width 0), missing params, or a width that
        // already matches leaves the layout alone.
        if (width <= 0 || params == null || params.width == width) return;
        params.width = width;
        // Centring applies only when the bottom widget sits in a RelativeLayout. With other
        // params, only the width is changed.
        if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        bottomWidget.setLayoutParams(params);
    }
}
