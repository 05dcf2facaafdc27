/*
 * Runs the launcher's bottom dock fragment: four configurable app slots, a menu button, a center
 * button and two jump arrows. onAttach stores the context. onCreateView inflates the layout and
 * shrinks it by scaleFactor on small screens. It then caches the views in fields, publishes itself
 * in the static instance, and applies tint and dock layout. onResume rebinds each slot from shared
 * preferences stored under the prefixes "bw2_app_1" to "bw2_app_4", reapplies the layout and
 * registers three local receivers, which onPause unregisters. onActivityResult writes picker
 * results back to those preference keys. The "dock_style" value (0, 1 or 2) decides which dock
 * pieces show and where the center icon is anchored.
 */
package home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.themes.Theme;
import zennotec.launcher.evviro.themes.ThemeManager;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.customs.DockChromeView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.constraintlayout.widget.ConstraintLayout;
import app.icons.IconBadge;
import image.ImageLoadCallback;
import app.solvania.ScreenMetrics;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.color2.OrbitUtils;
import app.widget.IconLoader;
import app.home.ActionClickListener2;
import app.home.ActionReceiver;
import app.home.ActivityLaunchClickListener;
import app.home.HomeFragment2;
import app.home.LongClickHandler2;
import app.home.LongPressListener;
import app.home.PressScaleTouchListener3;
import app.home.ShortcutClickListener;
import app.home.TaskRunnable;
import app.home.ViewClickListener;

/**
 * A fragment whose view fields stay null until onCreateView runs, so the public methods that touch
 * views check each one for null first.
 */
public class BottomWidget extends Fragment {
    /**
     * Filled by findViewById in onCreateView; any of them may stay null if the layout lacks that
     * id.
     */
    public ImageView slot1Icon, slot2Icon, slot3Icon, slot4Icon, menuIcon, bottomWidgetBack, panelBack, centerIcon;
    public android.widget.ImageView jumpLeftView, jumpRightView;
    /**
     * Set in onAttach; methods that need it return early or are guarded while it is still null.
     */
    public Context context;

    /**
     * The fragment whose view was created most recently; this class sets it in onCreateView and
     * does not reset it, so setPulse only works once a view exists.
     */
    public static BottomWidget instance;
    /**
     * Holds the running scale animators so that a later setPulse(false) can cancel them.
     */
    public static final java.util.ArrayList<android.animation.Animator> pulseAnimators = new java.util.ArrayList<>();

    /**
     * Passing false cancels and forgets every stored animator and eases the center icon back to
     * full scale and alpha over 200 ms. Passing true first stops any earlier pulse, then starts
     * two 600 ms animators that repeat forever in reverse mode. Each animator runs 1 to 1.5 to 1,
     * so the icon keeps swelling to one and a half times its size and back.
     */
    public static void setPulse(boolean active) {
        if (!active) {
            for (android.animation.Animator animator : pulseAnimators)
                if (animator != null)
                    animator.cancel();
            pulseAnimators.clear();
            if (instance != null && instance.centerIcon != null)
                instance.centerIcon.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(200).start();
            return;
        }
        if (instance == null || instance.centerIcon == null)
            return;
        // Stopping the previous pulse first keeps the list at exactly two animators, so repeated
        // true calls do not stack extra animations on the icon.
        BottomWidget.setPulse(false);
        android.widget.ImageView cb = instance.centerIcon;
        android.animation.ObjectAnimator sx = android.animation.ObjectAnimator.ofFloat(cb, "scaleX", 1f, 1.5f, 1f);
        android.animation.ObjectAnimator sy = android.animation.ObjectAnimator.ofFloat(cb, "scaleY", 1f, 1.5f, 1f);
        sx.setDuration(600);
        sx.setRepeatCount(android.animation.ValueAnimator.INFINITE);
        sx.setRepeatMode(android.animation.ValueAnimator.REVERSE);
        sy.setDuration(600);
        sy.setRepeatCount(android.animation.ValueAnimator.INFINITE);
        sy.setRepeatMode(android.animation.ValueAnimator.REVERSE);
        pulseAnimators.add(sx);
        pulseAnimators.add(sy);
        sx.start();
        sy.start();
    }

    /**
     * Installs the click and long-click handlers, then a press-scale touch listener. Each call
     * allocates its own down-position and swipe-flag arrays, so no two bound views share touch
     * state. A null handler simply clears that kind of listener on the view.
     */
    public static void bindTouch(View target, View.OnClickListener onClick, View.OnLongClickListener onLongClick) {
        target.setOnClickListener(onClick);
        target.setOnLongClickListener(onLongClick);
        int touchSlop = android.view.ViewConfiguration.get(target.getContext()).getScaledTouchSlop();
        float[] downPos = new float[2];
        boolean[] isSwipe = { false };

        target.setOnTouchListener(new PressScaleTouchListener3(downPos, isSwipe, touchSlop));
    }
    /**
     * The three receivers are told apart only by the mode number passed with this fragment.
     * onResume registers them for the widget-change, voice-chooser and badge-change actions
     * respectively.
     */
    public final ActionReceiver bottomWidgetReceiver = new ActionReceiver(this, 0);
    public final ActionReceiver badgeReceiver = new ActionReceiver(this, 1);
    public final ActionReceiver voiceReceiver = new ActionReceiver(this, 2);

