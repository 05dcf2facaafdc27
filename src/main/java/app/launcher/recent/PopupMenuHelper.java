/*
 * Builds and controls the single shared popup: a voice assistant picker anchored near a view.
 * showMenu lists the launcher itself first, then each package whose activity handles
 * ACTION_ASSIST, then installed packages from ArcReactorHelper.AI_ASSISTANT_PACKAGES. Each package
 * appears once, and the row matching the stored pref_voice_assistant_pkg gets a tinted background.
 * hideMenu animates the popup out. All state is static: DragStartListener calls hideMenu, and
 * PopupDismissListener removes pendingHideTask from uiHandler.
 */
package app.launcher.recent;

import app.home.DeferredAction2;
import app.home.StartupTaskRunnable;
import app.home.ViewClickListener;
import app.icon.PopupDismisser;
import app.solvania.ScreenMetrics;
import app.color2.OrbitUtils;
import app.power.ArcReactorHelper;
import android.app.Dialog;
import app.assistant.AssistantClickListener;
import zennotec.launcher.evviro.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import zennotec.launcher.evviro.ui.MainActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Popup menu helper: the voice assistant picker and the shared show/hide state of the popup.
 */
public abstract class PopupMenuHelper {
    /**
     * At most one popup is tracked: showMenu dismisses the previous one, and hideMenu clears this
     * field before the fade-out starts.
     */
    public static PopupWindow menuPopup;
    /**
     * Both handlers post to the main looper: mainHandler carries hideRunnable, and uiHandler
     * carries pendingHideTask.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Handler uiHandler = new Handler(Looper.getMainLooper());
    public static StartupTaskRunnable pendingHideTask;
    /**
     * The runnable that hideMenu removes from mainHandler each time it runs.
     */
    public static final DeferredAction2 hideRunnable = new DeferredAction2(7);
    /**
     * Wall-clock milliseconds of the latest hideMenu call.
     */
    public static long lastHideTime = 0;
    public static long lastDelay = 0;
    public static boolean scheduled = false;
    public static Dialog loadingTask;
    public static WeakReference anchorRef = new WeakReference(null);
    /**
     * Rows are 6% of screen height. Their width is MATCH_PARENT (-1) for the assistant menu,
     * otherwise 55% of the capped width. Example: capped width 1080 and height 2400 give 594 × 144
     * px, with a 75 px icon (1080 × 7 / 100 = 75.6, truncated).
     */
    public static LinearLayout createMenuItem(Activity activity, Drawable drawable, int textResId, boolean isWhite, boolean isAssistantMenu) {
        int cappedWidth = ScreenMetrics.getCappedWidth(activity);
        int i = activity.getResources().getDisplayMetrics().heightPixels;
        LinearLayout item = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.popup_menu_item_simple, null);
        if (isAssistantMenu) {
            item.setLayoutParams(new LinearLayout.LayoutParams(-1, (i * 6) / 100));
        } else {
            item.setLayoutParams(new LinearLayout.LayoutParams((cappedWidth * 55) / 100, (i * 6) / 100));
        }

        ImageView icon = item.findViewById(R.id.menu_item_icon);
        TextView text = item.findViewById(R.id.menu_item_text);

        icon.setLayoutParams(new LinearLayout.LayoutParams((cappedWidth * 7) / 100, (cappedWidth * 7) / 100));
        icon.setImageDrawable(drawable);
        text.setText(textResId);
        text.setTypeface(OrbitUtils.getAppTypeface(activity));

