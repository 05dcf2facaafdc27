/*
 * Handles clicks on the DIY color screen, with the action field choosing the behavior. Actions 0
 * to 3 open the picker for slots 1 to 4. Action 4 saves the current four colors as a preset
 * string. Any other action builds a random palette. The random path spends its own daily quota and
 * follows the same theme-clearing and refresh steps as ColorSliderCallback.onPositionSelected, but
 * it writes every color slot in one pass.
 */
package app.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import androidx.datastore.preferences.protobuf.g_2;
import app.backup.AppUtils;
import app.color2.OrbitUtils;
import app.orbit.themes.ThemePreviewHelper;
import zennotec.launcher.evviro.themes.Theme;
import zennotec.launcher.evviro.themes.ThemeManager;
import zennotec.launcher.evviro.ui.MainActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import util.ColorMath;

import java.util.Random;

public final class DiyClickListener implements View.OnClickListener {
    public final int action;
    public final DiyColorFragment host;

    public DiyClickListener(DiyColorFragment host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0: {
                this.host.openPicker(1);
                return;
            }
            case 1: {
                this.host.openPicker(2);
                return;
            }
            case 2: {
                this.host.openPicker(3);
                return;
            }
            case 3: {
                this.host.openPicker(4);
                return;
            }
            case 4: {
                int currentColors = OrbitUtils.getColor1(this.host.context);
                int color2 = OrbitUtils.getColor2(this.host.context);
                int color3 = OrbitUtils.getColor3(this.host.context);
                int color4Text = OrbitUtils.getColor4Text(this.host.context);
                // Each color is masked to its RGB part, so alpha is dropped: 0x80FF8800 becomes
                // "#FF8800". The four values are joined with "//".
                String combinedPalette = new StringBuilder()
                        .append(String.format("#%06X", currentColors & 0xFFFFFF)).append("//")
                        .append(String.format("#%06X", color2 & 0xFFFFFF)).append("//")
                        .append(String.format("#%06X", color3 & 0xFFFFFF)).append("//")
                        .append(String.format("#%06X", color4Text & 0xFFFFFF))
                        .toString();
                SharedPreferences prefs = MainActivity.getPrefs(this.host.context);
                String existing = prefs.getString("user_color_presets", "");
                // An empty stored string means this is the first preset, so it is stored alone.
                // Otherwise it is joined to the existing presets through ColorMath.concat with
                // "|||" as the separator.
                if (!existing.isEmpty()) {
                    combinedPalette = ColorMath.concat(existing, "|||", combinedPalette);
                }
                prefs.edit().putString("user_color_presets", combinedPalette).apply();
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(this.host.context, this.host.getString(2131953350), 0).show();
                return;
            }
            default: {
                DiyColorFragment fragment = this.host;
                // The random palette has a quota separate from the slider's. When it is spent,
                // nothing is changed.
                if (!AppUtils.consumeDailyAttempt(fragment.context, "diy_quota_random_used")) {
                    OrbitUtils.showPrimeDialog(fragment.context, 2131952262);
                    return;
                }
                boolean premiumCleared = ThemePreviewHelper.resetActiveTheme(fragment.context);
                ThemeManager themeManager = ThemeManager.getInstance(fragment.context);
                Theme installedPremium = themeManager.theme;
                String premiumPackage = themeManager.loadPremiumThemeId();
                boolean builtInThemeValid = installedPremium != null || !"default".equals(premiumPackage);
                if (builtInThemeValid) {
                    themeManager.setTheme(null);
                }
                // As in the slider path, a full refresh is needed only when a theme object was
                // loaded or resetActiveTheme reported a reset.
                boolean needsHardRefresh = installedPremium != null || premiumCleared;
                Random rnd = new Random();
                // The base hue is a whole number of degrees from 0 to 359.
                float baseH = rnd.nextInt(360);
                float baseS = g_2.i(rnd, 0.12f, 0.88f);
                float baseV = g_2.i(rnd, 0.05f, 0.95f);
                int[] finalColors = new int[3];
                float[] hsv1 = new float[]{baseH, baseS, baseV};
                // The second and third hues sit 20 to 34 and 40 to 54 degrees past the base,
                // wrapped at 360. For example, base 350 plus offset 25 gives 375 % 360 = 15.
                float h2 = (baseH + 20 + rnd.nextInt(15)) % 360f;
                float s2 = g_2.i(rnd, 0.15f, 0.85f);
                float v2 = g_2.i(rnd, 0.08f, 0.92f);
                float[] hsv2 = new float[]{h2, s2, v2};
                float h3 = (baseH + 40 + rnd.nextInt(15)) % 360f;
                float s3 = g_2.i(rnd, 0.15f, 0.80f);
                float v3 = g_2.i(rnd, 0.08f, 0.90f);
                float[] hsv3 = new float[]{h3, s3, v3};
                finalColors[0] = Color.HSVToColor(hsv1);
                finalColors[1] = Color.HSVToColor(hsv2);
                finalColors[2] = Color.HSVToColor(hsv3);
                int main = finalColors[0];
                int back = finalColors[1];
                int shine = finalColors[2];
                // Color 1 gets main at alpha 220, while the back color gets main fully opaque.
                // Shine is used both for slot 3 and as the source of the pulse shade. The text
                // color is always the fixed light gray #efefef.
                OrbitUtils.setColor1(fragment.context, OrbitUtils.withAlpha(main, 220));
                OrbitUtils.setPulseColor(fragment.context, OrbitUtils.makeShadeColor(shine));
                OrbitUtils.setColor3(fragment.context, shine);
                OrbitUtils.setBackColor(fragment.context, OrbitUtils.withAlpha(main, 255), true);
                OrbitUtils.setColor2(fragment.context, back);
                OrbitUtils.setColor4Text(fragment.context, Color.parseColor("#efefef"));
                // Same full or light refresh choice as the slider path.
                if (needsHardRefresh) {
                    AppUtils.refreshAllWidgets(fragment.context);
                    ThemeManager.refreshOnMain(fragment.context);
                } else {
                    AppUtils.showRefreshDialog(fragment.context);
                    LocalBroadcastManager.getInstance(fragment.context).sendBroadcast(new Intent("search_fragment_apply_change"));
                    fragment.refreshQuotas();
                }
                return;
            }
        }
    }
}
