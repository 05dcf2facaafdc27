package app.onboarding.splash;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.PixelCopy;

import app.home.AppListHolder;

import zennotec.launcher.evviro.ui.MainActivity;

/**
 * Result of the PixelCopy of the home window for the splash overlay. A failed copy falls back to
 * drawing the content view, as ActivityTask does when PixelCopy is unavailable; the overlay is
 * shown either way, without an image when both captures fail.
 */
public final class ScreenCaptureListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final AppListHolder callback;
    public final MainActivity activity;
    public final Bitmap bitmap;

    public ScreenCaptureListener(AppListHolder callback, MainActivity activity, Bitmap bitmap) {
        this.callback = callback;
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void onPixelCopyFinished(int copyResult) {
        Bitmap capture = bitmap;
        if (copyResult != PixelCopy.SUCCESS) {
            bitmap.recycle();
            capture = com.bumptech.glide.c_2.o(activity, activity.findViewById(16908290));
        }
        // Only a non-null capture replaces the cached bitmap.
        if (capture != null) {
            SplashOverlay.heroBitmap = capture;
        }
        SplashOverlay.show((Activity) callback.target, capture);
    }
}
