/*
 * Handles both buttons of a TeldarenShowcasePreviewActivity with one listener class, choosing the
 * action by kind.
 */
package teldaren.showcase;

import android.view.View;

import zennotec.launcher.evviro.wallpapers.teldaren.TeldarenShowcasePreviewActivity;

/**
 * kind 0 closes the preview. Any other kind hands the shown clip to Teldaren, with the activity's
 * placement as the source.
 */
public final class PreviewClickListener implements View.OnClickListener {
    public final int kind;

    public final TeldarenShowcasePreviewActivity activity;

    public PreviewClickListener(TeldarenShowcasePreviewActivity teldarenShowcasePreviewActivity, int i2) {
        this.kind = i2;
        this.activity = teldarenShowcasePreviewActivity;
    }

    @Override
    public final void onClick(View view) {
        TeldarenShowcasePreviewActivity teldarenShowcasePreviewActivity = this.activity;
        switch (this.kind) {
            case 0:
                int i2 = TeldarenShowcasePreviewActivity.DEFAULT_STATE;
                // This only closes the screen; nothing is logged.
                teldarenShowcasePreviewActivity.finish();
                return;
            default:
                // If clip is null, openWallpaper opens Teldaren at its launcher entry and logs an
                // empty id and type.
                ShowcaseHelper.openWallpaper(teldarenShowcasePreviewActivity, teldarenShowcasePreviewActivity.clip, teldarenShowcasePreviewActivity.placement);
                return;
        }
    }
}
