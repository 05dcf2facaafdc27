/*
 * Runs one of several unrelated small jobs, chosen by taskId, against a target object whose type
 * depends on that id, with the int arg as the job's single value. Each case casts target to its
 * own type, so a caller must pair every taskId with the matching target type or run() throws
 * ClassCastException. Cases 10, 11 and 15 do their heavy work on the running thread and then post
 * a UiActionRunnable to the target's main handler with the result. Most other cases touch views or
 * dialogs directly, so they must run on the thread that owns those views. Every taskId without its
 * own case, including 7, negative values and anything above 17, falls into the default branch and
 * treats target as an EditIconActivity.
 */
package app.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.MediaPlayer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.aurora.NeuralRenderer;
import app.backup.LoadingDialog;
import app.backup.StatusRunnable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.category.view.AppGridAdapter;
import app.category.view.AppInfo;
import app.category.view.CategoriesFragment;
import app.category.view.PendingResult;
import app.core.PairHolder;
import app.categories.ShortcutInfo2;
import app.color2.AppListLoader;
import app.color2.OrbitUtils;
import app.color2.PlayerErrorListener;
import app.color2.ReleasePlayerListener;
import com.flask.colorpicker.OnColorChangedListener;
import app.common.SqlCallback;
import app.db.ObjectWrapper;
import app.icons.TaggedHolder;
import zennotec.launcher.evviro.ui.customs.SafeIndexFastScrollRecyclerView;
import app.launcher.recent.AppListAdapter;
import app.launcher.recent.PopupMenuHelper;
import app.launcher.recent.SearchTextWatcher;
import app.media.MediaTrimUtils;
import app.orbit.callbacks.OrbitKeyboardController;
import app.orbit.ui.ShortcutClickListener;
import app.orbit.ui.TopWidgetFragment;
import app.pulse.controls.OrientationViews;
import app.pulse.controls.PrimeDialog;
import app.util.DragMode;
import app.wallpaper.StaticWallpaperStore;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.IconStudioActivity;
import zennotec.launcher.evviro.ui.activities.LiveWallpaperPreviewActivity;
import zennotec.launcher.evviro.ui.activities.ParallaxPreviewActivity;
import zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity;
import zennotec.launcher.evviro.ui.activities.VideoTrimActivity;
import zennotec.launcher.evviro.ui.activities.VoiceAssistant;
import zennotec.launcher.evviro.ui.customs.EditIconActivity;
import zennotec.launcher.evviro.ui.onboarding.OrbitDeviceView;

import com.google.android.material.sidesheet.SideSheetBehavior;


import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * All three fields are final and set only in the constructor, so an instance carries fixed inputs
 * each time it is run.
 */
public final class BackgroundTask implements Runnable {
    /**
     * Selects the switch branch in run(); values 0 to 6 and 8 to 17 have dedicated cases.
     */
    public final int taskId;
    /**
     * Its type is fixed by taskId: for example a FreeformFragment for 0, a plain Context for 8 and
     * a SqlCallback for 14, whose host is the object actually used.
     */
    public final Object target;
    /**
     * Meaning varies by case: a top padding (0), a status code (1), an accent color (2, 4, 6), a
     * percentage (3, 12), a raw resource id (8), a filter value (10, 11), a session id (14), a
     * list index (16) or a selected position (default).
     */
    public final int arg;

