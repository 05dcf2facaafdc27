/*
 * Shows a single tone theme from the registry: a mock home screen, four colour swatches with hex
 * labels and an apply button. The theme id comes from the "tone_theme_id" intent extra and must
 * name a registered theme, because the lookup result is dereferenced at once. A single-thread
 * executor runs one background task per screen and is shut down with shutdownNow when the activity
 * is destroyed.
 */
package zennotec.launcher.evviro.ui.activities;

import app.launcher.util.LauncherHelpers;

import app.pulse.controls.OrientationViews;

import app.orbit.themes.ColorTheme;
import app.orbit.themes.ThemePreviewHelper;
import app.orbit.themes.ThemeRegistry;

import app.color2.ClickActionListener;
import app.color2.OrbitUtils;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.themes.tone.ToneThemeMockView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import launcher.tasks.TaskRunnable;

public class ToneThemePreviewActivity extends AppCompatActivity {
    public static final int defaultValue = 0;

    public ToneThemeMockView mockView;
    public ColorTheme previewTheme;

    // Single background thread for the preview's background task.
    public final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherHelpers.applyScreenOrientation(this);
        setContentView(R.layout.activity_tone_theme_preview);
        OrientationViews.applyInsetsListener(findViewById(R.id.app_root));
        OrientationViews.setTypefaceKeepStyle(
                findViewById(R.id.app_root), OrbitUtils.getAppTypeface(this));

        String themeId = getIntent().getStringExtra("tone_theme_id");
        previewTheme = ThemeRegistry.findById(themeId);

        int level = previewTheme.level;
        // The subtitle is picked from the theme level: 2 uses the day title, 1 the dawn title and
        // anything else the night title.
        OrientationViews.setToolbarTitle(this,
                previewTheme.label, getString(level == 2
                        ? R.string.themes_collection_day_title
                        : level == 1
                                ? R.string.themes_collection_dawn_title
                                : R.string.themes_collection_night_title));

        mockView = findViewById(R.id.tone_mock_view);
        mockView.setTheme(previewTheme);

        // Submitted after the mock view has its theme, so the task sees a configured view.
        backgroundExecutor.execute(new TaskRunnable(11, this));

        fillSwatch(R.id.swatch_primary, R.id.swatch_primary_label, previewTheme.primaryColor);
        fillSwatch(R.id.swatch_secondary, R.id.swatch_secondary_label, previewTheme.secondaryColor);
        fillSwatch(R.id.swatch_background, R.id.swatch_background_label, previewTheme.backgroundColor);
        fillSwatch(R.id.swatch_cursor, R.id.swatch_cursor_label, previewTheme.cursorColor);

        TextView applyButton = findViewById(R.id.tone_apply_button);
        applyButton.setTypeface(OrbitUtils.getAppTypeface(this));
        updateApplyButton(applyButton);
        applyButton.setOnClickListener(new ClickActionListener(this, 15, applyButton));
    }

    @Override
    public final void onDestroy() {
        // shutdownNow interrupts the running task and drops queued ones, so no work outlives the
        // activity.
        backgroundExecutor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Draws a circle swatch at {@code swatchResId} in {@code color} and writes the hex string
     * into {@code labelResId}.
     */
    public final void fillSwatch(int swatchResId, int labelResId, int color) {
        View swatch = findViewById(swatchResId);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        circle.setStroke(
                getResources().getDimensionPixelSize(R.dimen.theme_tile_swatch_border_size),
                getColor(R.color.color2_outline_soft));
        swatch.setBackground(circle);
        TextView label = findViewById(labelResId);
        // The mask drops the alpha byte: 0xFF3366CC prints as "#3366CC", and a fully transparent
        // colour still shows its RGB.
        label.setText(String.format("#%06X", 0xFFFFFF & color));
    }

    public final void updateApplyButton(TextView button) {
        // An already active theme gets the applied text, a disabled button and half opacity;
        // otherwise the apply action is enabled at full opacity.
        boolean active = ThemePreviewHelper.isThemeActive(this, previewTheme);
        button.setText(active ? R.string.theme_applied : R.string.theme_apply_action);
        button.setEnabled(!active);
        button.setAlpha(active ? 0.5f : 1.0f);
    }
}
