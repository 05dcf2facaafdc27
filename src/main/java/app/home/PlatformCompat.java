/*
 * Static one-call wrappers around newer Android framework methods, each passing through its
 * arguments or fixed constants. They cover blur effects for render nodes and windows, ContentInfo
 * builder setup, expedited jobs, display corner queries and a fused location provider check. The
 * class holds no state, so the methods can be called in any order on objects the caller supplies.
 */
package app.home;

import android.app.job.JobInfo;
import android.content.ClipData;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.Shader;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.RoundedCorner;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

public abstract class PlatformCompat {

    public static RenderEffect blurEffect(Shader.TileMode tileMode) {
        // Blur radius 2 pixels on both axes; the tile mode decides how pixels beyond the edges are
        // sampled.
        return RenderEffect.createBlurEffect(2.0f, 2.0f, tileMode);
    }

    public static void applyBlurBehind(WindowManager.LayoutParams lp) {
        lp.setBlurBehindRadius(50);
    }

    public static void applyWindowBlur(Window window) {
        window.setBackgroundBlurRadius(80);
    }

    public static void applyRenderEffect(RenderNode node, RenderEffect effect) {
        node.setRenderEffect(effect);
    }

    public static ContentInfo.Builder contentInfoBuilder(ClipData clip, int source) {
        return new ContentInfo.Builder(clip, source);
    }

    public static void withFlags(ContentInfo.Builder b, int flags) {
        b.setFlags(flags);
    }

    public static void withExtras(ContentInfo.Builder b, Bundle extras) {
        b.setExtras(extras);
    }

    public static void withLinkUri(ContentInfo.Builder b, Uri uri) {
        b.setLinkUri(uri);
    }

    public static void expedite(JobInfo.Builder b) {
        b.setExpedited(true);
    }

    public static RoundedCorner topLeftCorner(WindowInsets insets) {
        // Returns null when the display reports no rounded corner at that position; the top-right
        // variant below does the same.
        return insets.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
    }

    public static RoundedCorner topRightCorner(WindowInsets insets) {
        return insets.getRoundedCorner(RoundedCorner.POSITION_TOP_RIGHT);
    }

    public static boolean hasFusedProvider(LocationManager lm) {
        return lm.hasProvider(LocationManager.FUSED_PROVIDER);
    }
}
