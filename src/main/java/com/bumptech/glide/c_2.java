package com.bumptech.glide;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Process;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.content.SharedPreferences;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.backup.BillingManager;
import app.categories.AppCategories;
import app.color2.ClickActionListener;
import app.color2.OrbitUtils;
import app.evviro.callbacks.UiTaskRunnable;
import app.icon2.IconLoadTask;
import app.icon2.IconLoadTask2;
import app.icons2.IconUtils;
import app.home.ViewClickListener;
import app.launcher.premium.UiTask;
import app.launcher.recent.AppLockAction;
import app.launcher.recent.ContextMenuItem;
import app.launcher.recent.PopupDismissListener2;
import app.launcher.recent.PopupMenuHelper;
import app.solvania.ScreenMetrics;
import theme.ThemeColors;
import zennotec.launcher.evviro.R;

/**
 * The app's long-press popup for an app (the one open popup and when the last one closed), the
 * bundled category lists, the user's own imported photos and view captures.
 */
public final class c_2 {

    /** The app popup now open, null when none. */
    public static PopupWindow a;

    /** When the last app popup closed (System.currentTimeMillis()), 0 before the first. */
    public static long b;

    // Folder under files/ that holds the photos the user imported as wallpapers.
    public static final String OWN_PHOTOS_DIR = "own_photos";

    private c_2() {
    }

    /**
     * The component's icon in the pack, drawn with the recipe: the stock line icons
     * ("orbit_pack") on the recipe's plate, tinted with textColor or else the app's own colour;
     * a third-party pack's icon (IconLoadTask2); or the app's own icon cut to the recipe's mask.
     * The app's own icon is the fallback of the first two. Null when there is nothing to draw.
     */
    public static Drawable E(Context context, ComponentName component, String pack, BillingManager recipe, Integer textColor) {
        String packageName = component.getPackageName();
        Drawable own = OrbitUtils.loadLauncherIcon(context, packageName, component.getClassName(), null, null);
        if ("orbit_pack".equals(pack)) {
            int tint = textColor != null ? textColor : ThemeColors.findThemeIndex(context, packageName);
            return (Drawable) new IconLoadTask(context, packageName, tint, recipe.getOrbitId(),
                    context.getPackageManager(), own).call();
        }
        if (BillingManager.isCustomPack(pack)) {
            return (Drawable) new IconLoadTask2(context, pack, packageName, component.getClassName(), own, recipe).call();
        }
        if (own == null || "none".equals((String) recipe.mask)) return own;
        String mask = BillingManager.isValidMask((String) recipe.mask) ? (String) recipe.mask : OrbitUtils.getAdaptiveShape(context);
        return IconUtils.shapeDrawable(context, own, mask);
    }

    /**
     * Voice assistant questions left today: 75 a day with Prime (the top widget allowed), else 10,
     * less today's count, which GeminiResponseTask keeps per day.
     */
    public static int D(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("VoiceAssistantPrefs", 0);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        int queriesToday = date.equals(prefs.getString("gemini_quota_day", "")) ? prefs.getInt("gemini_quota_count", 0) : 0;
        return Math.max(0, (OrbitUtils.isTopWidgetAllowed(context) ? 75 : 10) - queriesToday);
    }

