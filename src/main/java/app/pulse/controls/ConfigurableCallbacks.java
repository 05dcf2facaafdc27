/*
 * Bundles several single-method callback interfaces in one class, with the int kind fixed at
 * construction choosing what each method does. Callers create one instance per kind and pass it
 * wherever one of these interfaces is needed. Kinds not matched by a method's switch fall to its
 * default branch, so the same kind can mean different things in different methods. The failure,
 * schedule and completion callbacks ignore kind.
 */
package app.pulse.controls;

import androidx.core.view.WindowInsetsCompat;

import app.backup.BillingManager;
import app.color2.OrbitUtils;
import app.helpers.AppHelper;
import app.statusbar.StateUpdate;
import app.statusbar.StatusBarPrefs;
import app.statusbar.StatusState;
import teldaren.showcase.ShowcaseHelper;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import zennotec.launcher.evviro.ui.activities.WallpaperContainerActivity;
import zennotec.launcher.evviro.ui.fragments.LiveWallpaperFragment;
import zennotec.launcher.evviro.ui.fragments.ParallaxWallpaperFragment;
import zennotec.launcher.evviro.ui.fragments.StaticWallpaperFragment;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

/**
 * Holder for several single-method callbacks; {@link #kind} selects the
 * behaviour of each method.
 */
public final class ConfigurableCallbacks implements IntentFactory, ContextPredicate, androidx.core.view.OnApplyWindowInsetsListener, StateUpdate, OnFailureListener, OnCompleteListener, TransportScheduleCallback {

    /**
     * Set once and compared separately by each switch; for example, kind 8 builds a wallpaper
     * intent with start_tab 1, while kind 9 falls through to start_tab 2.
     */
    public final int kind;

    public ConfigurableCallbacks(int kind) {
        this.kind = kind;
    }

    @Override
    public Intent createIntent(FragmentActivity host) {
        switch (kind) {
            case 0:
                return SettingsSearchIndex.categoryIntent(host, "system");
            case 8:
                return new Intent(host, WallpaperContainerActivity.class).putExtra("start_tab", 1);
            default:
                return new Intent(host, WallpaperContainerActivity.class).putExtra("start_tab", 2);
        }
    }

    @Override
    public boolean isAvailable(Context ctx) {
        // Kinds 1 to 3 test the current icon pack name and kind 4 the status bar style. Kinds 5
        // and 6 are opposite checks of the vault PIN. Any other kind reports true unless the
        // showcase row is hidden.
        switch (kind) {
            case 1:
                return BillingManager.isDefaultApp(OrbitUtils.getIconPackName(ctx));
            case 2:
                return BillingManager.isCustomPack(OrbitUtils.getIconPackName(ctx));
            case 3:
                return !"orbit_pack".equals(OrbitUtils.getIconPackName(ctx));
            case 4:
                return StatusBarPrefs.getEffectiveStyle(ctx) == 1;
            case 5:
                return AppHelper.isVaultPinSet(ctx);
            case 6:
                return !AppHelper.isVaultPinSet(ctx);
            default:
                return !ShowcaseHelper.isHidden(ctx, "settings_row");
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        switch (kind) {
            case 10: {
                // The insets for type mask 135 become the view's padding, and the insets are
                // returned as received, so child views still see them.
                androidx.core.graphics.Insets bars = insets.getInsets(135);
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            default:
                return StaticWallpaperFragment.applyWindowInsetsPadding(v, insets);
        }
    }

    @Override
    public void apply2(StatusState state) {
        switch (kind) {
            case 11:
                // Kind 11 clears only roaming; all other kinds hide the entry by clearing visible.
                state.roaming = false;
                break;
            default:
                state.visible = false;
                break;
        }
    }

    @Override
    public void onFailure(Exception e) {
        // Only the message is logged; the failure is not rethrown or retried.
        Log.e("InAppUpdateHelper", "Update check failed: " + e.getMessage());
    }

    @Override
    public void onSchedule(Exception e) {
        // Intentionally empty.
    }

    @Override
    public void onComplete(Task task) {
        // The fetched values are activated by fetchAndActivate itself and read when needed, so
        // the outcome is not used here.
    }
}