    /**
     * Shrinks the view to 86% and pushes it down by 12 dp. For example, at density 3.0 that is 36
     * px. Used for dock style 1 and undone by resetScale.
     */
    public final void shrinkView(View view) {
        if (view == null)
            return;
        view.setScaleX(0.86f);
        view.setScaleY(0.86f);
        view.setTranslationY(12 * getResources().getDisplayMetrics().density);
    }

    /**
     * Clears the horizontal offset and, inside a ConstraintLayout, recenters the view with a bias
     * of 0.5. Setting the layout params back is what makes the bias change trigger a relayout.
     */
    public static void resetTranslationX(View view) {
        if (view == null)
            return;
        view.setTranslationX(0f);
        android.view.ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) lp).horizontalBias = 0.5f;
            view.setLayoutParams(lp);
        }
    }

    /**
     * Undoes shrinkView by restoring full scale and zero vertical offset.
     */
    public static void resetScale(View view) {
        if (view == null)
            return;
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setTranslationY(0f);
    }

    /**
     * Chooses the slot's image in this order: font icon, composed app icon, raw activity icon,
     * then the built-in default icon via bindFallbackIcon. Any path that lands on the default
     * returns early, because bindFallbackIcon also binds its own click and long-click handlers. On
     * the other paths, a stored package gives a click that launches it, while a slot with no
     * package uses the built-in shortcut click.
     */
    public final void bindSlot(ImageView view, String prefix, android.content.SharedPreferences prefs, int slotId) {
        String iconType = prefs.getString(prefix + "_icon_type", "app");
        int iconTint = dockIconColor();
        boolean hasIcon = false;
        boolean needsTint = true;
        // A chosen font icon takes precedence over the app icon
        if ("font".equals(iconType)) {
            String unicode = prefs.getString(prefix + "_icon_unicode", null);
            boolean brand = prefs.getBoolean(prefix + "_icon_is_brand", false);
            // A font icon type with no stored glyph falls through to the app or default icon.
            if (unicode != null) {
                view.setImageDrawable(IconLoader.loadFontIcon(context, unicode, brand, iconTint, 100));
                view.setColorFilter(null);
                needsTint = false;
                hasIcon = true;
            }
        }
        String packageName = prefs.getString(prefix + "_pkg", null);
        if (packageName != null) {
            if (!hasIcon) {
                String activityName = prefs.getString(prefix + "_act", null);
                try {
                    android.content.pm.PackageManager pm = context.getPackageManager();
                    // An uninstalled package, or one without a launcher entry, is shown as the
                    // slot's default icon with its default action.
                    if (pm.getLaunchIntentForPackage(packageName) == null) {
                        bindFallbackIcon(view, slotId);
                        return;
                    }
                    try {
                        Context iconContext = context;
                        LruCache iconCache = IconLoader.iconCache;
                        PackageManager appPm = iconContext.getPackageManager();
                        // The app's icon and label are combined by IconLoader. An empty or null
                        // label is passed as "?".
                        Drawable appIcon = appPm.getApplicationIcon(packageName);
                        CharSequence appLabel = appPm.getApplicationLabel(appPm.getApplicationInfo(packageName, 0));
                        view.setImageDrawable(IconLoader.buildIcon(iconContext, appIcon, 48, iconTint,
                                appLabel != null && appLabel.length() > 0 ? appLabel.toString() : "?", 2.0f));
                        view.setColorFilter(null);
                    } catch (Exception e2) {
                        view.setImageDrawable(pm.getActivityIcon(
                                new android.content.ComponentName(packageName, activityName != null ? activityName : "")));
                        view.setColorFilter(null);
                    }
                    needsTint = false;
                } catch (Exception e) {
                    bindFallbackIcon(view, slotId);
                    return;
                }
            }
        } else if (!hasIcon) {
            bindFallbackIcon(view, slotId);
            return;
        }
        // Stays null when the launch lookup throws or finds no launcher entry. That can happen
        // with a font icon over an uninstalled package, and the slot then has no tap action.
        View.OnClickListener onClick = null;
        if (packageName != null) {
            try {
                String activityName = prefs.getString(prefix + "_act", null);
                if (context.getPackageManager().getLaunchIntentForPackage(packageName) != null)
                    onClick = new ViewClickListener((Object) this, (Object) packageName, (Object) activityName, 0);
            } catch (Exception ignored) {
            }
        } else {
            onClick = slotClickListener(slotId);
        }
        if (needsTint)
            view.setColorFilter(iconTint, android.graphics.PorterDuff.Mode.SRC_IN);
        else
            view.clearColorFilter();
        // Long-click mode 0 marks a configured slot; bindFallbackIcon passes mode 1 for a default
        // slot.
        bindTouch(view, onClick, new LongClickHandler2(this, slotId, 0));
        // The badge is tied to the stored package even when the slot shows a font icon.
        if (packageName != null && !packageName.isEmpty())
            IconBadge.applyBadgeToImage(view, packageName, 0.8f);
    }

    /**
     * Opens a full-screen bottom sheet offering a font icon or an image icon for the slot. Each
     * button hands the dialog and slot number to a launcher listener, with mode 1 for the font
     * choice and mode 0 for the image choice.
     */
    public final void showChooser(int slotId) {
        BottomSheetDialog dlg = new BottomSheetDialog(context,
                R.style.FullScreenDialog);
        dlg.setContentView(R.layout.dialog_widget_picker);
        android.graphics.Typeface tf = OrbitUtils.getAppTypeface(context);
        ((android.widget.TextView) dlg.findViewById(R.id.dialog_title)).setTypeface(tf);
        ((android.widget.TextView) dlg.findViewById(R.id.btn_text_font_icon)).setTypeface(tf);
        ((android.widget.TextView) dlg.findViewById(R.id.btn_image_icon)).setTypeface(tf);
        View btnFont = dlg.findViewById(2131361862);
        View btnImage = dlg.findViewById(2131361864);
        btnFont.setOnClickListener(new ActivityLaunchClickListener(this, dlg, slotId, 1));
        btnImage.setOnClickListener(new ActivityLaunchClickListener(this, dlg, slotId, 0));
        dlg.show();
    }

    /**
     * Rebinds all four slots plus the menu and center buttons from current preferences. It returns
     * early before attach, when there is no context to read preferences from.
     */
    public final void refreshSlots() {
        if (context == null)
            return;
        android.content.SharedPreferences prefs = MainActivity.getPrefs(context);
        bindSlot(slot1Icon, "bw2_app_1", prefs, 1);
        bindSlot(slot2Icon, "bw2_app_2", prefs, 2);
        bindSlot(slot3Icon, "bw2_app_3", prefs, 3);
        bindSlot(slot4Icon, "bw2_app_4", prefs, 4);
        // A null long-click handler leaves the menu button with only a tap action.
        bindTouch(menuIcon, new ShortcutClickListener(this, 0), null);
        // The center button gets its tap action from the preferences and a separate long-press
        // action.
        bindTouch(centerIcon, new ActionClickListener2(this, 1, prefs), new LongPressListener(0, this));
    }

    /**
     * Works on the given root, or on the fragment's own view when root is null. The jump arrows
     * are always tinted with the dock color. The rest runs only with no theme active: it removes
     * theme cutouts from the dock backgrounds and multiplies fresh colors into them. It also tints
     * every icon with SRC_IN, which turns app icons into single-color silhouettes until bindSlot
     * clears the filter for composed icons on the next refreshSlots.
     */
    public final void applyThemeTint(View root) {
        View view = root != null ? root : getView();
        if (view == null || context == null)
            return;
        int iconTint = dockIconColor();
        if (jumpLeftView != null)
            jumpLeftView.setColorFilter(iconTint, android.graphics.PorterDuff.Mode.SRC_IN);
        if (jumpRightView != null)
            jumpRightView.setColorFilter(iconTint, android.graphics.PorterDuff.Mode.SRC_IN);
        // With a theme active, applyDockLayout loads the themed backgrounds instead, so this
        // method stops after the arrows.
        if (ThemeManager.getInstance(context).isThemeActive())
            return;

        int tint = dockIconColor();

        ImageView twoBackImg = view.findViewById(R.id.bottom_widget_two_back);
        if (twoBackImg != null)
            ThemeManager.clearOrbitCutout(context, twoBackImg);

        View backView = view.findViewById(R.id.bottom_widget_back);
        if (backView instanceof ImageView)
            ThemeManager.clearOrbitCutout(context, (ImageView) backView);
        else if (backView != null)
            backView.setBackground(null);

        View panelView = view.findViewById(R.id.bottom_widget_panel_back);
        // This is the same id as panelBack, so clearing here lets the multiply below start from an
        // unfiltered drawable.
        if (panelView != null && panelView.getBackground() != null)
            panelView.getBackground().clearColorFilter();

        if (bottomWidgetBack != null && bottomWidgetBack.getBackground() != null)
            bottomWidgetBack.getBackground().setColorFilter(OrbitUtils.getColor1(context),
                    android.graphics.PorterDuff.Mode.MULTIPLY);
        if (panelBack != null && panelBack.getBackground() != null)
            panelBack.getBackground().setColorFilter(OrbitUtils.getColor3(context),
                    android.graphics.PorterDuff.Mode.MULTIPLY);
        if (slot1Icon != null)
            slot1Icon.setColorFilter(tint, android.graphics.PorterDuff.Mode.SRC_IN);
        if (slot2Icon != null)
            slot2Icon.setColorFilter(tint, android.graphics.PorterDuff.Mode.SRC_IN);
        if (slot3Icon != null)
            slot3Icon.setColorFilter(tint, android.graphics.PorterDuff.Mode.SRC_IN);
        if (slot4Icon != null)
            slot4Icon.setColorFilter(tint, android.graphics.PorterDuff.Mode.SRC_IN);
        if (menuIcon != null)
            menuIcon.setColorFilter(tint, android.graphics.PorterDuff.Mode.SRC_IN);
        if (centerIcon != null)
            centerIcon.setColorFilter(tint, android.graphics.PorterDuff.Mode.SRC_IN);
    }

    /**
     * Lays out the dock for the stored style. Style 0 is the full dock with its backgrounds, and
     * the center icon is anchored above the bottom of the dock background. Style 1 hides the
     * backgrounds and centers the icon on the shrunken slot group. Style 2 hides the slots, shows
     * the jump arrows and aligns the icon with them. Any other value only hides the backgrounds.
     * With a theme active, its image assets are loaded into the backgrounds and arrows first.
     */
    public final void applyDockLayout(View root) {
        View view = root != null ? root : getView();
        if (view == null || context == null)
            return;
        boolean adaptive = OrbitUtils.adaptiveIconsOn;
        android.content.SharedPreferences prefs = MainActivity.getPrefs(context);
        int dockStyle = prefs.getInt("dock_style", 0);
        boolean oneHandMode = dockStyle == 2;
        boolean themeActive;
        themeActive = ThemeManager.getInstance(context).isThemeActive();
        if (themeActive) {
            ThemeManager themeManager = ThemeManager.getInstance(context);
            if (themeManager.isThemeActive()) {
                Theme theme = themeManager.theme;
                android.content.Context context = getContext();
                if (context != null) {
                    Theme.ThemeAssets assets = theme != null ? theme.assets : null;
                    if (assets != null) {
                        // Re-reads the same "dock_style" key as dockStyle, so compactMode equals
                        // dockStyle == 0.
                        boolean compactMode = MainActivity.getPrefs(context).getInt("dock_style", 0) == 0;
                        ImageView dockView2 = view.findViewById(R.id.bottom_widget_two_back);
                        if (dockView2 != null) {
                            // The second background gets the theme's image only in compact mode
                            // and only when the theme ships that file; otherwise any earlier
                            // cutout is removed.
                            if (compactMode && themeManager.hasAsset("bottom_widget_two_back.png")) {
                                themeManager.loadOrbitCutout(context, assets.bottomWidgetTwoBack, dockView2);
                            } else {
                                ThemeManager.clearOrbitCutout(context, dockView2);
                            }
                        }
                        View backView = view.findViewById(R.id.bottom_widget_back);
                        // Outside compact mode the main background cutout is removed. In compact
                        // mode a theme cutout file is used if present; otherwise the theme's image
                        // is loaded as the view's background.
                        if (!compactMode && backView instanceof ImageView) {
                            ThemeManager.clearOrbitCutout(context, (ImageView) backView);
                        } else if (backView instanceof ImageView && themeManager.hasAsset("orbit_panel_cutout.json")) {
                            themeManager.loadOrbitCutout(context, assets.bottomWidBack, (ImageView) backView);
                        } else if (backView != null) {
                            ThemeManager.loadImageInto(context, null, backView, 2131363658, 0, 0,
                                    new ImageLoadCallback(5, backView));
                            ThemeManager.loadImageToBackground(context, assets.bottomWidBack, backView, 0, 0);
                        }
                        View panelView = view.findViewById(R.id.bottom_widget_panel_back);
                        if (panelView != null) {
                            // Themed docks draw their own panel, so the plain panel view is
                            // hidden.
                            panelView.setVisibility(View.GONE);
                        }
                        ImageView leftView = view.findViewById(R.id.jump_left_icon);
                        // Each jump arrow takes the themed image only if the theme has it, tinted
                        // with the secondary color, with the stock arrow drawable passed as the
                        // default.
                        if (leftView != null && themeManager.hasAsset("dock_jump_left.png")) {
                            themeManager.loadTintedIcon(context, assets.dockJumpLeft, "dock_jump_left.png", leftView,
                                    R.drawable.ic_jump_left,
                                    OrbitUtils.getColor2(context));
                        }
                        ImageView rightView = view.findViewById(R.id.jump_right_icon);
                        if (rightView != null && themeManager.hasAsset("dock_jump_right.png")) {
                            themeManager.loadTintedIcon(context, assets.dockJumpRight, "dock_jump_right.png", rightView,
                                    R.drawable.ic_jump_right,
                                    OrbitUtils.getColor2(context));
                        }
                    }
                }
            }
        }
        View groupContainer = view.findViewById(R.id.group_container);
        View slot1Container = view.findViewById(R.id.slot1_container);
        View twoBackView = view.findViewById(R.id.bottom_widget_two_back);
        DockChromeView dockChromeView = view.findViewById(R.id.dock_chrome_view);

        // Style 0 turns on every part of the full dock; the plain panel and chrome view appear
        // only without a theme.
        if (dockStyle == 0) {
            if (bottomWidgetBack != null)
                bottomWidgetBack.setVisibility(View.VISIBLE);
            if (panelBack != null)
                panelBack.setVisibility(themeActive ? View.GONE : View.VISIBLE);
            if (dockChromeView != null) {
                dockChromeView.setBare(false);
                dockChromeView.setVisibility(themeActive ? View.GONE : View.VISIBLE);
            }
            if (twoBackView != null)
                twoBackView.setVisibility(View.VISIBLE);
            if (groupContainer != null)
                groupContainer.setVisibility(View.VISIBLE);
            if (slot1Container != null)
                slot1Container.setVisibility(View.VISIBLE);
            if (centerIcon != null)
                centerIcon.setVisibility(View.VISIBLE);
            if (centerIcon != null) {
                android.view.ViewGroup.LayoutParams lp = centerIcon.getLayoutParams();
                if (lp instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) lp;
                    // -1 is ConstraintLayout's unset value and clears any top anchor left from
                    // style 1 or 2. The icon is then bound to the bottom, start and end of the
                    // dock background.
                    p.topToTop = -1;
                    p.bottomToBottom = R.id.bottom_widget_back;
                    p.startToStart = R.id.bottom_widget_back;
                    p.endToEnd = R.id.bottom_widget_back;
                    float dockHeight = getResources().getDimensionPixelSize(R.dimen.widget_height_compact1);
                    // The margin follows the compact dock height scaled down on small screens. For
                    // example, a 200 px height with a factor of 0.9 gives a 180 px margin.
                    p.bottomMargin = Math.round(scaleFactor() * dockHeight);
                    p.horizontalBias = 0.5f;
                    centerIcon.setLayoutParams(p);
                }
            }
            // Undoes any shrink left from style 1.
            resetScale(groupContainer);
            resetScale(slot1Container);
            resetScale(centerIcon);
        } else {
            if (bottomWidgetBack != null)
                bottomWidgetBack.setVisibility(View.INVISIBLE);
            if (panelBack != null)
                panelBack.setVisibility(View.GONE);
            if (twoBackView != null)
                twoBackView.setVisibility(View.GONE);
            if (dockChromeView != null)
                dockChromeView.setVisibility(View.GONE);
        }

        if (oneHandMode) {
            if (groupContainer != null)
                groupContainer.setVisibility(View.GONE);
            if (slot1Container != null)
                slot1Container.setVisibility(View.GONE);
            if (centerIcon != null)
                centerIcon.setVisibility(View.VISIBLE);
            if (centerIcon != null) {
                android.view.ViewGroup.LayoutParams lp = centerIcon.getLayoutParams();
                if (lp instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) lp;
                    // 0 is ConstraintLayout's parent id, so the icon is centered horizontally in
                    // the parent and vertically on the left arrow.
                    p.topToTop = R.id.jump_left_icon;
                    p.bottomToBottom = R.id.jump_left_icon;
                    p.startToStart = 0;
                    p.endToEnd = 0;
                    p.bottomMargin = 0;
                    p.horizontalBias = 0.5f;
                    centerIcon.setLayoutParams(p);
                }
            }
            resetScale(centerIcon);
            if (dockChromeView != null) {
                dockChromeView.setBare(true);
                dockChromeView.setVisibility(View.VISIBLE);
            }
        } else if (dockStyle == 1) {
            if (groupContainer != null)
                groupContainer.setVisibility(View.VISIBLE);
            if (slot1Container != null)
                slot1Container.setVisibility(View.VISIBLE);
            if (centerIcon != null)
                centerIcon.setVisibility(View.VISIBLE);
            // Clears horizontal offsets and recenters four views looked up by raw id before the
            // group is shrunk.
            resetTranslationX(view.findViewById(2131362592));
            resetTranslationX(view.findViewById(2131362586));
            resetTranslationX(view.findViewById(2131362584));
            resetTranslationX(view.findViewById(2131362582));
            if (centerIcon != null) {
                android.view.ViewGroup.LayoutParams lp = centerIcon.getLayoutParams();
                if (lp instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) lp;
                    // Centers the icon on the slot group both ways, dropping the bottom margin set
                    // by style 0.
                    p.topToTop = R.id.group_container;
                    p.bottomToBottom = R.id.group_container;
                    p.startToStart = 0;
                    p.endToEnd = 0;
                    p.bottomMargin = 0;
                    p.horizontalBias = 0.5f;
                    centerIcon.setLayoutParams(p);
                }
            }
            shrinkView(groupContainer);
            shrinkView(slot1Container);
            shrinkView(centerIcon);
        }

        // The jump arrows are visible only in one-hand mode.
        int jumpVisibility = oneHandMode ? View.VISIBLE : View.GONE;
        if (jumpLeftView != null)
            jumpLeftView.setVisibility(jumpVisibility);
        if (jumpRightView != null)
            jumpRightView.setVisibility(jumpVisibility);
        // Uses views published statically by the home fragment and stops if the home screen has
        // not built them yet.
        android.view.View viewNoSwipe = HomeFragment2.clipView;
        android.view.View bar = HomeFragment2.bottomWidgetContainer;
        if (viewNoSwipe == null || bar == null)
            return;
        android.content.Context cloneContext = bar.getContext();
        if (cloneContext == null)
            return;
        View noSwipeCenter = viewNoSwipe.findViewById(2131362306);
        View noSwipeTail = viewNoSwipe.findViewById(2131362550);
        if (noSwipeCenter == null || noSwipeTail == null)
            return;
        // Posting queues the task on the tail view's handler rather than running it inline, after
        // the layout changes above have been requested.
        noSwipeTail.post(new TaskRunnable(cloneContext, noSwipeCenter, bar, noSwipeTail, 1));
    }

    /**
     * Returns the active theme's dock icon color when it defines one, otherwise the app's
     * secondary color.
     */
    public final int dockIconColor() {
        Theme theme = ThemeManager.getInstance(context).theme;
        int tint = OrbitUtils.getColor2(context);
        return theme != null && theme.dockIconColor != null ? theme.dockIconColor : tint;
    }

    /**
     * Slots 1 to 4 map to shortcut modes 1 to 4. The menu button uses mode 0 and the arrows use 5
     * and 6. Any other slot gets null, meaning no tap action.
     */
    public final View.OnClickListener slotClickListener(int slotId) {
        switch (slotId) {
            case 1:
                return new ShortcutClickListener(this, 1);
            case 2:
                return new ShortcutClickListener(this, 2);
            case 3:
                return new ShortcutClickListener(this, 3);
            case 4:
                return new ShortcutClickListener(this, 4);
            default:
                return null;
        }
    }

    /**
     * Returns a shrink factor no greater than 1 that compares the usable screen width with the
     * device's smallest width in pixels. For example, a clamped width of 1000 px against 360 dp at
     * density 3.0 (1080 px) gives about 0.926. A missing context, a non-positive dimen resource or
     * a zero smallest width all give 1.0, so the dock never grows.
     */
    public final float scaleFactor() {
        android.content.Context ctx = getContext();
        if (ctx == null)
            return 1.0f;
        float minCap = ScreenMetrics.readFloatResource(ctx, R.dimen.nav_hint_gap);
        // Only the sign of this resource is used here: a non-positive value switches scaling off.
        if (minCap <= 0f)
            return 1.0f;
        android.util.DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        int screenW = ScreenMetrics.clampToRatio(ctx, dm.widthPixels, dm.heightPixels);
        float smallestW = ctx.getResources().getConfiguration().smallestScreenWidthDp * dm.density;
        if (smallestW <= 0f)
            return 1.0f;
        float ratio = screenW / smallestW;
        return ratio < 1.0f ? ratio : 1.0f;
    }

    @Override
    public final void onAttach(android.content.Context context) {
        super.onAttach(context);
        // Stored before onCreateView runs, so the view setup can use it.
        this.context = context;
    }


    /**
     * Starts the intent only if some activity resolves it. Any exception during the lookup or
     * launch is swallowed, so a failed launch does nothing.
     */
    public final void safeStartActivity(android.content.Intent intent) {
        try {
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                startActivity(intent);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows the slot's built-in icon and binds its default tap action plus long-click mode 1. It
     * then resolves the default handler for the slot's role (dialer, camera, browser or messaging)
     * so that the handler's notification badge appears on the icon.
     */
    public final void bindFallbackIcon(ImageView view, int slotId) {
        // The single-argument color filter uses SRC_ATOP, tinting the built-in drawable with the
        // dock color.
        view.setColorFilter(dockIconColor());
        android.content.Intent intent = null;

        View.OnClickListener fallbackClick = slotClickListener(slotId);
        int resId;
        switch (slotId) {
            case 1:
                resId = R.drawable.ic_bw_phone1;
                break;
            case 2:
                resId = R.drawable.ic_bw_camera1;
                break;
            case 3:
                resId = R.drawable.ic_bw_web1;
                break;
            case 4:
                resId = R.drawable.ic_bw_message1;
                break;
            default:
                resId = 0;
        }
        if (resId != 0)
            view.setImageResource(resId);
        bindTouch(view, fallbackClick, new LongClickHandler2(this, slotId, 1));
        // Badge the default app that handles this slot's action
        String fallbackPkg = null;
        switch (slotId) {
            case 1:
                intent = new android.content.Intent(android.content.Intent.ACTION_DIAL);
                {
                    // resolveActivity returns the default dialer, or the system chooser's entry
                    // when no default is set; a null result leaves the slot without a badge.
                    android.content.pm.ResolveInfo ri = context.getPackageManager().resolveActivity(intent, 0);
                    if (ri != null && ri.activityInfo != null)
                        fallbackPkg = ri.activityInfo.packageName;
                }
                break;
            case 2:
                intent = new android.content.Intent(android.provider.MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                // Devices with no still-camera handler are tried again with the image-capture
                // action.
                if (intent.resolveActivity(context.getPackageManager()) == null)
                    intent = new android.content.Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                {
                    android.content.pm.ResolveInfo ri = context.getPackageManager().resolveActivity(intent, 0);
                    if (ri != null && ri.activityInfo != null)
                        fallbackPkg = ri.activityInfo.packageName;
                }
                break;
            case 3: {
                // A plain web address is resolved only to find the default browser's package.
                android.net.Uri uri = android.net.Uri.parse("http://www.google.com");
                intent = new android.content.Intent(android.content.Intent.ACTION_VIEW, uri);
                android.content.pm.ResolveInfo ri = context.getPackageManager().resolveActivity(intent, 0);
                if (ri != null && ri.activityInfo != null)
                    fallbackPkg = ri.activityInfo.packageName;
                break;
            }
            case 4: {
                intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_APP_MESSAGING);
                ResolveInfo ri = context.getPackageManager().resolveActivity(intent, 0);
                if (ri != null && ri.activityInfo != null) {
                    fallbackPkg = ri.activityInfo.packageName;
                } else {
                    Intent mmsIntent = new Intent(Intent.ACTION_MAIN);
                    mmsIntent.setType("vnd.android-dir/mms-sms");
                    ri = context.getPackageManager().resolveActivity(mmsIntent, 0);
                    if (ri != null && ri.activityInfo != null)
                        fallbackPkg = ri.activityInfo.packageName;
                }
                break;
            }
        }
        if (fallbackPkg != null && !fallbackPkg.isEmpty())
            IconBadge.applyBadgeToImage(view, fallbackPkg, 0.8f);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When scaleFactor is below 1, the listed views have their fixed sizes, margins and
        // padding scaled down. For example, a 120 px width at 0.9 becomes 108 px. Match-parent and
        // wrap-content sizes are negative, so they are left alone. The fields are filled and
        // instance is set before tinting and layout, because those methods read the fields.
        View view = inflater.inflate(R.layout.fragment_bottom_widget_two, container, false);
        if (getContext() != null && view != null) {
            float scale = scaleFactor();
            if (scale >= 1.0f)
                ;
            else {
                int[] dimViewIds = {
                        R.id.dock_chrome_view,
                        R.id.bottom_widget_back,
                        R.id.bottom_widget_panel_back,
                        R.id.center_icon,
                        R.id.group_container,
                        R.id.slot1_container,
                        R.id.slot1_icon,
                        R.id.slot2_icon,
                        R.id.slot3_icon,
                        R.id.slot4_icon,
                        R.id.jump_left_icon,
                        R.id.jump_right_icon,
                        R.id.menu_icon
                };
                for (int viewId : dimViewIds) {
                    View v = view.findViewById(viewId);
                    if (v == null)
                        continue;
                    ViewGroup.LayoutParams lp = v.getLayoutParams();
                    if (lp != null) {
                        // Only explicit pixel sizes are scaled.
                        if (lp.width > 0)
                            lp.width = Math.round(lp.width * scale);
                        if (lp.height > 0)
                            lp.height = Math.round(lp.height * scale);
                        if (lp instanceof ViewGroup.MarginLayoutParams) {
                            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                            mlp.setMargins(Math.round(mlp.leftMargin * scale),
                                    Math.round(mlp.topMargin * scale),
                                    Math.round(mlp.rightMargin * scale),
                                    Math.round(mlp.bottomMargin * scale));
                        }
                        v.setLayoutParams(lp);
                        v.setPadding(
                                Math.round(v.getPaddingLeft() * scale),
                                Math.round(v.getPaddingTop() * scale),
                                Math.round(v.getPaddingRight() * scale),
                                Math.round(v.getPaddingBottom() * scale));
                    }
                }
                // Two views looked up by raw id keep their horizontal offsets in proportion to the
                // smaller layout.
                View g1 = view.findViewById(2131362586);
                if (g1 != null) {
                    g1.setTranslationX(g1.getTranslationX() * scale);
                }
                View g2 = view.findViewById(2131362584);
                if (g2 != null) {
                    g2.setTranslationX(g2.getTranslationX() * scale);
                }
            }
        }
        slot1Icon = view.findViewById(R.id.slot1_icon);
        slot2Icon = view.findViewById(R.id.slot2_icon);
        slot3Icon = view.findViewById(R.id.slot3_icon);
        slot4Icon = view.findViewById(R.id.slot4_icon);
        menuIcon = view.findViewById(R.id.menu_icon);
        bottomWidgetBack = view.findViewById(R.id.bottom_widget_back);
        panelBack = view.findViewById(R.id.bottom_widget_panel_back);
        bottomWidgetBack = view.findViewById(R.id.bottom_widget_back);
        panelBack = view.findViewById(R.id.bottom_widget_panel_back);
        centerIcon = view.findViewById(R.id.center_icon);
        jumpLeftView = view.findViewById(R.id.jump_left_icon);
        jumpRightView = view.findViewById(R.id.jump_right_icon);
        // Published here so that setPulse can reach the center icon.
        instance = this;
        int sw = getResources().getDisplayMetrics().widthPixels;
        int sh = getResources().getDisplayMetrics().heightPixels;
        int cbIconColor = dockIconColor();
        if (centerIcon != null) {
            centerIcon.setColorFilter(cbIconColor, android.graphics.PorterDuff.Mode.SRC_IN);
        }
        if (menuIcon != null) {
            menuIcon.setColorFilter(cbIconColor, android.graphics.PorterDuff.Mode.SRC_IN);
        }
        // Without a theme, the backgrounds are multiplied with dock colors; applyThemeTint, called
        // next, sets both filters again with its own colors.
        if (!ThemeManager.getInstance(context).isThemeActive()) {
            if (bottomWidgetBack != null && bottomWidgetBack.getBackground() != null)
                bottomWidgetBack.getBackground().setColorFilter(OrbitUtils.getColor3(context),
                        android.graphics.PorterDuff.Mode.MULTIPLY);
            if (panelBack != null && panelBack.getBackground() != null)
                panelBack.getBackground().setColorFilter(cbIconColor, android.graphics.PorterDuff.Mode.MULTIPLY);
        }
        applyThemeTint(view);
        applyDockLayout(view);
        if (jumpLeftView != null) {
            bindTouch(jumpLeftView, new ShortcutClickListener(this, 5), null);
        }
        if (jumpRightView != null) {
            bindTouch(jumpRightView, new ShortcutClickListener(this, 6), null);
        }
        // Switches off clipping in the view tree so badges can draw past their icons' bounds.
        IconBadge.disableClipping((ViewGroup) view);
        return view;
    }


    /**
     * Unregisters the three receivers registered in onResume; failures are ignored.
     */
    @Override
    public final void onPause() {
        super.onPause();
        try {
            if (context != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(bottomWidgetReceiver);
                LocalBroadcastManager.getInstance(context).unregisterReceiver(voiceReceiver);
                LocalBroadcastManager.getInstance(context).unregisterReceiver(badgeReceiver);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onResume() {
        // Slots are rebound on every resume so changes made in other screens appear. The receivers
        // are registered again here after being removed in onPause.
        super.onResume();
        refreshSlots();
        applyDockLayout(null);
        if (context != null) {
            LocalBroadcastManager.getInstance(context).registerReceiver(bottomWidgetReceiver,
                    new android.content.IntentFilter(
                            "bottom_widget_apply_change"));
            LocalBroadcastManager.getInstance(context).registerReceiver(voiceReceiver,
                    new android.content.IntentFilter(
                            "open_voice_assistant_chooser"));
            LocalBroadcastManager.getInstance(context).registerReceiver(badgeReceiver,
                    new android.content.IntentFilter(
                            "zennotec.launcher.evviro.ACTION_NOTIFICATION_BADGES_CHANGED"));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 101 to 104 are app picks for slots 1 to 4; for example, 103 writes under
        // "bw2_app_3". The slot is switched back to an app icon. A null package removes the key,
        // and the slot then shows its default icon.
        if (resultCode == android.app.Activity.RESULT_OK && data != null && (requestCode == 101
                || requestCode == 102 || requestCode == 103
                || requestCode == 104)) {
            String pkg = data.getStringExtra("package_name");
            String act = data.getStringExtra("activity_name");
            String prefix = requestCode == 101 ? "bw2_app_1"
                    : requestCode == 102 ? "bw2_app_2"
                            : requestCode == 103 ? "bw2_app_3"
                                    : requestCode == 104 ? "bw2_app_4" : null;
            if (prefix != null) {
                MainActivity.getPrefs(context).edit()
                        .putString(prefix + "_pkg", pkg)
                        .putString(prefix + "_act", act)
                        .putString(prefix + "_icon_type", "app")
                        .apply();
                refreshSlots();
            }
        }
        // Request codes 111 to 114 are font icon picks for slots 1 to 4. The stored package is
        // kept, so the slot still launches that app behind the new glyph. A result without a glyph
        // is ignored.
        if (resultCode == android.app.Activity.RESULT_OK && data != null && (requestCode == 111
                || requestCode == 112 || requestCode == 113
                || requestCode == 114)) {
            String iconUnicode = data.getStringExtra("icon_unicode");
            boolean isBrandIcon = data.getBooleanExtra("icon_is_brand", false);
            String prefix = requestCode == 111 ? "bw2_app_1"
                    : requestCode == 112 ? "bw2_app_2"
                            : requestCode == 113 ? "bw2_app_3"
                                    : requestCode == 114 ? "bw2_app_4" : null;
            if (prefix != null && iconUnicode != null) {
                MainActivity.getPrefs(context).edit()
                        .putString(prefix + "_icon_type", "font")
                        .putString(prefix + "_icon_unicode", iconUnicode)
                        .putBoolean(prefix + "_icon_is_brand", isBrandIcon)
                        .apply();
                refreshSlots();
            }
        }
    }
}
