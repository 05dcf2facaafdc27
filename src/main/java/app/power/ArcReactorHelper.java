/*
 * Manages the app that runs when the arc reactor is tapped, stored as a package name and a class
 * name in the app's preferences. showPicker builds a bottom sheet that lists the app's own
 * assistant, activities that answer the assist and voice-command intents, and installed packages
 * from a fixed list. Tapping a row saves the choice through StyleTapListener. getTapLabel turns
 * the stored choice into a display name. launchTapTarget starts the choice, and when the launch
 * fails it clears the choice and reopens the picker.
 */
package app.power;

import app.home.HomeFragment2;

import app.launcher.recent.AssistLauncher;

import app.color2.OrbitUtils;

import app.pulse.controls.ArcReactorSettingsAdapter;

import app.pulse.controls.OrientationViews;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.activities.VoiceAssistant;
import zennotec.launcher.evviro.ui.settings.ArcReactorActivity;

import java.util.LinkedHashMap;

public abstract class ArcReactorHelper {
    /**
     * Package names offered in the picker whenever they have a launch intent, even if they answer
     * neither the assist nor the voice-command intent.
     */
    public static final String[] AI_ASSISTANT_PACKAGES = {
        "com.openai.chatgpt", "com.google.android.apps.bard", "com.microsoft.copilot",
        "com.anthropic.claude", "ai.perplexity.app.android", "ai.x.grok",
        "com.deepseek.chat", "com.facebook.stella", "com.google.android.googlequicksearchbox",
        "com.samsung.android.bixby.agent"
    };

    /**
     * Adds one entry per package whose activities resolve the intent. The first activity seen for
     * a package wins, and blank names and the app's own package are skipped. An exception ends the
     * scan early.
     */
    public static void addResolvedApps(LinkedHashMap linkedHashMap, Activity activity, PackageManager packageManager, Intent intent) {
        ActivityInfo activityInfo;
        try {
            for (ResolveInfo info : packageManager.queryIntentActivities(intent, 65536)) {
                activityInfo = info.activityInfo;
                if (activityInfo != null) {
                    String str = activityInfo.packageName;
                    if (str != null && !str.isEmpty() && !str.equals(activity.getPackageName()) && !linkedHashMap.containsKey(str)) {
                        AppEntry2 appEntry = new AppEntry2(str, info.activityInfo.name, info.loadLabel(packageManager), info.loadIcon(packageManager), null);
                        linkedHashMap.put(str, appEntry);
                    }
                }
            }
        } catch (Exception e) {
            // a failing lookup leaves the map as collected so far
        }
    }

    /**
     * With no stored package this returns the default string. With "orbit_assistant" it returns
     * the built-in assistant's string, and any other package gives its installed label.
     */
    public static String getTapLabel(ArcReactorActivity activity) {
        String pkg;
        PackageManager pm;
        PackageItemInfo itemInfo;
        String[] styles = ArcReactorStyles.STYLES;
        SharedPreferences prefs = MainActivity.getPrefs(activity);
        pkg = prefs.getString("arc_reactor_tap_pkg", "");
        boolean isNullOrEmpty = pkg == null || pkg.isEmpty();

        if (!isNullOrEmpty) {
            pkg = MainActivity.getPrefs(activity).getString("arc_reactor_tap_pkg", "");
            if (pkg == null) {
                pkg = "";
            }
            if ("orbit_assistant".equals(pkg)) {
                return activity.getString(2131951799);
            }
            try {
                pm = activity.getPackageManager();
                itemInfo = pm.getApplicationInfo(pkg, 0);
                return String.valueOf(itemInfo.loadLabel(activity.getPackageManager()));
            } catch (Exception e) {
                // lookup failed → fall through to default label
            }
        }

        return activity.getString(2131951798);
    }

    public static boolean isPreviewActive(Context context) {
        return context != null && MainActivity.getPrefs(context).getBoolean("arc_reactor_preview_active", false);
    }

    public static void launchTapTarget(Activity activity) {
        String pkg;
        String[] styles = ArcReactorStyles.STYLES;
        SharedPreferences prefs = MainActivity.getPrefs(activity);
        pkg = prefs.getString("arc_reactor_tap_pkg", "");
        if (pkg == null) {
            pkg = "";
        }
        // The built-in assistant opens in-app after home is hidden, and it needs no stored class.
        if ("orbit_assistant".equals(pkg)) {
            HomeFragment2.setHomeVisible(false);
            Intent i = new Intent(activity, VoiceAssistant.class);
            activity.startActivity(i);
            return;
        }

        String tappedCls = MainActivity.getPrefs(activity).getString("arc_reactor_tap_cls", null);
        // A failed launch clears both keys so the stale choice is not retried. It then reopens the
        // picker with launch-after-select on, so the new choice starts at once.
        if (!AssistLauncher.launchAssistant(activity, pkg, tappedCls)) {
            MainActivity.getPrefs(activity).edit()
                    .remove("arc_reactor_tap_pkg")
                    .remove("arc_reactor_tap_cls")
                    .apply();
            ArcReactorHelper.showPicker(activity, true, null);
        }
    }

