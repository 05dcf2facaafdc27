/*
 * Runs one of several deferred view actions, chosen by mode, against a single view. Mode 0 builds
 * the home screen entrance: it collects AnimItem entries for container children, the views held in
 * HomeFragment2 fields, widgets and dock icons, adds them to AnimDefaults.pendingAnimations, then
 * starts a scale animation on each view pivoting around the centre of the root. Other modes
 * restore scale or alpha, hide the view, flash a row overlay, open the soft keyboard or set a
 * background. Mode 0 needs the root laid out, because pivots are computed from its size.
 */
package app.home;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.customs.HubWheelView;
import zennotec.launcher.evviro.ui.fragments.StaticWallpaperFragment;
import app.pulse.controls.AnimatorUpdateHandler;
import app.pulse.controls.SettingsSearchHighlighter;
import app.util.OverlayAnimatorListener;

import java.util.ArrayList;
import java.util.Iterator;

public final class ViewAnimationTask implements Runnable {
    public final View view;
    /**
     * Picks the branch in run; values above 8 fall to the default shrink.
     */
    public final int mode;

    public ViewAnimationTask(View view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void run() {
        int p = this.mode;
        View root = this.view;
        switch (p) {
            case 0: {
                // Pending entrance work is cancelled before a new list is built, so two runs don't
                // drive the same views.
                AnimDefaults.cancelPending();
                // Pivots below use root width and height, so an unmeasured root skips the whole
                // entrance.
                if (root.getWidth() > 0) if (root.getHeight() > 0) {
                    int i;
                    ArrayList list = new ArrayList();
                    ViewGroup group = HomeFragment2.fragmentContainer;
                    if (group != null) {
                        for (i = 0; i < group.getChildCount(); i += 1) {
                            View child = group.getChildAt(i);
                            if (child instanceof ImageView) {
                                list.add(new AnimItem(child, 1.0f, 1.0f, child.getAlpha(), false, 0, 240, 0.1f, AnimDefaults.overshootInterpolator));
                            }
                        }
                    }
                    ViewGroup containerGroup = HomeFragment.findContainerGroup();
                    if (containerGroup != null) {
                        i = containerGroup.getChildCount();
                        if (i > 0) {
                            // Delays step by at most 14ms and fit in 150ms: 5 children give 150/5
                            // = 30, capped to 14 (100, 114, 128…); 20 children give 7; over 150
                            // children integer division gives 0 and all start at 100ms.
                            long step = Math.min(14, 150 / i);
                            p = 0;
                            for (int index = 0; index < i; index += 1) {
                                View child = containerGroup.getChildAt(index);
                                // The counter p grows only for ViewGroup children, so other
                                // children take no delay slot.
                                if (child instanceof ViewGroup) {
                                    list.add(new AnimItem(child, 1.0f, 1.0f, child.getAlpha(), false, 100 + (p * step), 280, 0.12f, AnimDefaults.decelerateInterpolator));
                                    p = p + 1;
                                }
                            }
                        }
                    }
                    AnimDefaults.addScaleIn(list, root.findViewById(R.id.leadingView), 1.0f, 1.0f, 1.0f);
                    AnimDefaults.addScaleIn(list, HomeFragment2.clockView, 1.05f, 1.05f, 0.8f);
                    AnimDefaults.addScaleIn(list, HomeFragment2.vaultIcon, 1.0f, 1.0f, 1.0f);
                    AnimDefaults.addScaleIn(list, HomeFragment2.searchView, 1.0f, 1.0f, 1.0f);
                    AnimDefaults.addScaleIn(list, HomeFragment2.navLeft, 1.0f, 1.0f, 1.0f);
                    AnimDefaults.addScaleIn(list, HomeFragment2.navRight, 1.0f, 1.0f, 1.0f);
                    AnimDefaults.addScaleIn(list, HomeFragment2.navCenterLeft, 1.0f, 1.0f, 1.0f);
                    AnimDefaults.addScaleIn(list, HomeFragment2.navCenterRight, 1.0f, 1.0f, 1.0f);
                    AnimDefaults.addScaleIn(list, HomeFragment2.navBottomLeft, 1.0f, 1.0f, 1.0f);
                    // The top widget is reset to its resting offset while the bottom widget starts
                    // lower, before both are queued at 370ms.
                    View topWidget = HomeFragment2.topWidgetContainer;
                    if (topWidget != null) {
                        topWidget.animate().cancel();
                        topWidget.setTranslationY(0.0f);
                    }
                    View bottomWidget = HomeFragment2.bottomWidgetContainer;
                    if (bottomWidget != null) {
                        bottomWidget.animate().cancel();
                        int screenHeight = HomeFragment2.screenHeight;
                        // The bottom widget starts 3% of screen height lower, e.g. 60px on a
                        // 2000px screen.
                        bottomWidget.setTranslationY(screenHeight * 3 / 100.0f);
                        ViewParent parent = bottomWidget.getParent();
                        if (parent instanceof ViewGroup) {
                            ViewGroup parentGroup = (ViewGroup) parent;
                            // Clipping is turned off on the parent so the shifted or overshooting
                            // widget is not cut off.
                            parentGroup.setClipChildren(false);
                            parentGroup.setClipToPadding(false);
                        }
                    }
                    ImageView homeView = HomeFragment2.homeView;
                    if (homeView != null) {
                        homeView.animate().cancel();
                        homeView.setRotation(0.0f);
                        // Visibility 0 is VISIBLE, undoing any earlier hide before the animation
                        // starts.
                        homeView.setVisibility(0);
                    }
                    AnimDefaults.addScaleInDelayed(list, topWidget, 1.0f, 1.0f, 370);
                    AnimDefaults.addScaleInDelayed(list, bottomWidget, 1.0f, 1.0f, 370);
                    // HubWheelView supplies the resting scale for the home view, so it animates
                    // back to that size rather than to 1.
                    float[] scale = HubWheelView.getWidgetScale(homeView);
                    AnimDefaults.addScaleInDelayed(list, homeView, scale[0], scale[1], 370);
                    ImageView weather = HomeFragment2.weatherIcon;
                    ImageView torch = HomeFragment2.torchIcon;
                    ImageView dockOne = HomeFragment2.dockIconOne;
                    ImageView dockTwo = HomeFragment2.dockIconTwo;
                    ImageView dockThree = HomeFragment2.dockIconThree;
                    ImageView dockFour = HomeFragment2.dockIconFour;
                    ImageView[] array = new ImageView[6];
                    array[0] = weather;
                    array[1] = torch;
                    array[2] = dockOne;
                    array[3] = dockTwo;
                    array[4] = dockThree;
                    array[5] = dockFour;
                    ImageView[] icons = array;
                    int length = icons.length;
                    for (p = 0; p < length; p += 1) {
                        ImageView icon = icons[p];
                        if (icon != null) {
                            icon.setVisibility(0);
                            // Delay grows by 18ms per array slot, counting null slots: dockTwo at
                            // index 3 starts at 370 + 54 = 424ms.
                            AnimDefaults.addScaleInDelayed(list, icons[p], 1.0f, 1.0f, (long) ((p * 18) + 370));
                        }
                    }
                    if (!list.isEmpty()) {
                        // Items join the shared pending list before starting, the same list the
                        // next run clears through cancelPending.
                        AnimDefaults.pendingAnimations.addAll(list);
                        Iterator it = list.iterator();
                        while (it.hasNext()) {
                            AnimItem state = (AnimItem) it.next();
                            View target = state.view;
                            target.animate().cancel();
                            float offsetX = 0.0f;
                            float offsetY = 0.0f;
                            ViewParent cur;
                            View view = target;
                            int depth = 0;
                            // Sum the offsets up to the root so every view scales around the root's centre
                            while (depth < 32 && (view != null && view != root)) {
                                offsetX += view.getLeft();
                                offsetY += view.getTop();
                                cur = view.getParent();
                                if (!(cur instanceof View)) break;
                                depth = depth + 1;
                                view = (View) cur;
                            }
                            // Root centre minus the offset is the root centre in the target's own
                            // coordinates: root 1080x2000 and offset (100,300) give pivot
                            // (440,700).
                            target.setPivotX(root.getWidth() / 2.0f - offsetX);
                            target.setPivotY(root.getHeight() / 2.0f - offsetY);
                            // Each view starts from its target scale multiplied by
                            // initialOvershoot and animates back to the target.
                            target.setScaleX(state.targetScaleX * state.initialOvershoot);
                            target.setScaleY(state.targetScaleY * state.initialOvershoot);
                            if (state.animatesAlpha) {
                                // Views that animate alpha are hidden first, so they fade in
                                // together with the scale.
                                target.setAlpha(0.0f);
                            }
                            // The end action and listener both receive the item, so completion or
                            // cancellation is handled per view.
                            ViewPropertyAnimator animator = target.animate().scaleX(state.targetScaleX).scaleY(state.targetScaleY).setStartDelay(state.startDelay).setDuration(state.duration).setInterpolator(state.animInterpolator).withEndAction(new DispatchRunnable(0, state)).setListener(new AnimListener(0, state));
                            if (state.animatesAlpha) {
                                animator.alpha(state.targetAlpha);
                            }
                            animator.start();
                        }
                        break;
                    } else {
                        break;
                    }
                }
                break;
            }
            case 1: {
                // Returns the view to full alpha and normal scale over 200ms with a decelerating
                // curve.
                root.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(200).setInterpolator(new DecelerateInterpolator(1.5f)).start();
                break;
            }
            case 2: {
                // Visibility 4 is INVISIBLE; alpha is restored so the view is opaque when shown
                // again.
                root.setVisibility(4);
                root.setAlpha(1.0f);
                break;
            }
            case 3: {
                // The flash is drawn only on an attached, sized view, since its bounds come from
                // the view's size.
                if (root.isAttachedToWindow()) {
                    SettingsSearchHighlighter.scrollIntoView(root);
                    if (root.getWidth() != 0 && root.getHeight() != 0) {
                        Drawable d = root.getContext().getDrawable(R.drawable.settings_search_row_flash);
                        if (d != null) {
                            // mutate gives this row its own drawable state, so changing its alpha
                            // affects no other user of the resource.
                            d = d.mutate();
                            d.setBounds(0, 0, root.getWidth(), root.getHeight());
                            // The overlay starts transparent; AnimatorUpdateHandler drives its
                            // visibility over the 1840ms run.
                            d.setAlpha(0);
                            root.getOverlay().add(d);
                            ValueAnimator anim = ValueAnimator.ofFloat(new float[]{0.0f, 1840L});
                            anim.setDuration(1840);
                            anim.addUpdateListener(new AnimatorUpdateHandler(d, 0, root));
                            // OverlayAnimatorListener gets both the view and the drawable, so it
                            // can act on the overlay when the animation ends.
                            anim.addListener(new OverlayAnimatorListener(root, d, 1, false));
                            anim.start();
                            break;
                        }
                    }
                }
                break;
            }
            case 4: {
                ((InputMethodManager) root.getContext().getSystemService("input_method")).showSoftInput(root, 0);
                break;
            }
            case 5: {
                StaticWallpaperFragment.resetButtonScale(root);
                break;
            }
            case 6: {
                // Flag 1 is SHOW_IMPLICIT, a weaker request the system may ignore.
                root.getContext().getSystemService(InputMethodManager.class).showSoftInput(root, 1);
                break;
            }
            case 7: {
                // Restores normal scale over 150ms, the counterpart of the default branch's
                // shrink.
                root.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).start();
                break;
            }
            case 8: {
                root.setBackgroundResource(2131231269);
                break;
            }
            default: {
                // The ViewPropertyAnimator starts on its own at the next frame, with default
                // duration.
                root.animate().scaleX(0.8f).scaleY(0.8f);
                break;
            }
        }
    }
}
