/*
 * Dispatches clicks on main-activity controls by an integer id given at construction, with one
 * switch case per id. The cases record and dismiss the default-launcher prompt, run a delayed task
 * after a ripple, toggle the tutorial, open the home-apps customise fragment, and hide the
 * add-apps panel. Any other id runs the action for the current tutorial step. The cases read and
 * write the activity's instance and static fields directly, and several of those views are used
 * without null checks.
 */
package app.color2;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.home.HomeSettingsFragment;
import app.solvania.PageKind;
import app.solvania.PageOrder;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.customs.GlobalSearchLayout;
import zennotec.launcher.evviro.ui.customs.ToggleSwipeViewPager;

public final class MainClickListener implements View.OnClickListener {
    public final int id;
    public final MainActivity activity;

    public MainClickListener(MainActivity activity, int i) {
        this.id = i;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        switch (this.id) {
            case 0:
                // Stores the dismissal time under last_default_launcher_prompt in the private
                // app_data preferences; apply() writes asynchronously.
                mainActivity.getSharedPreferences("app_data", 0).edit().putLong("last_default_launcher_prompt", System.currentTimeMillis()).apply();
                mainActivity.defaultLauncherDialog.dismiss();
                return;
            case 1:
                OrbitUtils.applyRipple(view);
                // Posts a task built from 13 and this listener to run 250 ms later, after the
                // ripple has started.
                new Handler().postDelayed(new androidx.lifecycle.x_2(13, this), 250L);
                return;
            case 2:
                ToggleSwipeViewPager pager = MainActivity.viewPager;
                mainActivity.handleClick();
                return;
            case 3:
                // Starts the tutorial only when the overlay is not visible (0 is View.VISIBLE) and
                // no tutorial is flagged as showing; otherwise the click ends it.
                if (mainActivity.tutorialOverlay.getVisibility() != 0 && !MainActivity.tutorialShowing) {
                    MainActivity.tutorialShowing = true;
                    mainActivity.tutorialStep = 1;
                    mainActivity.tutorialStepDone = false;
                    mainActivity.tutorialPaused = false;
                    mainActivity.tutorialOverlay.setVisibility(0);
                    mainActivity.tutorialButton.setText("End Tutorial");
                    ViewPager homePager = MainActivity.viewPager;
                    if (homePager != null) {
                        // Jumps to page index 2 without a scroll animation.
                        homePager.setCurrentItem(2, false);
                    }
                    mainActivity.closeGlobalSearch(false);
                    // The hint setup runs only when hintIcon exists, and hintTitle is then used
                    // without its own null check.
                    if (mainActivity.hintIcon != null) {
                        mainActivity.hintTitle.setText(mainActivity.getString(R.string.tutorial_swipe_desc));
                        mainActivity.hintTitle.setAlpha(1.0f);
                        mainActivity.hintTitle.setVisibility(0);
                        View view2 = mainActivity.hintSubtitle;
                        if (view2 != null) {
                            view2.setVisibility(8);
                        }
                        mainActivity.hintIcon.setVisibility(0);
                        mainActivity.hintIcon.setImageResource(R.drawable.ic_arrow_up_std);
                        mainActivity.hintIcon.setRotation(0.0f);
                        mainActivity.hintIcon.setAlpha(1.0f);
                        // Any earlier pulse is cancelled first so that two animators never drive
                        // the icon's translation at once.
                        Animator animator = mainActivity.pulseAnimator;
                        if (animator != null) {
                            animator.cancel();
                        }
                        // The icon slides down a quarter of the screen height: with screenHeight
                        // 2000 it moves from 0 to 500 px over 1500 ms. It repeats forever (-1 is
                        // INFINITE) and restarts from 0 each cycle (mode 1 is RESTART).
                        float f = mainActivity.screenHeight * 0.25f;
                        mainActivity.pulseAnimator = ObjectAnimator.ofFloat(mainActivity.hintIcon, "translationY", 0.0f, f);
                        mainActivity.pulseAnimator.setDuration(1500L);
                        mainActivity.pulseAnimator.setRepeatCount(-1);
                        mainActivity.pulseAnimator.setRepeatMode(1);
                        mainActivity.pulseAnimator.start();
                        mainActivity.hintIcon.setTranslationX(0.0f);
                        return;
                    }
                    return;
                }
                // Reached when the overlay is already visible or a tutorial is flagged as showing.
                mainActivity.endTutorial(false);
                return;
            case 4:
                HomeSettingsFragment settingsFragment = new HomeSettingsFragment();
                if (mainActivity.activity != null) {
                    MainActivity.addAppsTitle.setText(mainActivity.getString(R.string.dashboard_customise_apps));
                    FragmentManager supportFragmentManager = mainActivity.getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragmentContainerHomeAppSettings, settingsFragment, "home_apps_customise");
                    // commit() throws once the fragment manager's state is saved, so
                    // commitAllowingStateLoss is used in that case.
                    if (mainActivity.getSupportFragmentManager().isStateSaved()) {
                        fragmentTransaction.commitAllowingStateLoss();
                    } else {
                        fragmentTransaction.commit();
                    }
                    // Rewires the Done button to id 5, which hides the add-apps panel.
                    MainActivity.addAppsDoneButton.setOnClickListener(new MainClickListener(mainActivity, 5));
                    return;
                }
                return;
            case 5:
                mainActivity.setAddAppsVisible(false);
                return;
            default:
                ToggleSwipeViewPager pager2 = MainActivity.viewPager;
                // tutorialStep selects the action: 1 opens global search, 2 and 6 scroll to the
                // categories and widgets pages, 3 shows the bottom hint, 4 starts the pulse and 5
                // ends the tutorial. Any other step does nothing.
                int i3 = mainActivity.tutorialStep;
                if (i3 == 1) {
                    GlobalSearchLayout globalSearchLayout = mainActivity.globalSearchLayout;
                    if (globalSearchLayout != null) {
                        globalSearchLayout.setOpen(true, true);
                    }
                } else if (i3 == 2) {
                    ViewPager homePager2 = MainActivity.viewPager;
                    if (homePager2 != null) {
                        // The categories page index is looked up in the current page order rather
                        // than hard-coded, then scrolled to with animation.
                        homePager2.setCurrentItem(PageOrder.getInstance(mainActivity).indexOfPage(PageKind.CATEGORIES), true);
                    }
                } else if (i3 == 3) {
                    MainActivity.showBottomHint(mainActivity);
                } else if (i3 == 4) {
                    mainActivity.startTutorialPulse();
                } else if (i3 == 5) {
                    mainActivity.endTutorial(true);
                } else if (i3 == 6) {
                    ViewPager homePager3 = MainActivity.viewPager;
                    if (homePager3 != null) {
                        homePager3.setCurrentItem(PageOrder.getInstance(mainActivity).indexOfPage(PageKind.WIDGETS), true);
                    }
                }
                return;
        }
    }
}