    /**
     * The argument order (target, arg, taskId) differs from the field order, so callers must pass
     * the id last.
     */
    public BackgroundTask(Object target, int arg, int taskId) {
        this.taskId = taskId;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                // Only the top padding is replaced; the other three sides are read back and kept,
                // so arg 48 gives a top of 48 with left, right and bottom unchanged.
                FreeformFragment freeformFragment = (FreeformFragment) this.target;
                // The grid may not exist yet, and in that case the padding change is dropped
                // rather than deferred.
                if (freeformFragment.gridLayout != null) {
                    freeformFragment.gridLayout.setPadding(freeformFragment.gridLayout.getPaddingLeft(),
                            this.arg,
                            freeformFragment.gridLayout.getPaddingRight(),
                            freeformFragment.gridLayout.getPaddingBottom());
                }
                return;
            // Builds a text such as "HTTP 404" from arg and passes it to m on the PairHolder.
            case 1:
                ((PairHolder) this.target).m("HTTP " + this.arg);
                return;
            case 2:
                // Renders five 512 by 1024 preview pages themed with arg as the accent color and
                // hands each one to the view's renderer by page index.
                OrbitDeviceView deviceView = (OrbitDeviceView) this.target;
                int accentColor = this.arg;
                // Draws the five preview pages; page 2 is skipped once a hero image has been set
                for (int page = 0; page < 5; page++) {
                    // Each page gets a fresh ARGB_8888 bitmap of 512 × 1024 × 4 = 2,097,152 bytes,
                    // so one run allocates about 10 MB across the five pages.
                    Bitmap bitmap = Bitmap.createBitmap(512, 1024, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // Flag value 1 is Paint.ANTI_ALIAS_FLAG, so every circle and rounded rectangle
                    // below is drawn anti-aliased.
                    Paint paint = new Paint(1);
                    // Page 2 is built around a centre point at (256, 560): a glow, three rings,
                    // ten dots on the middle ring, a bright core and three bars near the top.
                    if (page == 2) {
                        canvas.drawColor(Color.parseColor("#04060B"));
                        // The last gradient color is 0, which is fully transparent, so with CLAMP
                        // the glow fades out exactly at the 400 px radius of the circle drawn
                        // next.
                        paint.setShader(new RadialGradient(256.0f, 560.0f, 400.0f, new int[]{com.bumptech.glide.d_2.D(accentColor, 110), com.bumptech.glide.d_2.D(accentColor, 34), 0}, new float[]{0.0f, 0.45f, 1.0f}, Shader.TileMode.CLAMP));
                        canvas.drawCircle(256.0f, 560.0f, 400.0f, paint);
                        paint.setShader(null);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setColor(com.bumptech.glide.d_2.D(accentColor, 150));
                        paint.setStrokeWidth(12.0f);
                        // The blurred 12 px stroke draws a soft halo first; the mask is then
                        // cleared and a sharp 6 px stroke is drawn over the same 188 px ring.
                        paint.setMaskFilter(new BlurMaskFilter(16.0f, BlurMaskFilter.Blur.NORMAL));
                        canvas.drawCircle(256.0f, 560.0f, 188.0f, paint);
                        paint.setMaskFilter(null);
                        paint.setStrokeWidth(6.0f);
                        paint.setColor(com.bumptech.glide.d_2.D(accentColor, 235));
                        canvas.drawCircle(256.0f, 560.0f, 188.0f, paint);
                        paint.setStrokeWidth(4.0f);
                        paint.setColor(com.bumptech.glide.d_2.D(accentColor, 130));
                        canvas.drawCircle(256.0f, 560.0f, 138.0f, paint);
                        paint.setColor(com.bumptech.glide.d_2.D(accentColor, 90));
                        canvas.drawCircle(256.0f, 560.0f, 94.0f, paint);
                        paint.setStyle(Paint.Style.FILL);
                        // The ten dots sit on the 188 px ring at 36 degree steps, starting at the
                        // top because of the minus π/2 offset. For example, i = 0 gives (256, 372)
                        // and i = 1 gives about (366.5, 407.9).
                        for (int i = 0; i < 10; i++) {
                            double angle = 2 * Math.PI / 10 * i - Math.PI / 2;
                            float x = (float) Math.cos(angle) * 188.0f + 256.0f;
                            float y = (float) Math.sin(angle) * 188.0f + 560.0f;
                            paint.setColor(-16051943);
                            canvas.drawCircle(x, y, 30.0f, paint);
                            // Each dot is a filled disc, then a stroked outline, then a smaller
                            // inner disc; style goes back to FILL at the end of each pass so the
                            // next dot's first disc is filled.
                            paint.setStyle(Paint.Style.STROKE);
                            paint.setStrokeWidth(5.0f);
                            paint.setColor(com.bumptech.glide.d_2.D(accentColor, 225));
                            canvas.drawCircle(x, y, 30.0f, paint);
                            paint.setStyle(Paint.Style.FILL);
                            paint.setColor(com.bumptech.glide.d_2.D(accentColor, 240));
                            canvas.drawCircle(x, y, 14.0f, paint);
                        }
                        // The core gradient ends with an accent value passed as 0 to D and is
                        // confined to a 78 px circle at the same centre as the rings.
                        paint.setShader(new RadialGradient(256.0f, 560.0f, 78.0f, new int[]{-1, com.bumptech.glide.d_2.D(accentColor, 240), com.bumptech.glide.d_2.D(accentColor, 0)}, new float[]{0.0f, 0.34f, 1.0f}, Shader.TileMode.CLAMP));
                        canvas.drawCircle(256.0f, 560.0f, 78.0f, paint);
                        // The shader must be cleared here, or the bars below would be painted with
                        // the core gradient instead of a flat color.
                        paint.setShader(null);
                        paint.setColor(com.bumptech.glide.d_2.D(accentColor, 175));
                        // Two 180 px bars sit side by side at y 116 to 144; the bar below spans x
                        // 136 to 376, so it is centred on x 256 with a width of 240.
                        canvas.drawRoundRect(new RectF(56.0f, 116.0f, 236.0f, 144.0f), 14.0f, 14.0f, paint);
                        canvas.drawRoundRect(new RectF(276.0f, 116.0f, 456.0f, 144.0f), 14.0f, 14.0f, paint);
                        paint.setColor(com.bumptech.glide.d_2.D(accentColor, 110));
                        canvas.drawRoundRect(new RectF(136.0f, 176.0f, 376.0f, 200.0f), 12.0f, 12.0f, paint);
                    } else {
                        // Pages 0, 1, 3 and 4 share this background fill and then call z; pages 0
                        // and 1 pass false and pages 3 and 4 pass true.
                        canvas.drawColor(-16117479);
                        if (page == 0) {
                            com.bumptech.glide.d_2.z(canvas, paint, accentColor, false);
                            RectF card = new RectF();
                            // Three cards are stacked with 40 px gaps: their tops are 165, 165 +
                            // 220 + 40 = 425 and 425 + 250 + 40 = 715, so the last card ends at
                            // 905, inside the 1024 px height.
                            float[] cardHeights = {220.0f, 250.0f, 190.0f};
                            float top = 165.0f;
                            for (int i = 0; i < 3; i++) {
                                float height = cardHeights[i];
                                card.set(44.0f, top, 376.0f, top + height);
                                Paint.Style fill = Paint.Style.FILL;
                                paint.setStyle(fill);
                                paint.setColor(-15261137);
                                canvas.drawRoundRect(card, 26.0f, 26.0f, paint);
                                paint.setStyle(Paint.Style.STROKE);
                                paint.setStrokeWidth(6.0f);
                                paint.setColor(com.bumptech.glide.d_2.D(accentColor, 210));
                                canvas.drawRoundRect(card, 26.0f, 26.0f, paint);
                                paint.setStyle(fill);
                                paint.setColor(com.bumptech.glide.d_2.D(accentColor, 210));
                                // Both bars inside a card are placed relative to that card's top,
                                // at 38 to 68 and 92 to 114 below it, so they move with the card.
                                canvas.drawRoundRect(new RectF(76.0f, top + 38.0f, 232.0f, top + 68.0f), 15.0f, 15.0f, paint);
                                paint.setColor(com.bumptech.glide.d_2.D(accentColor, 110));
                                canvas.drawRoundRect(new RectF(76.0f, 92.0f + top, 344.0f, 114.0f + top), 11.0f, 11.0f, paint);
                                top += height + 40.0f;
                            }
                        } else if (page == 1) {
                            com.bumptech.glide.d_2.z(canvas, paint, accentColor, false);
                            paint.setStyle(Paint.Style.FILL);
                            // The five 116 px tiles have fixed top-left corners; each gets a 26 px
                            // dot at its own centre.
                            float[][] positions = {new float[]{56.0f, 180.0f}, new float[]{196.0f, 156.0f}, new float[]{336.0f, 200.0f}, new float[]{56.0f, 700.0f}, new float[]{336.0f, 690.0f}};
                            for (int i = 0; i < 5; i++) {
                                RectF rectF = new RectF(positions[i][0], positions[i][1], positions[i][0] + 116.0f, positions[i][1] + 116.0f);
                                paint.setColor(-15261137);
                                canvas.drawRoundRect(rectF, 32.0f, 32.0f, paint);
                                paint.setColor(com.bumptech.glide.d_2.D(accentColor, 235));
                                canvas.drawCircle(rectF.centerX(), rectF.centerY(), 26.0f, paint);
                            }
                            paint.setColor(-15261137);
                            // This is a filled 86 px circle at (148, 470) with an accent outline;
                            // the dots drawn next are placed relative to the same centre.
                            canvas.drawCircle(148.0f, 470.0f, 86.0f, paint);
                            paint.setStyle(Paint.Style.STROKE);
                            paint.setStrokeWidth(6.0f);
                            paint.setColor(com.bumptech.glide.d_2.D(accentColor, 210));
                            canvas.drawCircle(148.0f, 470.0f, 86.0f, paint);
                            paint.setStyle(Paint.Style.FILL);
                            paint.setColor(com.bumptech.glide.d_2.D(accentColor, 215));
                            for (int i = 0; i < 4; i++) {
                                // The offsets form a 2 by 2 grid at ±30 px: i = 0 gives (118,
                                // 440), i = 1 gives (178, 440), i = 2 gives (118, 500) and i = 3
                                // gives (178, 500).
                                canvas.drawCircle(((float) ((i % 2 == 0) ? -30 : 30)) + 148.0f, ((float) ((i >= 2) ? 30 : -30)) + 470.0f, 19.0f, paint);
                            }
                            // The outlined panel spans x 268 to 464 and y 396 to 546, to the right
                            // of the circle.
                            RectF panel = new RectF(268.0f, 396.0f, 464.0f, 546.0f);
                            paint.setColor(-15261137);
                            canvas.drawRoundRect(panel, 26.0f, 26.0f, paint);
                            paint.setStyle(Paint.Style.STROKE);
                            paint.setStrokeWidth(6.0f);
                            paint.setColor(com.bumptech.glide.d_2.D(accentColor, 195));
                            canvas.drawRoundRect(panel, 26.0f, 26.0f, paint);
                            paint.setStyle(Paint.Style.FILL);
                        } else if (page == 3) {
                            com.bumptech.glide.d_2.z(canvas, paint, accentColor, true);
                            paint.setStyle(Paint.Style.FILL);
                            // Page 3 draws three sections, each a header mark and bar followed by
                            // a row of three circles with captions. f moves forward by 84 + 216 =
                            // 300 per section, so sections start at 175, 475 and 775.
                            float f = 175.0f;
                            for (int i = 0; i < 3; i++) {
                                paint.setColor(com.bumptech.glide.d_2.D(accentColor, 245));
                                canvas.drawRoundRect(new RectF(140.0f, f, 154.0f, f + 40.0f), 7.0f, 7.0f, paint);
                                paint.setColor(com.bumptech.glide.d_2.D(accentColor, 180));
                                canvas.drawRoundRect(new RectF(174.0f, f + 8.0f, 320.0f, f + 34.0f), 13.0f, 13.0f, paint);
                                float f2 = f + 84.0f;
                                for (int j = 0; j < 3; j++) {
                                    // The circle centres fall at x 196, 312 and 428. In the last
                                    // section f2 is 859, so its captions end at 859 + 142 = 1001,
                                    // just inside the bitmap.
                                    float f3 = (j * 116.0f) + 196.0f;
                                    paint.setColor(-15261137);
                                    canvas.drawCircle(f3, f2 + 52.0f, 52.0f, paint);
                                    paint.setColor(com.bumptech.glide.d_2.D(accentColor, 235));
                                    canvas.drawCircle(f3, f2 + 52.0f, 24.0f, paint);
                                    paint.setColor(com.bumptech.glide.d_2.D(accentColor, 120));
                                    canvas.drawRoundRect(new RectF(f3 - 38.0f, f2 + 122.0f, f3 + 38.0f, f2 + 142.0f), 10.0f, 10.0f, paint);
                                }
                                f = f2 + 216.0f;
                            }
                        } else {
                            // Page 4 draws five list rows 140 px apart, with tops at 180, 320,
                            // 460, 600 and 740, each with an icon circle centred 52 px below the
                            // row top.
                            float f4 = 180.0f;
                            com.bumptech.glide.d_2.z(canvas, paint, accentColor, true);
                            paint.setStyle(Paint.Style.FILL);
                            for (int i = 0; i < 5; i++) {
                                paint.setColor(-15261137);
                                float f5 = f4 + 52.0f;
                                canvas.drawCircle(206.0f, f5, 50.0f, paint);
                                paint.setColor(com.bumptech.glide.d_2.D(accentColor, 235));
                                canvas.drawCircle(206.0f, f5, 23.0f, paint);
                                paint.setColor(com.bumptech.glide.d_2.D(accentColor, 175));
                                canvas.drawRoundRect(new RectF(278.0f, f4 + 26.0f, 424.0f, f5), 13.0f, 13.0f, paint);
                                paint.setColor(com.bumptech.glide.d_2.D(accentColor, 85));
                                canvas.drawRoundRect(new RectF(278.0f, f4 + 66.0f, 372.0f, f4 + 86.0f), 10.0f, 10.0f, paint);
                                f4 += 140.0f;
                            }
                            paint.setColor(com.bumptech.glide.d_2.D(accentColor, 210));
                            // The ten small bars form a column at x 454 to 484, starting at y 230
                            // and stepping 52 px; the last one spans y 698 to 714.
                            for (int i = 0; i < 10; i++) {
                                float f6 = (i * 52.0f) + 230.0f;
                                canvas.drawRoundRect(new RectF(454.0f, f6, 484.0f, 16.0f + f6), 8.0f, 8.0f, paint);
                            }
                        }
                    }
                    // For page 2, the heroSet check and the hand-off happen together under the
                    // view's lock, so they cannot interleave with other code that locks the same
                    // view. When heroSet is true, the freshly drawn bitmap is recycled instead of
                    // being passed on.
                    if (page == 2) {
                        synchronized (deviceView) {
                            if (deviceView.heroSet) {
                                bitmap.recycle();
                            } else {
                                deviceView.renderer.setPageBitmap(2, bitmap);
                            }
                        }
                    } else {
                        // Every page other than 2 is handed over without any check.
                        deviceView.renderer.setPageBitmap(page, bitmap);
                    }
                }
                return;
            case 3:
                TopWidgetFragment fragment = (TopWidgetFragment) this.target;
                // Nothing is updated once the fragment is detached or has no context, because the
                // text below needs context.getString.
                if (fragment.isAdded() && fragment.context != null) {
                    // memorySeekBar and ramText are static fields reached through the class, so
                    // they are shared by all fragment instances.
                    TopWidgetFragment.memorySeekBar.setProgress(this.arg);
                    fragment.animateProgress(TopWidgetFragment.memorySeekBar, this.arg);
                    // The usage label and arg are formatted into the memory_usage string, in that
                    // order.
                    TopWidgetFragment.ramText.setText(fragment.context.getString(R.string.memory_usage, new Object[]{fragment.context.getString(R.string.usage), Integer.valueOf(this.arg)}));
                }
                return;
            // Forwards arg to the listener as the new color.
            case 4:
                ((OnColorChangedListener) this.target).onColorChanged(this.arg);
                return;
            case 5:
                // Any open loading dialog is dismissed first in both branches, and exceptions from
                // dismiss are swallowed so the code after it still runs.
                LoadingDialog loadingDialog = (LoadingDialog) this.target;
                // An error dialog is built only while the activity is neither finishing nor
                // destroyed; otherwise the loading dialog is only dismissed.
                if (!loadingDialog.activity.isFinishing() && !loadingDialog.activity.isDestroyed()) {
                    try {
                        if (loadingDialog.dialog != null && loadingDialog.dialog.isShowing()) {
                            loadingDialog.dialog.dismiss();
                        }
                    } catch (Exception e) {
                    }

                    // arg is mapped through DragMode.ordinal: 0 shows a file-not-found error, 1
                    // shows a storage read error with retry, and any other result shows a storage
                    // permission prompt with retry.
                    switch (DragMode.ordinal(this.arg)) {
                        case 0: {
                            PrimeDialog primeDialog = new PrimeDialog(loadingDialog.activity);
                            primeDialog.setTitle(R.string.backup_error);
                            primeDialog.setMessage(R.string.error_file_not_found);
                            primeDialog.setConfirmAction(R.string.ok, null);
                            Dialog dialog = primeDialog.buildDialog();
                            // The dismiss listener, built with code 2 around the loading dialog,
                            // is attached only when onDismiss is set.
                            if (loadingDialog.onDismiss != null) {
                                dialog.setOnDismissListener(new DialogDismissListener(2, loadingDialog));
                            }
                            break;
                        }
                        case 1: {
                            PrimeDialog primeDialog = new PrimeDialog(loadingDialog.activity);
                            primeDialog.setTitle(R.string.error_storage_read);
                            primeDialog.setMessage(R.string.error_storage_read_msg);
                            primeDialog.setSecondaryLabel(R.string.cancel);
                            // Retry passes the loading dialog to a StatusRunnable with code 3; the
                            // permission case below uses code 4.
                            primeDialog.setConfirmAction(R.string.retry, new StatusRunnable(loadingDialog, 3));
                            primeDialog.buildDialog();
                            break;
                        }
                        default: {
                            PrimeDialog primeDialog = new PrimeDialog(loadingDialog.activity);
                            primeDialog.setTitle(R.string.permission_required);
                            primeDialog.setMessage(R.string.permission_storage);
                            primeDialog.setSecondaryLabel(R.string.cancel);
                            primeDialog.setConfirmAction(R.string.retry, new StatusRunnable(loadingDialog, 4));
                            primeDialog.buildDialog();
                            break;
                        }
                    }
                } else {
                    try {
                        if (loadingDialog.dialog != null && loadingDialog.dialog.isShowing()) {
                            loadingDialog.dialog.dismiss();
                        }
                    } catch (Exception e) {
                    }
                }
                return;
            case 6:
                NeuralRenderer neuralRenderer = (NeuralRenderer) this.target;
                // The accent field must be set before updatePaintColors runs, since that call is
                // what brings the new color into the renderer's paints.
                neuralRenderer.accentColor = this.arg;
                neuralRenderer.updatePaintColors();
                return;
            case 8:
                // Declared outside the try so the catch block can release a player that was
                // created before the failure.
                MediaPlayer mediaPlayer = null;
                try {
                    // target serves only as the Context, and arg must be a raw resource id.
                    // MediaPlayer.create returns null when creation fails, so nothing plays in
                    // that case.
                    mediaPlayer = MediaPlayer.create((Context) this.target, this.arg);
                    if (mediaPlayer != null) {
                        // Both listeners are set before start so they are in place for the whole
                        // playback.
                        mediaPlayer.setOnCompletionListener(new ReleasePlayerListener());
                        mediaPlayer.setOnErrorListener(new PlayerErrorListener(0));
                        mediaPlayer.start();
                    }
                } catch (RuntimeException e) {
                    // After a RuntimeException, a player that was created is released so its
                    // native resources are not held.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        return;
                    }
                    return;
                }
                return;
            case 9:
                IconStudioActivity iconStudioActivity = (IconStudioActivity) this.target;
                // The update is skipped once isGone reports true.
                if (!iconStudioActivity.isGone()) {
                    // themeCount is stored before either call below reads it. showStep is skipped
                    // while an animation runs, but refreshPreview runs either way.
                    iconStudioActivity.themeCount = this.arg;
                    if (!iconStudioActivity.isAnimating) {
                        iconStudioActivity.showStep();
                    }
                    iconStudioActivity.refreshPreview();
                }
                return;
            case 10:
                LiveWallpaperPreviewActivity liveWallpaperPreviewActivity = (LiveWallpaperPreviewActivity) this.target;
                // The filter is applied on the running thread with arg and 100; the result and arg
                // go to the main handler in a UiActionRunnable with code 3, so the view update
                // happens there.
                Bitmap liveFiltered = StaticWallpaperStore.applyFilter(liveWallpaperPreviewActivity, liveWallpaperPreviewActivity.previewBitmap, this.arg, 100);
                liveWallpaperPreviewActivity.mainHandler.post(new UiActionRunnable(liveWallpaperPreviewActivity, this.arg, liveFiltered, 3));
                return;
            case 11:
                ParallaxPreviewActivity parallaxPreviewActivity = (ParallaxPreviewActivity) this.target;
                Bitmap parallaxFiltered = StaticWallpaperStore.applyFilter(parallaxPreviewActivity, parallaxPreviewActivity.previewBitmap, this.arg, 100);
                // Same flow as case 10, but the UiActionRunnable is given code 4 for the parallax
                // screen.
                parallaxPreviewActivity.mainHandler.post(new UiActionRunnable(parallaxPreviewActivity, this.arg, parallaxFiltered, 4));
                return;
            case 12:
                PremiumThemePreviewActivity premiumThemePreviewActivity = (PremiumThemePreviewActivity) this.target;
                // The progress view gets arg directly; the label, when present, shows it as text
                // such as "42%".
                premiumThemePreviewActivity.progressView.setProgress(this.arg);
                if (premiumThemePreviewActivity.progressText != null) {
                    premiumThemePreviewActivity.progressText.setText(this.arg + "%");
                    return;
                }
                return;
            case 13:
                VideoTrimActivity videoTrimActivity = (VideoTrimActivity) this.target;
                // The save button text changes only while a handle is being dragged; arg is
                // formatted into video_trim_selected_length.
                if (videoTrimActivity.draggingHandle) {
                    videoTrimActivity.saveButton.setText(videoTrimActivity.getString(R.string.video_trim_selected_length, new Object[]{Integer.valueOf(this.arg)}));
                    return;
                }
                return;
            case 14:
                // The target is a SqlCallback, and the VoiceAssistant is reached through its host
                // field.
                VoiceAssistant voiceAssistant = ((SqlCallback) this.target).host;
                // Comparing sessionId with arg drops replies meant for an earlier session, and
                // nothing is spoken once the activity is finishing.
                if (voiceAssistant.sessionId == this.arg && !voiceAssistant.isFinishing()) {
                    String weatherLocation = OrbitUtils.getWeatherLocation(voiceAssistant);
                    String weatherDesc = OrbitUtils.getWeatherDesc(voiceAssistant);
                    String weatherTemp = OrbitUtils.getWeatherTemp(voiceAssistant);
                    String unit = "";
                    // The stored temperature may carry its unit after "//"
                    if (weatherTemp != null && weatherTemp.contains("//")) {
                        // For example, "21//°C" gives temperature "21" and unit "°C". "21//"
                        // splits to a single part because Java drops trailing empty strings, so
                        // the unit stays empty.
                        String[] tempParts = weatherTemp.split("//");
                        weatherTemp = tempParts[0];
                        if (tempParts.length > 1) {
                            unit = tempParts[1];
                        }
                    }
                    // The sentence is three string resources joined with the location,
                    // description, temperature and unit, ending with a period; the true flag is
                    // passed to speakReply as given.
                    voiceAssistant.speakReply(voiceAssistant.getString(R.string.voice_weather_overview) + weatherLocation + voiceAssistant.getString(R.string.voice_weather_separator) + weatherDesc + voiceAssistant.getString(R.string.voice_weather_temp_prefix) + weatherTemp + " " + unit + ".", true);
                    return;
                }
                return;
            case 15:
                // Reads the stored category list, seeds defaults when needed, parses the flat
                // entries into ordered categories of apps, and posts the result to the main
                // thread.
                CategoriesFragment categoriesFragment = (CategoriesFragment) this.target;
                if (categoriesFragment.context != null) {
                    SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(categoriesFragment.context);
                    // The seeded flag is set once the stored list is found non-empty or after
                    // seeding succeeds. An empty list with the flag already set stays empty, so
                    // defaults are not seeded again.
                    boolean seeded = defaultSharedPreferences.getBoolean("categories_default_seeded", false);
                    ArrayList<String> stringList = categoriesFragment.storage.getStringList("MAIN_CAT_LIST");
                    TaggedHolder taggedHolder = TaggedHolder.forContext(categoriesFragment.context);
                    if (!stringList.isEmpty()) {
                        if (!seeded) {
                            defaultSharedPreferences.edit().putBoolean("categories_default_seeded", true).apply();
                        }
                    } else {
                        stringList = new ArrayList<>();
                        if (!seeded) {
                            try {
                                String[] defaultCategories = CategoriesFragment.DEFAULT_CATEGORIES;
                                // Seeding uses only the first three DEFAULT_CATEGORIES entries, so
                                // that array needs at least three elements.
                                for (int i = 0; i < 3; i++) {
                                    categoriesFragment.collectCategoryApps(stringList, defaultCategories[i], taggedHolder);
                                }
                                // The list is saved as a copy and the flag is set only after the
                                // save. On an exception the flag stays unset so a later run tries
                                // again, while anything already added to stringList is still
                                // parsed below.
                                categoriesFragment.storage.putStringList("MAIN_CAT_LIST", new ArrayList<>(stringList));
                                defaultSharedPreferences.edit().putBoolean("categories_default_seeded", true).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Hidden packages are copied into a HashSet so each app entry is checked with
                    // a single hash lookup.
                    HashSet hiddenApps = new HashSet(OrbitUtils.getHiddenApps(categoriesFragment.context));
                    // A LinkedHashMap keeps categories in first-seen order and, keyed by trimmed
                    // name, merges repeated headers into one category.
                    LinkedHashMap<String, PendingResult> categories = new LinkedHashMap<>();
                    PendingResult pendingResult = null;
                    HashSet<String> addedPackages = new HashSet<>();
                    for (String entry : stringList) {
                        // Entries without "//" are skipped entirely, including APP_PACK entries,
                        // so app entries must also contain that separator to be read.
                        if (entry != null && entry.contains("//")) {
                            if (entry.startsWith("CAT_NAME")) {
                                // The limit of 2 keeps any later "//" inside the name;
                                // "CAT_NAME//Games" gives "Games". An empty name changes nothing,
                                // so following apps still go to the previous category.
                                String[] nameParts = entry.split("//", 2);
                                String categoryName = nameParts.length > 1 ? nameParts[1].trim() : "";
                                if (!categoryName.isEmpty()) {
                                    PendingResult category = categories.get(categoryName);
                                    if (category == null) {
                                        category = new PendingResult();
                                        category.items = new ArrayList<>();
                                        category.title = categoryName;
                                        category.packageName = entry;
                                        categories.put(categoryName, category);
                                    }
                                    pendingResult = category;
                                    // The duplicate set is rebuilt from the category's existing
                                    // items, so a repeated header does not add an app that is
                                    // already in that category.
                                    addedPackages = new HashSet<>();
                                    Iterator iterator = pendingResult.items.iterator();
                                    while (iterator.hasNext()) {
                                        addedPackages.add(((AppInfo) iterator.next()).packageName);
                                    }
                                }
                            } else if (pendingResult != null && entry.startsWith("APP_PACK") && entry.length() >= 10) {
                                // Entry fields: package##name[##label][##user]
                                String[] appParts = entry.substring(10).split("##");
                                if (appParts.length >= 2) {
                                    String packageName = appParts[0];
                                    // Hidden packages are skipped, and add returns false for a
                                    // package already seen in this category. A package is recorded
                                    // even when no launcher activity is found, so later copies are
                                    // skipped as well.
                                    if (!hiddenApps.contains(packageName) && addedPackages.add(packageName)) {
                                        // The user id is the fourth field when present; with
                                        // exactly three fields, the third is used only if
                                        // isUserHandleId accepts it; otherwise the id is null.
                                        String userId = appParts.length >= 4 ? appParts[3] : (appParts.length >= 3 && CategoriesFragment.isUserHandleId(appParts[2])) ? appParts[2] : null;
                                        ShortcutInfo2 launcherActivity = taggedHolder.findLauncherActivity(packageName, userId);
                                        if (launcherActivity != null) {
                                            String label = launcherActivity.label;
                                            if (label == null || label.isEmpty()) {
                                                // When the activity has no label, the third field is
                                                // used only where it is a label (four or more
                                                // fields, or three whose third is not a user id);
                                                // otherwise the package name is used.
                                                label = (appParts.length < 4 && (appParts.length < 3 || CategoriesFragment.isUserHandleId(appParts[2]))) ? packageName : appParts[2];
                                            }
                                            pendingResult.items.add(new AppInfo(packageName, appParts[1], label, userId));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The categories are copied into a list in insertion order and posted with
                    // code 7; when mainHandler is null the parsed result is discarded.
                    ArrayList<PendingResult> results = new ArrayList<>(categories.values());
                    Handler handler = categoriesFragment.mainHandler;
                    if (handler != null) {
                        handler.post(new UiActionRunnable(categoriesFragment, this.arg, results, 7));
                        return;
                    }
                    return;
                }
                return;
            case 16:
                AppGridAdapter appGridAdapter = (AppGridAdapter) this.target;
                // A negative index or one at or beyond the list size leaves storage untouched and
                // sends no broadcast.
                if (this.arg < 0) {
                    return;
                }
                ObjectWrapper objectWrapper = new ObjectWrapper(appGridAdapter.activity);
                // arg indexes the raw stored entries, headers and app lines alike, read fresh from
                // a new ObjectWrapper.
                ArrayList<String> categoryList = objectWrapper.getStringList("MAIN_CAT_LIST");
                if (this.arg < categoryList.size()) {
                    categoryList.remove(this.arg);
                    objectWrapper.saveCategoryList(categoryList);
                    // The "reload_cat" broadcast is sent only after the shortened list is saved,
                    // so receivers that reload read the new contents.
                    LocalBroadcastManager.getInstance(appGridAdapter.activity).sendBroadcast(new Intent("reload_cat"));
                }
                return;
            case 17:
                androidx.fragment.app.FragmentActivity hostActivity = (androidx.fragment.app.FragmentActivity) this.target;
                String iconPackName = OrbitUtils.getIconPackName(hostActivity);
                // The picker dialog is kept in the static PopupMenuHelper.loadingTask, so other
                // code can reach the open sheet through that field.
                PopupMenuHelper.loadingTask = new Dialog(hostActivity, R.style.BottomSheet);
                PopupMenuHelper.loadingTask.setContentView(R.layout.frequently_home_sh);
                LinearLayout linearLayout = (LinearLayout) PopupMenuHelper.loadingTask.findViewById(R.id.topLayout);
                OrientationViews.applyInsetsListener(linearLayout);
                TextView textView = (TextView) PopupMenuHelper.loadingTask.findViewById(R.id.tvHomeAppName);
                textView.setText(R.string.select_app);
                textView.setTypeface(OrbitUtils.getAppTypeface(hostActivity));
                PopupMenuHelper.loadingTask.findViewById(R.id.btnHome).setOnClickListener(new ShortcutClickListener(5));
                if (PopupMenuHelper.loadingTask.getWindow() != null) {
                    // -1 is MATCH_PARENT in both directions, so the sheet's window fills the
                    // screen before the layout's maximum width is applied.
                    PopupMenuHelper.loadingTask.getWindow().setLayout(-1, -1);
                }
                OrientationViews.applyMaxWidth(linearLayout);
                SafeIndexFastScrollRecyclerView indexedRecyclerView = (SafeIndexFastScrollRecyclerView) PopupMenuHelper.loadingTask.findViewById(R.id.rvFrequentlyHomeSheet);
                indexedRecyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
                indexedRecyclerView.setIndexTextSize(12);
                // An all-zero ARGB string makes the index bar background fully transparent.
                indexedRecyclerView.setIndexBarColor("#00000000");
                // Masking with 16777215 (0xFFFFFF) drops the alpha byte so the format yields six
                // hex digits; 0xFF336699 becomes "#336699".
                indexedRecyclerView.setIndexBarTextColor(String.format("#%06X", new Object[]{Integer.valueOf(hostActivity.getColor(R.color.alphabet_text_color) & 16777215)}));
                indexedRecyclerView.setIndexBarStrokeVisibility(false);
                // The drawer's static list is used when it is set, and the cached app list
                // otherwise.
                ArrayList<AppListLoader> allApps = AppDrawerFragment.apps;
                if (allApps == null) {
                    allApps = AppListLoader.getCachedApps(hostActivity);
                }
                // Launcher-internal shortcuts are not offered in the picker
                ArrayList<AppListLoader> selectableApps = new ArrayList<>();
                for (AppListLoader app : allApps) {
                    String packageName = app.packageName;
                    // Entries with a null package are kept; any package name ending in "_shortcut"
                    // is left out of the picker.
                    if (packageName == null || (!packageName.equals("orbit_settings_shortcut") && !packageName.equals("orbit_diy_shortcut") && !packageName.endsWith("_shortcut"))) {
                        selectableApps.add(app);
                    }
                }
                AppListAdapter appListAdapter = new AppListAdapter();
                appListAdapter.items = selectableApps;
                appListAdapter.fragmentHost = hostActivity;
                appListAdapter.query = iconPackName;
                // The adapter gets the filtered list, the host, the icon pack name as query, arg
                // as sectionCount and a new ObjectWrapper as sectionIndex.
                appListAdapter.sectionCount = this.arg;
                appListAdapter.sectionIndex = new ObjectWrapper(hostActivity);
                appListAdapter.typeface = OrbitUtils.getAppTypeface(hostActivity);
                indexedRecyclerView.setAdapter(appListAdapter);
                ((EditText) PopupMenuHelper.loadingTask.findViewById(R.id.searchView)).addTextChangedListener(new SearchTextWatcher(selectableApps, appListAdapter));
                // The sheet is shown before the keyboard controller is attached to its search
                // field and list; the dismiss listener is set only when attachToView returns a
                // controller.
                PopupMenuHelper.loadingTask.show();
                Dialog popup = PopupMenuHelper.loadingTask;
                OrbitKeyboardController keyboardController = OrbitKeyboardController.attachToView((EditText) popup.findViewById(R.id.searchView), indexedRecyclerView);
                if (keyboardController != null) {
                    PopupMenuHelper.loadingTask.setOnDismissListener(new DismissCallbackListener(keyboardController, 4));
                }
                return;
            default:
                // Reached for taskId 7 and every other id without its own case, so the target must
                // then be an EditIconActivity.
                EditIconActivity editIconActivity = (EditIconActivity) this.target;

                // No list or selection work is done for an activity that is finishing.
                if (!editIconActivity.isFinishing()) {
                    // The entry index is stored before the redraw calls pick it up. The progress
                    // bar is hidden only after both have run.
                    editIconActivity.selectedPosition = this.arg;
                    // --- Update UI & Redraw ---
                    editIconActivity.populateIconList();
                    editIconActivity.updateSelection();
                    // Hiding the progress bar last keeps it visible until the list and selection
                    // have both been rebuilt.
                    editIconActivity.progressBar.setVisibility(View.GONE);
                }
                return;
        }
    }
}
