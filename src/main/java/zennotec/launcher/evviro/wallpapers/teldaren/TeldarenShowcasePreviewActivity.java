/*
 * Rebuilds a ShowcaseItem from string extras, finishing at once when the id or preview URL is
 * missing, then paints the screen in the item's dominant color and fills in the clip view, kind
 * label and title. The clip view's playback follows the activity: onResume marks it active and
 * starts it, onPause deactivates and releases it, so a player exists only while the screen is
 * resumed. The primary button passes the item and its placement to ShowcaseHelper.
 */
package zennotec.launcher.evviro.wallpapers.teldaren;

import app.launcher.util.LauncherHelpers;

import app.pulse.controls.OrientationViews;

import app.orbit.OrbitHelper;

import app.color2.OrbitUtils;

import teldaren.showcase.ShowcaseHelper;
import teldaren.showcase.ShowcaseItem;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import zennotec.launcher.evviro.R;

import com.bumptech.glide.Glide;

import app.net.OutsideAddress;

import java.util.Objects;

/**
 * Full-screen preview of a single showcase item passed in through the
 * intent extras: a still with an optional looping clip, its kind and
 * title, and a primary action whose label follows whether the app is
 * installed.
 */
public final class TeldarenShowcasePreviewActivity extends AppCompatActivity {
    public static final int DEFAULT_STATE = 0;

    @Nullable
    public ShowcaseItem clip;
    @Nullable
    public String placement;
    @Nullable
    public TeldarenClipView clipView;
    @Nullable
    public TextView toggleLabel;
    @Nullable
    public TextView secondaryLabel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherHelpers.applyScreenOrientation(this);
        var intent = getIntent();
        var id = intent.getStringExtra("teldaren_id");
        var preview = intent.getStringExtra("teldaren_preview");
        // Without an id or preview there is nothing to show; returning right after finish skips
        // the layout, so the view fields are never assigned.
        if (id == null || preview == null) {
            finish();
            return;
        }
        // Missing optional extras become empty strings, except the video URL, which is passed
        // through as it arrives and may be null.
        clip = new ShowcaseItem(
                id,
                Objects.requireNonNullElse(intent.getStringExtra("teldaren_title"), ""),
                Objects.requireNonNullElse(intent.getStringExtra("teldaren_kind"), ""),
                Objects.requireNonNullElse(intent.getStringExtra("teldaren_dominant"), ""),
                Objects.requireNonNullElse(intent.getStringExtra("teldaren_thumb"), ""),
                preview,
                intent.getStringExtra("teldaren_video"));
        placement = Objects.requireNonNullElse(intent.getStringExtra("teldaren_placement"), "");
        OrbitHelper.setLightStatusBar(getWindow(), false);
        // Transparent bars let the root's background color reach the screen edges.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_teldaren_showcase_preview);

        var root = findViewById(R.id.root);
        // A missing, empty or unparsable dominant color falls back to the settings window
        // background; for example "#1A2B3C" parses, while "not-a-color" throws and takes the
        // default.
        int edgeDefault = getColor(R.color.settings_window_bg);
        int edge;
        var dominant = clip.dominantColor;
        if (dominant != null && !dominant.isEmpty()) {
            try {
                edge = Color.parseColor(dominant);
            } catch (IllegalArgumentException ignored) {
                edge = edgeDefault;
            }
        } else {
            edge = edgeDefault;
        }
        root.setBackgroundColor(edge);
        OrientationViews.applyPaddingFrom(root, findViewById(R.id.separatorTop), findViewById(R.id.separatorBottom));
        clipView = findViewById(R.id.media);
        // Low-RAM devices only get the still, never the clip.
        String video;
        var activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null && activityManager.isLowRamDevice()) {
            video = null;
        } else {
            video = OutsideAddress.of(clip.videoUrl);
        }
        var thumbnail = clipView.thumbnail;
        // The small thumb is loaded as a Glide thumbnail request alongside the full preview and
        // shows until the preview arrives.
        Glide.with(thumbnail)
                .load(OutsideAddress.of(clip.previewUrl))
                .thumbnail(Glide.with(thumbnail).load(OutsideAddress.of(clip.thumbUrl)))
                .into(thumbnail);
        clipView.source = video;
        // With no source the texture view is hidden, and startPlayback returns early because
        // source is null, leaving only the still.
        clipView.textureView.setVisibility(video == null ? View.GONE : View.VISIBLE);
        findViewById(R.id.close).setOnClickListener(v -> finish());
        var typeface = OrbitUtils.getAppTypeface(this);
        var kindLabel = (TextView) findViewById(R.id.kind);
        // Any kind other than video or motion, including an empty one, is labeled as a still.
        kindLabel.setText("video".equals(clip.kind) ? R.string.wallpaper_showcase_kind_video :
                "motion".equals(clip.kind) ? R.string.wallpaper_showcase_kind_motion : R.string.wallpaper_showcase_kind_still);
        var title = (TextView) findViewById(R.id.title);
        title.setText(clip.title);
        // An empty title collapses its view rather than leaving a blank line.
        title.setVisibility(clip.title.isEmpty() ? View.GONE : View.VISIBLE);
        toggleLabel = findViewById(R.id.toggle);
        toggleLabel.setOnClickListener(v -> onPrimaryClick());
        secondaryLabel = findViewById(R.id.secondaryCta);
        // Applies the app typeface to all four text views, including the secondary one that
        // onResume may hide.
        for (var view : new TextView[]{kindLabel, title, toggleLabel, secondaryLabel})
            view.setTypeface(typeface);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume, so the label follows the installed state.
        var installed = ShowcaseHelper.isTeldarenInstalled(this);
        toggleLabel.setText(installed ? R.string.wallpaper_showcase_action_open : R.string.wallpaper_showcase_cta);
        secondaryLabel.setVisibility(installed ? View.GONE : View.VISIBLE);
        // active must be set before startPlayback, which returns early otherwise; if the texture
        // surface is not ready yet, the surface callback starts playback later.
        clipView.active = true;
        clipView.startPlayback();
    }

    @Override
    protected void onPause() {
        // Clearing active before the release keeps a late surface callback from restarting
        // playback while the activity is paused.
        clipView.active = false;
        clipView.releasePlayer();
        super.onPause();
    }

    private void onPrimaryClick() {
        var item = clip;
        if (item == null) return;
        ShowcaseHelper.openWallpaper(this, item, Objects.requireNonNullElse(placement, ""));
    }

}
