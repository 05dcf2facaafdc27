/*
 * Static helpers for home grid items: showIcon serves icons from a shared cache or schedules a
 * kind 0 BackgroundTask, which calls loadDrawable, fills the cache and posts back through
 * mainHandler. launchAction parses an item's intent URI and starts it, sending call intents
 * without CALL_PHONE permission through requestCallPermission.
 */
package app.icon;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.FileInputStream;

import zennotec.launcher.evviro.R;
import app.color2.OrbitUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public abstract class IconLoader {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * LruCache counts entries by default, so it keeps at most 32 icons and evicts the least
     * recently used one; it stores constant states so each view gets its own drawable instance.
     */
    public static final LruCache<String, Drawable.ConstantState> iconCache = new LruCache<>(32);

    public static Drawable loadDrawable(Context context, String s) {
        if (s == null || s.isEmpty()) return null;
        // Icon data is "BITMAP|~|file" or "RESOURCE|~|package|~|resource name"
        String[] split = s.split("\\|~\\|");
        // Splitting a string made only of separators, such as "|~|", yields an empty array because
        // trailing empty parts are dropped.
        if (split.length == 0) return null;
        String type = split[0];
        if ("BITMAP".equals(type) && split.length > 1) {
            String filename = split[1];
            try (FileInputStream fis = context.openFileInput(filename)) {
                Bitmap bitmap = BitmapFactory.decodeStream(fis);
                return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
            } catch (Exception ignored) {
            }
        } else if ("RESOURCE".equals(type) && split.length > 2) {
            String packageName = split[1];
            String resourceName = split[2];
            try {
                Resources remoteResources = context.getPackageManager().getResourcesForApplication(packageName);
                // With null type and package, resourceName must be a fully qualified name like
                // "pkg:drawable/name"; 0 means no match, and the method then returns null.
                int drawableId = remoteResources.getIdentifier(resourceName, null, null);
                if (drawableId != 0) return remoteResources.getDrawable(drawableId, null);
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    public static void launchAction(Context context, HomeGridItem gridItem) {
        if (context == null || gridItem == null) return;
        String uri = gridItem.payloadId;
        if (uri == null || uri.isEmpty()) return;
        Intent intent = null;
        try {
            intent = Intent.parseUri(uri, 0);
            if (intent == null) return;
            // NEW_TASK is added because the context may not be an Activity, and starting an
            // activity from a non-Activity context needs it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A call intent without CALL_PHONE permission only requests the permission and
            // returns, so the item is not launched even if the user grants it.
            if (Intent.ACTION_CALL.equals(intent.getAction())
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                requestCallPermission(context);
                return;
            }
            context.startActivity(intent);
        } catch (SecurityException e) {
            if (intent != null && Intent.ACTION_CALL.equals(intent.getAction()))
                requestCallPermission(context);
            else
                Toast.makeText(context, context.getString(R.string.expected_failure_to_launch_orbit_item), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.expected_failure_to_launch_orbit_item_account_for_validity), Toast.LENGTH_SHORT).show();
        }
    }

    public static void showIcon(Context context, HomeGridItem gridItem, ImageView imageView) {
        String uri = gridItem.payloadId;
        String s2 = gridItem.shortcutIcon;
        // Cache key combines the icon data and the intent URI
        String iconKey = (s2 == null ? "" : s2) + '\n' + (uri == null ? "" : uri);
        Drawable.ConstantState constantState = iconCache.get(iconKey);
        // On a hit, the icon is set at once on the calling thread; on a miss the view keeps its
        // current image until the background task posts a result.
        if (constantState != null) {
            imageView.setImageDrawable(constantState.newDrawable(context.getResources()));
            return;
        }
        OrbitUtils.iconExecutor.execute(new BackgroundTask(context, s2, uri, iconKey, imageView, 0));
    }

    public static void requestCallPermission(Context context) {
        Context ctx = context;
        Activity activity = null;
        // Walks down the ContextWrapper chain until it finds an Activity, because a permission
        // request needs one; the loop stops at the first context that is not a wrapper.
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                activity = (Activity) ctx;
                break;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        if (activity == null) {
            Toast.makeText(context, context.getString(R.string.expected_failure_to_launch_orbit_item), Toast.LENGTH_SHORT).show();
            return;
        }
        // The result comes back to that activity's onRequestPermissionsResult with request code
        // 1102.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 1102);
    }
}