    /**
     * Closes the popup (when one is given and showing), then runs the action (when one is given).
     */
    public static void f(PopupWindow popup, Runnable action) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        if (action != null) {
            action.run();
        }
    }

    /**
     * Makes the open popup take touches again after a long-press that did not turn into a drag.
     */
    public static void u() {
        PopupWindow popup = a;
        if (popup != null && popup.isShowing()) {
            popup.setTouchable(true);
            popup.update();
        }
    }

    /**
     * The rows an app's popup offers for the app: its own shortcuts (manifest and dynamic ones),
     * then hide, lock or unlock, and edit icon. No rows without a package.
     */
    public static ArrayList<ContextMenuItem> I(Activity activity, String packageName, String className) {
        ArrayList<ContextMenuItem> items = shortcutRows(activity, packageName, className);
        if (packageName == null) {
            return items;
        }
        items.add(new ContextMenuItem(R.drawable.baseline_hide_24, activity.getString(R.string.menu_hide_app),
                new AppLockAction(activity, packageName, 1), false));
        // A package already in the locker list offers unlocking; AppLockAction kind 2 tells the two
        // apart the same way.
        boolean locked = OrbitUtils.getAppLockerList(activity).contains(packageName);
        items.add(new ContextMenuItem(R.drawable.fluent_lock_closed_16_filled,
                activity.getString(locked ? R.string.menu_unlock_app : R.string.menu_lock_app),
                new AppLockAction(activity, packageName, 2), false));
        items.add(new ContextMenuItem(R.drawable.ic_edit, activity.getString(R.string.menu_edit_icon),
                new UiTask(activity, packageName, className, 14), false));
        return items;
    }

    /**
     * The app's own shortcuts as popup rows; a tap starts the shortcut. Empty when the launcher
     * may not read shortcuts or the app has none.
     */
    private static ArrayList<ContextMenuItem> shortcutRows(Activity activity, String packageName, String className) {
        ArrayList<ContextMenuItem> items = new ArrayList<>();
        LauncherApps launcherApps = (LauncherApps) activity.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        if (launcherApps == null || packageName == null) {
            return items;
        }
        try {
            if (!launcherApps.hasShortcutHostPermission()) {
                return items;
            }
            LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery();
            query.setPackage(packageName);
            if (className != null) {
                query.setActivity(new ComponentName(packageName, className));
            }
            query.setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC | LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST);
            List<ShortcutInfo> shortcuts = launcherApps.getShortcuts(query, Process.myUserHandle());
            if (shortcuts == null) {
                return items;
            }
            // At most four shortcuts, in the app's own rank order.
            for (ShortcutInfo shortcut : shortcuts) {
                if (items.size() == 4) break;
                CharSequence label = shortcut.getShortLabel() != null ? shortcut.getShortLabel() : shortcut.getLongLabel();
                if (label == null) continue;
                ContextMenuItem item = new ContextMenuItem(0, label.toString(), new UiTaskRunnable(activity, 14, shortcut), false);
                item.shortcut = shortcut;
                items.add(item);
            }
        } catch (SecurityException | IllegalStateException e) {
            // Not the default launcher, or the user is locked: no shortcut rows.
        }
        return items;
    }

    /**
     * The "info" row: a tap opens the system details screen of the package (AppLockAction kind 0).
     * The class and user names the callers pass do not change that screen, which is per package.
     */
    public static ContextMenuItem a(Activity activity, String packageName, String className, String user) {
        ContextMenuItem item = new ContextMenuItem(R.drawable.ic_info, activity.getString(R.string.info),
                new AppLockAction(activity, packageName, 0), false);
        item.detailsPackage = packageName;
        return item;
    }

    /**
     * Shows the popup for an app next to the anchor: a title row with the app's label, then one row
     * per item. The callers hand on the entry's user (or another tag of the entry) as the fourth
     * argument; the title comes from the package. With topDown false the rows run in reverse, so
     * the last item comes first. Any popup still open is closed first; the new one is kept in a
     * until it closes.
     */
    public static void H(Activity activity, View anchor, String packageName, String user, ArrayList items, boolean topDown) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        String label = null;
        try {
            PackageManager pm = activity.getPackageManager();
            label = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (Exception e) {
            // Not an installed package: the popup has no title row.
        }
        int width = ScreenMetrics.getCappedWidth(activity);
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int menuWidth = (width * 55) / 100;
        int pad = (width * 4) / 100;

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackground(PopupMenuHelper.createMenuBackground(activity));
        layout.setPadding(0, pad / 2, 0, pad / 2);

        if (label != null && !label.isEmpty()) {
            TextView title = new TextView(activity);
            title.setText(label);
            title.setSingleLine(true);
            title.setTypeface(OrbitUtils.getAppTypeface(activity));
            title.setTextColor(OrbitUtils.getColor4Text(activity));
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (width * 4.0f) / 100);
            title.setPadding(pad, pad / 2, pad, pad / 2);
            layout.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        PopupWindow popup = new PopupWindow(layout, menuWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ArrayList<ContextMenuItem> rows = new ArrayList<ContextMenuItem>(items);
        if (!topDown) {
            Collections.reverse(rows);
        }
        for (ContextMenuItem item : rows) {
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            if (item.iconRes != 0) {
                ImageView icon = new ImageView(activity);
                Drawable drawable = activity.getDrawable(item.iconRes);
                if (drawable != null) {
                    drawable = drawable.mutate();
                    drawable.setColorFilter(OrbitUtils.getColor2(activity), PorterDuff.Mode.MULTIPLY);
                }
                icon.setImageDrawable(drawable);
                int iconSize = (width * 6) / 100;
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
                iconParams.setMarginEnd(pad);
                row.addView(icon, iconParams);
            }
            TextView text = new TextView(activity);
            text.setText(item.title);
            text.setTypeface(OrbitUtils.getAppTypeface(activity));
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (width * 3.5f) / 100);
            text.setTextColor(item.highlighted ? Color.RED : OrbitUtils.getColor4Text(activity));
            row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            row.setOnClickListener(rowClick(activity, popup, item));
            layout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if (a != null) {
            a.dismiss();
        }
        a = popup;
        popup.setOnDismissListener(new PopupDismissListener2(popup));

        // Above the anchor when the rows fit there (about 6 % of the screen height each), else
        // below it; kept 2 % from the screen sides.
        int[] location = new int[2];
        View parent = anchor != null ? anchor : activity.getWindow().getDecorView();
        if (anchor != null) {
            anchor.getLocationOnScreen(location);
        } else {
            location[0] = screenWidth / 2;
            location[1] = height / 2;
        }
        int anchorWidth = anchor != null ? anchor.getWidth() : 0;
        int anchorHeight = anchor != null ? anchor.getHeight() : 0;
        int x = location[0] + anchorWidth / 2 - menuWidth / 2;
        int margin = (width * 2) / 100;
        x = Math.max(margin, Math.min(x, screenWidth - menuWidth - margin));
        int estimated = (height * 6) / 100 * layout.getChildCount();
        int y = location[1] - estimated;
        if (y < 0) {
            y = location[1] + anchorHeight;
        }
        popup.showAtLocation(parent, Gravity.START | Gravity.TOP, x, y);
        layout.setScaleX(0.0f);
        layout.setScaleY(0.0f);
        layout.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200);
    }

    /**
     * What a tap on a row does once the popup has closed: a shortcut row starts the shortcut
     * (ViewClickListener kind 16), the info row opens the details screen (kind 15), and any other
     * row runs its action (ClickActionListener kind 22).
     */
    private static View.OnClickListener rowClick(Activity activity, PopupWindow popup, ContextMenuItem item) {
        if (item.shortcut != null) {
            return new ViewClickListener(popup, activity, item.shortcut, 16);
        }
        if (item.detailsPackage != null) {
            return new ViewClickListener(popup, activity, item.detailsPackage, 15);
        }
        return new ClickActionListener(popup, 22, item);
    }

    /**
     * The packages bundled for a category: the asset named in AppCategories.categoryFiles, a
     * comma-separated list. Empty for an unknown category or a missing asset.
     */
    public static List b(Context context, String category) {
        ArrayList<String> packages = new ArrayList<>();
        String fileName = (String) AppCategories.categoryFiles.get(category);
        if (fileName == null) {
            return packages;
        }
        try (InputStream in = context.getAssets().open(fileName)) {
            byte[] content = new byte[in.available()];
            int read = in.read(content);
            String text = new String(content, 0, Math.max(read, 0));
            for (String entry : text.split(",")) {
                String packageName = entry.trim();
                if (!packageName.isEmpty()) {
                    packages.add(packageName);
                }
            }
        } catch (java.io.IOException e) {
            // No bundled list for this category.
        }
        return packages;
    }

    /**
     * The folder of the user's imported photos, made when missing.
     */
    public static File l(Context context) {
        File dir = new File(context.getApplicationContext().getFilesDir(), OWN_PHOTOS_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The imported photos, newest first.
     */
    public static ArrayList t(Context context) {
        File[] files = l(context).listFiles(File::isFile);
        ArrayList<File> photos = new ArrayList<>();
        if (files != null) {
            photos.addAll(Arrays.asList(files));
            photos.sort((first, second) -> Long.compare(second.lastModified(), first.lastModified()));
        }
        return photos;
    }

    /**
     * Copies the picked photo into the imported-photos folder and returns the new file.
     */
    public static File r(Context context, Uri uri) throws java.io.IOException {
        File file = new File(l(context), "photo_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new java.io.FileNotFoundException(uri.toString());
            }
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (java.io.IOException e) {
            file.delete();
            throw e;
        }
        return file;
    }

    /**
     * True when path names a file inside the imported-photos folder (so it may be shown as the
     * user's own photo or deleted).
     */
    public static boolean s(Context context, String path) {
        if (path == null) {
            return false;
        }
        try {
            File dir = l(context).getCanonicalFile();
            File file = new File(path).getCanonicalFile();
            return dir.equals(file.getParentFile());
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /**
     * Draws the view into a new bitmap of its size; null when it has no size yet.
     */
    public static Bitmap o(Activity activity, View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