        // Both branches apply the same MULTIPLY filter from color2 to the icon; only the text
        // color differs: white, or color4Text.
        if (isWhite) {
            text.setTextColor(Color.WHITE);
            if (icon.getDrawable() != null)
                icon.getDrawable().setColorFilter(OrbitUtils.getColor2(activity), PorterDuff.Mode.MULTIPLY);
        } else {
            text.setTextColor(OrbitUtils.getColor4Text(activity));
            if (icon.getDrawable() != null)
                icon.getDrawable().setColorFilter(OrbitUtils.getColor2(activity), PorterDuff.Mode.MULTIPLY);
        }
        return item;
    }

    public static void showMenu(Activity activity, View anchorView) {
        int mWidth = ScreenMetrics.getCappedWidth(activity);
        int mHeight = activity.getResources().getDisplayMetrics().heightPixels;

        OrbitUtils.hideKeyboard(activity);
        LinearLayout mainLayout = new LinearLayout(activity);
        mainLayout.setBackground(createMenuBackground(activity));
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> assistants = pm.queryIntentActivities(new Intent(Intent.ACTION_ASSIST), PackageManager.MATCH_DEFAULT_ONLY);
        SharedPreferences prefs = MainActivity.getPrefs(activity);
        // Defaults to the launcher's own package, so the launcher row is highlighted when no
        // choice has been saved.
        String currentAssistant = prefs.getString("pref_voice_assistant_pkg", "zennotec.launcher.evviro");

        // Add Launcher itself as an option
        Drawable launcherIcon = activity.getResources().getDrawable(activity.getApplicationInfo().icon, null);
        LinearLayout launcherItem = createMenuItem(activity, launcherIcon, R.string.app_name, false, false);
        if ("zennotec.launcher.evviro".equals(currentAssistant)) 
            launcherItem.setBackgroundColor(OrbitUtils.scaleColor(OrbitUtils.getColor1(activity), 0.2f));
        // The launcher row gets an AssistantClickListener with code 0x2 and the prefs; the other
        // rows use ViewClickListener.
        launcherItem.setOnClickListener(new AssistantClickListener(0x2, prefs));
        mainLayout.addView(launcherItem);

        // Keyed by package, so each package gets one row; the first activity found wins. Insertion
        // order puts ACTION_ASSIST handlers before list entries. Each value is {className, label}.
        LinkedHashMap<String, String[]> allApps = new LinkedHashMap<String, String[]>();
        HashMap<String, Drawable> appIcons = new HashMap<String, Drawable>();

        // 1. Add activities that handle ACTION_ASSIST
        for (ResolveInfo info : assistants) {
            String pkg = info.activityInfo.packageName;
            // The launcher's own package is skipped because it already has the first row.
            if (pkg.equals(activity.getPackageName())) continue;
            if (!allApps.containsKey(pkg)) {
                allApps.put(pkg, new String[]{info.activityInfo.name, info.loadLabel(pm).toString()});
                appIcons.put(pkg, info.loadIcon(pm));
            }
        }

        // 2. Add installed apps from the fixed assistant package list
        String[] aiApps = ArcReactorHelper.AI_ASSISTANT_PACKAGES;
        // Reads exactly ten entries, so AI_ASSISTANT_PACKAGES must hold at least ten; the array
        // access is outside the try.
        for (int i = 0; i < 10; i++) {
            String aiPkg = aiApps[i];
            if (allApps.containsKey(aiPkg)) continue;
            if (aiPkg.equals(activity.getPackageName())) continue;
            try {
                Intent launchIntent = pm.getLaunchIntentForPackage(aiPkg);
                // A null launch intent or component, as for a package that is not installed or has
                // no launcher activity, leaves the package out.
                if (launchIntent != null && launchIntent.getComponent() != null) {
                    PackageItemInfo applicationInfo = pm.getApplicationInfo(aiPkg, 0);
                    allApps.put(aiPkg, new String[]{launchIntent.getComponent().getClassName(), applicationInfo.loadLabel(pm).toString()});
                    appIcons.put(aiPkg, applicationInfo.loadIcon(pm));
                }
            } catch (Exception e) {}
        }

        for (Map.Entry<String, String[]> entry : allApps.entrySet()) {
            String packageName = entry.getKey();
            String className = entry.getValue()[0];
            String label = entry.getValue()[1];
            Drawable icon = appIcons.get(packageName);

            LinearLayout itemLayout = new LinearLayout(activity);
            itemLayout.setOrientation(LinearLayout.HORIZONTAL);
            itemLayout.setGravity(Gravity.CENTER_VERTICAL);
            // Example: width 1080 and height 2400 give 43 px horizontal and 48 px vertical
            // padding, a 64 px icon and 37.8 px text.
            int pad = (mWidth * 4) / 100;
            int padV = (mHeight * 2) / 100;
            itemLayout.setPadding(pad, padV, pad, padV);

            ImageView iconView = new ImageView(activity);
            iconView.setImageDrawable(icon);
            int iconSize = (mWidth * 6) / 100;
            itemLayout.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));

            TextView textView = new TextView(activity);
            textView.setText(label);
            textView.setTextColor(Color.WHITE);
            textView.setTypeface(OrbitUtils.getAppTypeface(activity));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (mWidth * 3.5f) / 100);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2, -2);
            textParams.setMargins(pad, 0, 0, 0);
            itemLayout.addView(textView, textParams);

            if (packageName.equals(currentAssistant)) 
                itemLayout.setBackgroundColor(OrbitUtils.scaleColor(OrbitUtils.getColor1(activity), 0.2f));

            // Each row's listener is given the prefs, the activity class and package of its entry,
            // and the code 17.
            itemLayout.setOnClickListener(new ViewClickListener(prefs, className, packageName, 17));
            mainLayout.addView(itemLayout);
        }

        int menuWidth = (mWidth * 55) / 100;
        mainLayout.setLayoutParams(new ViewGroup.LayoutParams(menuWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A popup that is already open is dismissed at once, without the fade-out, before the new
        // one replaces it.
        if (menuPopup != null) menuPopup.dismiss();
        menuPopup = new PopupWindow(mainLayout, menuWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        int[] location = new int[2];
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        if (anchorView != null) {
            anchorView.getLocationOnScreen(location);
        } else {
            // Without an anchor, the start point is the screen center minus half the menu width,
            // and x then subtracts that half again. Example: 1080 px width and 594 px menu give
            // 243 - 297 = -54, which the next lines clamp to 21.
            location[0] = (screenWidth / 2) - (menuWidth / 2);
            location[1] = mHeight / 2;
        }

        int x = location[0] - (menuWidth / 2);
        // x is kept on screen with a margin of 2% of capped width from either edge.
        if (x < 0) x = (mWidth * 2) / 100;
        if (x + menuWidth > screenWidth) x = screenWidth - menuWidth - ((mWidth * 2) / 100);
        // Places the menu above the anchor, allowing 6% of height per row plus a 5% gap. Example:
        // anchor y 1800, 3 rows and height 2400 give 1800 - 432 - 120 = 1248; a negative result
        // moves the menu 5% below the anchor instead.
        int y = location[1] - ((mHeight * 6) / 100 * mainLayout.getChildCount()) - (mHeight * 5) / 100;
        if (y < 0) y = location[1] + (mHeight * 5) / 100;

        // START|TOP makes x and y offsets from the top-left of the window; with no anchor, the
        // decor view supplies the window token.
        menuPopup.showAtLocation(anchorView != null ? anchorView : activity.getWindow().getDecorView(), Gravity.START | Gravity.TOP, x, y);
        // Starts at scale 0 and grows to full size over 200 ms; both calls configure the same
        // ViewPropertyAnimator, so X and Y grow together.
        mainLayout.setScaleY(0f);
        mainLayout.setScaleX(0f);
        mainLayout.animate().scaleX(1f).setDuration(200);
        mainLayout.animate().scaleY(1f).setDuration(200);
    }

    /**
     * The fill is color1 with alpha forced to 255, passed through scaleColor with factor 0.08. The
     * corner radius is 3% of capped width and the stroke width is 1/200 of it, e.g. 32 px and 5 px
     * at 1080.
     */
    public static GradientDrawable createMenuBackground(Context context) {
        int cappedWidth = ScreenMetrics.getCappedWidth(context);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(OrbitUtils.scaleColor(OrbitUtils.withAlpha(OrbitUtils.getColor1(context), 255), 0.08f));
        drawable.setCornerRadius((cappedWidth * 3) / 100);
        drawable.setStroke(cappedWidth / 200, Color.parseColor("#50efefef"));
        return drawable;
    }

    /**
     * Records the hide time and cancels hideRunnable even when nothing is showing.
     */
    public static void hideMenu() {
        lastHideTime = System.currentTimeMillis();
        mainHandler.removeCallbacks(hideRunnable);
        if (menuPopup != null && menuPopup.isShowing()) {
            PopupWindow popup = menuPopup;
            // The field is cleared before the fade, so isMenuShowing already returns false during
            // the 150 ms animation and showMenu will not dismiss the fading popup.
            if (menuPopup == popup) menuPopup = null;
            View contentView = popup.getContentView();
            if (contentView != null) {
                // Fades to transparent and 80% scale on a hardware layer, then a PopupDismisser
                // given the popup and 1 runs when the fade ends.
                contentView.animate().alpha(0f).scaleX(0.8f).scaleY(0.8f).setDuration(150).setInterpolator(new AccelerateInterpolator()).withLayer().withEndAction(new PopupDismisser(popup, 1)).start();
            } else {
                // Without a content view there is nothing to animate, so the popup is dismissed at
                // once and any exception is only printed.
                try { popup.dismiss(); } catch (Exception ex) { ex.printStackTrace(); }
            }
        }
    }

    public static boolean isMenuShowing() {
        return menuPopup != null && menuPopup.isShowing();
    }
}