    /**
     * Builds and shows the tap-target picker. With launchAfterSelect true, a tap also launches the
     * choice. When adapter is non-null, its label is refreshed after the tap.
     */
    public static void showPicker(Activity activity, boolean launchAfterSelect, ArcReactorSettingsAdapter adapter) {
        View sheetView = LayoutInflater.from(activity).inflate(2131558689, null, false);
        LinearLayout listContainer = sheetView.findViewById(2131363214);
        Typeface typeface = OrbitUtils.getAppTypeface(activity);
        TextView headerTv = sheetView.findViewById(2131363215);
        TextView subTv = sheetView.findViewById(2131363213);
        if (typeface != null) {
            headerTv.setTypeface(typeface);
            subTv.setTypeface(typeface);
        }

        BottomSheetDialog bottomSheetDialog = OrientationViews.createSheet(activity, sheetView);

        String[] styles = ArcReactorStyles.STYLES;
        SharedPreferences prefs = MainActivity.getPrefs(activity);
        String selectedPkg = prefs.getString("arc_reactor_tap_pkg", "");
        if (selectedPkg == null) selectedPkg = "";

        PackageManager pm = activity.getPackageManager();

        String STYLE = "orbit_assistant";
        String text = activity.getString(2131951799);
        Drawable icon = activity.getDrawable(activity.getApplicationInfo().icon);
        String value = activity.getString(2131951800);
        AppEntry2 orbitEntry = new AppEntry2(STYLE, null, text, icon, value);

        LinkedHashMap resolved = new LinkedHashMap();
        // The built-in assistant goes in first. The LinkedHashMap therefore keeps it at the top,
        // and addResolvedApps cannot replace it because it skips keys already present.
        resolved.put(STYLE, orbitEntry);
        // ASSIST results come before VOICE_COMMAND results, so a package found by both keeps its
        // ASSIST activity.
        ArcReactorHelper.addResolvedApps(resolved, activity, pm, new Intent("android.intent.action.ASSIST"));
        ArcReactorHelper.addResolvedApps(resolved, activity, pm, new Intent("android.intent.action.VOICE_COMMAND"));

        for (String pkg : AI_ASSISTANT_PACKAGES) {
            // Fixed-list packages that the intents already found, or that equal this app, are
            // skipped. A package with no launch intent, or whose lookup throws, is left out.
            if (!resolved.containsKey(pkg) && !pkg.equals(activity.getPackageName())) {
                try {
                    Intent launchIntent = pm.getLaunchIntentForPackage(pkg);
                    if (launchIntent != null) {
                        PackageItemInfo itemInfo = pm.getApplicationInfo(pkg, 0);
                        CharSequence label = itemInfo.loadLabel(pm);
                        Drawable pkgIcon = itemInfo.loadIcon(pm);
                        resolved.put(pkg, new AppEntry2(pkg, null, label, pkgIcon, null));
                    }
                } catch (Exception ignored) {}
            }
        }

        // Rows follow insertion order: the built-in assistant, then assist apps, then voice apps,
        // then the fixed list.
        java.util.ArrayList entries = new java.util.ArrayList(resolved.values());
        for (Object obj : entries) {
            AppEntry2 entry = (AppEntry2) obj;
            String tag = entry.subtitle;
            // The label text passed here is overwritten below with the entry's own label; only the
            // subtitle differs per entry.
            View row = OrientationViews.createOptionRow(activity, 0, activity.getString(2131951799), tag, false, false);
            TextView labelTv = row.findViewById(2131363406);
            labelTv.setText(entry.label);

            if (entry.icon != null) {
                ImageView image = row.findViewById(2131363402);
                image.setImageDrawable(entry.icon);
            } else {
                ImageView image = row.findViewById(2131363402);
                image.setImageResource(activity.getApplicationInfo().icon);
            }

            ImageView check = row.findViewById(2131363401);
            // Only the row whose package name matches the stored one shows the tinted check. Every
            // other row hides its check view.
            if (entry.packageName.equals(selectedPkg)) {
                check.setImageResource(2131230867);
                check.setColorFilter(activity.getColor(2131100467));
            } else {
                check.setVisibility(View.GONE);
            }

            row.setOnClickListener(new StyleTapListener(activity, entry, bottomSheetDialog, adapter, launchAfterSelect));
            listContainer.addView(row);
        }

        OrientationViews.addDividers(listContainer);
        bottomSheetDialog.show();
    }
}
