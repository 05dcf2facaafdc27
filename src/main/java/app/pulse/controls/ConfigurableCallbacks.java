package app.pulse.controls;

import R2.C0_2;

import T4.O0_2;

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

import com.google.firebase.database.DatabaseRegistrar;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

/**
 * Holder for several single-method callbacks; {@link #kind} selects the
 * behaviour of each method.
 */
public final class ConfigurableCallbacks implements IntentFactory, ContextPredicate, androidx.core.view.OnApplyWindowInsetsListener, StateUpdate, M3.e_2, M3.d_2, X2.e_2, q.a_2, X2.g_2, K4.e_2 {

    /**
     * Fixed at construction. Each interface method switches on it, and any kind a method does not
     * list falls to that method's default branch.
     */
    public final int kind;

    public ConfigurableCallbacks(int kind) {
        this.kind = kind;
    }

    @Override
    public Intent createIntent(FragmentActivity host) {
        // Kind 0 opens the system settings category, kind 8 opens the wallpaper screen on tab 1,
        // and every other kind opens it on tab 2.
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
        // Kinds 5 and 6 are exact opposites on whether a vault PIN is set. Kind 3 is also true
        // when the icon pack name is null, because the comparison is made from the literal.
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
            // The view is padded by the insets returned for mask 135, and the same insets object
            // is passed on.
            case 10: {
                androidx.core.graphics.Insets bars = insets.getInsets(135);
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            case 26:
                return LiveWallpaperFragment.applyInsetPadding(v, insets);
            case 27:
                return ParallaxWallpaperFragment.applyWindowInsets(v, insets);
            default:
                return StaticWallpaperFragment.applyWindowInsetsPadding(v, insets);
        }
    }

    @Override
    public void apply2(StatusState state) {
        switch (kind) {
            // Kind 11 clears only roaming, and every other kind sets visible to false instead.
            case 11:
                state.roaming = false;
                break;
            default:
                state.visible = false;
                break;
        }
    }

    @Override
    public void v(Exception e) {
        // The failure is only logged. A null message is printed as "null".
        Log.e("InAppUpdateHelper", "Update check failed: " + e.getMessage());
    }

    @Override
    public void b(Exception e) {
        // Intentionally empty.
    }

    @Override
    public void d(M3.i task) {
        task.j();
        task.j();
    }

    @Override
    public Object f(C0_2 container) {
        return DatabaseRegistrar.a(container);
    }

    /**
     * Kind 23 serializes the object to UTF-8 bytes; any other kind converts a
     * list of work specs into work info objects (null stays null).
     */
    @Override
    public Object apply(Object work) {
        switch (kind) {
            case 23:
                O0_2 selection = (O0_2) work;
                // The charset is named explicitly so the bytes do not depend on the platform
                // default.
                return U4.a_2.a.j(selection).getBytes(Charset.forName("UTF-8"));
            default:
                List<Z0.p_2> workSpecs = (List<Z0.p_2>) work;
                List<Q0.B_2> infos = null;
                if (workSpecs != null) {
                    infos = new ArrayList<>(O5.h_2.m0(workSpecs));
                    for (Z0.p_2 workSpec : workSpecs) {
                        // Each spec's a must be a valid UUID string, otherwise UUID.fromString
                        // throws IllegalArgumentException and the whole conversion fails. Set p is
                        // copied into a new HashSet. An empty q falls back to Q0.g_2.c, and a
                        // non-zero e adds a Q0.A_2 built from e and f. Only when b is 1 is the
                        // value computed by w3.a_2.e; otherwise it is Long.MAX_VALUE.
                        Q0.B_2 info =
                                new Q0.B_2(
                                        UUID.fromString(workSpec.a),
                                        workSpec.b,
                                        new HashSet<>(workSpec.p),
                                        workSpec.c,
                                        !workSpec.q.isEmpty()
                                                ? (Q0.g_2) workSpec.q.get(0)
                                                : Q0.g_2.c,
                                        workSpec.h,
                                        workSpec.m,
                                        workSpec.g,
                                        workSpec.d,
                                        workSpec.e != 0L ? new Q0.A_2(workSpec.e, workSpec.f) : null,
                                        workSpec.b == 1 ? w3.a_2.e(
                                                        workSpec.b == 1 && workSpec.h > 0,
                                                        workSpec.h,
                                                        workSpec.i,
                                                        workSpec.j,
                                                        workSpec.k,
                                                        workSpec.l,
                                                        workSpec.e != 0L,
                                                        workSpec.d,
                                                        workSpec.f,
                                                        workSpec.e,
                                                        workSpec.n)
                                                : Long.MAX_VALUE,
                                        workSpec.o);
                        infos.add(info);
                    }
                }
                return infos;
        }
    }
}
