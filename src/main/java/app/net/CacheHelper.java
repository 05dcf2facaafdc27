/*
 * One class plays many unrelated roles chosen by an integer kind. The constructor fixes kind and
 * value, and most interface methods cast value to the type their role needs and switch on kind.
 * Static helpers convert dp to pixels, build divider views and close the single popup held in
 * currentPopup. The network cache methods turn a cache key into a sanitised "lottie_cache_" file
 * name, look for finished files in the provider's cache directory by suffix, and stream a download
 * into a temporary file there.
 */
package app.net;

import app.icon.ActivityBridge;
import app.icon.PopupDismisser;
import app.icon.PopupDismissListener;

import app.launcher.recent.BubbleAnimUtils;

import java.util.function.Function;

import androidx.appcompat.view.menu.MenuBuilder;
import app.core.TypedHolder;


import kotlin.jvm.functions.Function0;
import com.google.firebase.inject.Deferred;

import androidx.core.view.SoftwareKeyboardControllerCompat;

import app.db.ObjectWrapper;

import android.app.Service;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuHostHelper;

import zennotec.launcher.evviro.housead.AdSectionMarker;
import zennotec.launcher.evviro.ui.customs.AppMenuBubble;

import com.bumptech.glide.load.data.DataRewinder;


import app.animation.view.BackgroundPrefs;

import com.google.firebase.analytics.connector.AnalyticsConnector;
import androidx.appcompat.view.menu.MenuPresenter;
import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventLogger;

import com.airbnb.lottie.network.LottieNetworkCacheProvider;

import com.bumptech.glide.load.model.ModelLoaderFactory;

import app.color2.OrbitUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.ResourceLoader;

import com.bumptech.glide.load.model.UnitModelLoader;

import app.storage.PreferenceStore;

import com.bumptech.glide.load.model.DataUrlLoader;

import app.di.Provider;

import callbacks.SwitchedTask;
import java.util.Collections;








/** Multi-purpose holder whose behaviour is selected by {@code kind}. */
public final class CacheHelper
        implements DataRewinder, Function, Function0, Provider,
        AnalyticsEventLogger,
        AdSectionMarker,
        com.google.firebase.inject.Provider,
        ModelLoaderFactory {

    /**
     * Shared by all instances: the one popup the static dismiss methods act on; both set it to
     * null, so a later call finds nothing to close.
     */
    public static PopupWindow currentPopup;
    public final int kind;
    /**
     * Its type depends on the constructor and kind, e.g. a Handler for 8, an ArrayDeque for 24, a
     * StreamFactory for 25; methods cast it without checking, so a mismatched kind gives
     * ClassCastException.
     */
    public Object value;
    // When currentPopup was last dismissed (PopupDismissListener sets it).
    public static long lastDismissTime;

    public CacheHelper(int kind) {
        this.kind = kind;
        // Kinds other than 8, 24 and 25 get a TypedHolder(7) as value.
        switch (kind) {
            case 8:
                {
                    // Asynchronous handler on the main looper; reflection is used below API 28.
                    Looper mainLooper = Looper.getMainLooper();
                    Handler handler;
                    // Handler.createAsync exists from API 28; earlier versions reach the
                    // Handler(Looper, Callback, boolean) constructor by reflection, passing true
                    // so its messages are asynchronous.
                    if (Build.VERSION.SDK_INT >= 28) {
                        handler = Handler.createAsync(mainLooper);
                    } else {
                        try {
                            handler = Handler.class
                                    .getDeclaredConstructor(Looper.class, Handler.Callback.class, boolean.class)
                                    .newInstance(mainLooper, null, Boolean.TRUE);
                        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
                            // If that constructor cannot be reached, an ordinary synchronous
                            // main-thread Handler is used instead of failing.
                            Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
                            handler = new Handler(mainLooper);
                        } catch (InvocationTargetException e) {
                            // An exception thrown inside the constructor is rethrown unwrapped:
                            // unchecked ones as they are, checked ones inside a RuntimeException.
                            Throwable cause = e.getCause();
                            if (cause instanceof RuntimeException) {
                                throw (RuntimeException) cause;
                            }
                            if (cause instanceof Error) {
                                throw (Error) cause;
                            }
                            throw new RuntimeException(cause);
                        }
                    }
                    this.value = handler;
                    break;
                }
            case 24:
                this.value = new ArrayDeque();
                break;
            case 25:
                this.value = new DataUrlLoader.StreamFactory();
                break;
            default:
                this.value = new TypedHolder(7);
                break;
        }
    }

    public CacheHelper(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    public CacheHelper(int kind, boolean mainThreadOnly) {
        this.kind = kind;
    }

    public CacheHelper(Deferred hiltApplication) {
        this.kind = 12;
        // Value starts as an empty AtomicReference; whenAvailable is handed a SwitchedTask
        // carrying this instance for when the Deferred resolves.
        this.value = new AtomicReference();
        hiltApplication.whenAvailable(new SwitchedTask(
                0,
                this));
    }

    public CacheHelper(View view) {
        this.kind = 9;
        // On API 30+ value is a SoftwareKeyboardControllerCompat, otherwise an ActivityBridge. Code
        // reading value must expect either type.
        if (Build.VERSION.SDK_INT >= 30) {
            SoftwareKeyboardControllerCompat viewInsetsHolder = new SoftwareKeyboardControllerCompat(view);
            this.value = viewInsetsHolder;
        } else {
            this.value = new ActivityBridge(view);
        }
    }

    public CacheHelper(PopupWindow popupWindow, AppMenuBubble appMenuBubble) {
        this.kind = 1;
        this.value = popupWindow;
        // The listener gets both this helper and the popup, so a dismissal from any path, not just
        // dismissPopup, reaches it.
        popupWindow.setOnDismissListener(
                new PopupDismissListener(this, popupWindow));
    }

    public CacheHelper(Context context) {
        this.kind = 22;
        // Keeping the application context rather than the one passed in means the helper never
        // holds on to an Activity.
        this.value = context.getApplicationContext();
    }

    public static CacheHelper wrapInstance(Object obj) {
        // Null is rejected because get() for kind 16 hands value straight back to callers.
        if (obj == null) {
            throw new NullPointerException("instance cannot be null");
        }
        return new CacheHelper(16, obj);
    }

    @Override
    public Object invoke() {
        // No case precedes default, so every kind takes this path: value must be an ActivityBridge
        // whose host is a BackgroundPrefs, and each call builds a new PreferenceStore.
        switch (this.kind) {
            default:
                BackgroundPrefs animationController =
                        (BackgroundPrefs) ((ActivityBridge) this.value).host;
                Context appContext = animationController.context;
                return new PreferenceStore(appContext);
        }
    }


    @Override
    public void cleanup() {
    }

    @Override
    public Object rewindAndGet() {
        // Resetting position to zero lets the same buffer be read again from the start; limit and
        // contents stay as they are.
        ByteBuffer byteBuffer = (ByteBuffer) this.value;
        ((Buffer) byteBuffer).position(0);
        return byteBuffer;
    }


    @Override
    public Object apply(Object obj) {
        Object item = obj;
        // Value must be a Function; a null result becomes Optional.empty().
        return Optional.ofNullable(((Function) this.value).apply(item));
    }

    public static int dpToPx(Context context, float f) {
        // Rounds dp times density, e.g. 5 dp at density 2.75 gives 13.75, rounded to 14 px.
        return Math.round(
                f * context.getResources().getDisplayMetrics().density);
    }

    public static View createDivider(Context context, int i) {
        View view = new View(context);
        view.setBackgroundColor(OrbitUtils.withAlpha(i, 51));
        // Width -1 is MATCH_PARENT; height is clamped to at least 1 px so the line stays visible
        // where 1 dp rounds to 0, e.g. density 0.4.
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        -1,
                        Math.max(1, dpToPx(context, 1.0f)));
        layoutParams.topMargin = dpToPx(context, 5.0f);
        layoutParams.bottomMargin = dpToPx(context, 5.0f);
        view.setLayoutParams(layoutParams);
        return view;
    }

    public static void dismissPopupAnimated() {
        PopupWindow popupWindow = currentPopup;
        // Cleared before the checks, so a repeat call during the exit animation finds nothing and
        // does not restart it.
        currentPopup = null;
        if (popupWindow == null
                || !popupWindow.isShowing()) return;
        View contentView = popupWindow.getContentView();
        // With no content view or with animations turned off, the popup closes at once.
        if (contentView == null
                || !BubbleAnimUtils.animationsEnabled(
                        contentView.getContext())) {
            popupWindow.dismiss();
            return;
        }
        // Cancelling first stops an animation already running on this view from competing with the
        // new one.
        contentView.animate().cancel();
        // Over 150 ms the content shrinks to 90 percent and fades out; the PopupDismisser end
        // action runs when it finishes.
        contentView.animate()
                .scaleX(0.9f)
                .scaleY(0.9f)
                .alpha(0.0f)
                .setDuration(150L)
                .setInterpolator(new AccelerateInterpolator())
                .withEndAction(
                        new PopupDismisser(
                                popupWindow,
                                0))
                .start();
    }

    public static void dismissPopup() {
        PopupWindow popupWindow = currentPopup;
        if (popupWindow != null
                && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        currentPopup = null;
    }

    @Override
    public Object get() {
        switch (this.kind) {
            case 15:
                // Kind 15 expects an ObjectWrapper around a Context and answers its package name;
                // requireNonNull throws rather than returning null.
                Context context =
                        (Context) ((ObjectWrapper) this.value).target;
                String packageName = context.getPackageName();
                Objects.requireNonNull(
                        packageName,
                        "Cannot return null from a non-@Nullable @Provides method");
                return packageName;
            default:
                // Other kinds, including those made by wrapInstance, return value unchanged.
                return this.value;
        }
    }

    @Override
    public ModelLoader build(MultiModelLoaderFactory registry) {
        switch (this.kind) {
            case 25:
                DataUrlLoader.StreamFactory config = (DataUrlLoader.StreamFactory) this.value;
                return config.build(registry);
            default:
                // Every kind but 25 needs value to be a Resources, paired with UnitModelLoader as
                // the loader the ResourceLoader delegates to.
                UnitModelLoader emptyLoader = UnitModelLoader.getInstance();
                return new ResourceLoader(
                        (Resources) this.value,
                        emptyLoader);
        }
    }

    @Override
    public void teardown() {
        // The loaders built here hold nothing that needs releasing.
    }

    /** Logs the event under its name with origin "clx" (Crashlytics sends its "_ae" events here). */
    @Override
    public void logEvent(String name, Bundle bundle) {
        ((AnalyticsConnector) this.value).logEvent("clx", name, bundle);
    }

    public static String buildFileName(String cacheKey, CacheFileType type, boolean temp) {
        String suffix = type.toString();

        // Temp names put ".temp" before the suffix, e.g. ".temp.zip", so a download in progress
        // never shares a name with a finished file.
        if (temp)
            suffix = ".temp" + suffix;

        // Remove invalid characters.
        String baseName = cacheKey.replaceAll("\\W+", "");

        // With the 13-character "lottie_cache_" prefix, names stay within 255 characters; a temp
        // JSON name leaves 242 - 10 = 232 for the key.
        int maxFileNameLength = 242 - suffix.length();
        // A key too long to fit is replaced by its MD5 digest, 32 hex characters, which fits any
        // allowed length.
        if (baseName.length() > maxFileNameLength) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                // The \W+ removal leaves only ASCII letters, digits and underscores, so the hashed
                // bytes do not depend on the charset.
                byte[] hash = messageDigest.digest(baseName.getBytes());

                StringBuilder stringBuilder = new StringBuilder();
                for (byte b : hash) {
                    // %02x gives two lowercase digits per byte, keeping leading zeros and treating
                    // negatives as unsigned, e.g. 0x0a gives "0a" and -1 gives "ff".
                    stringBuilder.append(String.format("%02x", b));
                }
                baseName = stringBuilder.toString();
            } catch (NoSuchAlgorithmException e) {
                // Without MD5 the name is cut to the allowed length instead.
                baseName = baseName.substring(0, maxFileNameLength);
            }
        }

        return "lottie_cache_" + baseName + suffix;
    }


    public File findCachedFile(String key) {
        // Only finished names are tried, JSON, then ZIP, then GZIP; the first that exists wins,
        // and null means none does.
        File file = new File(getNetworkCacheDir(), CacheHelper.buildFileName(key, CacheFileType.JSON, /* temp= */ false));
        if (file.exists()) {
            return file;
        }

        file = new File(getNetworkCacheDir(), CacheHelper.buildFileName(key, CacheFileType.ZIP, /* temp= */ false));
        if (file.exists()) {
            return file;
        }

        file = new File(getNetworkCacheDir(), CacheHelper.buildFileName(key, CacheFileType.GZIP, /* temp= */ false));
        if (file.exists()) {
            return file;
        }

        return null;
    }

    public File getNetworkCacheDir() {
        LottieNetworkCacheProvider provider = (LottieNetworkCacheProvider) this.value;
        // Throws NullPointerException at once if value is null.
        provider.getClass();

        File file = provider.getCacheDir();
        // A regular file at the cache path is deleted so mkdirs can create the directory there.
        if (file.isFile()) {
            file.delete();
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public File writeToCache(
            String key, InputStream bodyByteStream, CacheFileType cacheFileType) throws IOException {
        // The body goes to the temporary name for the given type, and that file is what the method
        // returns.
        File temporaryFile = new File(
                getNetworkCacheDir(),
                CacheHelper.buildFileName(key, cacheFileType, /* temp= */ true));

        try {
            OutputStream outputStream = new FileOutputStream(temporaryFile);
            try {
                byte[] buffer = new byte[1024];
                int read;
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while ((read = bodyByteStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                outputStream.flush();
            } finally {
                // The nested finally blocks close the output file and the input stream even when
                // reading or writing throws; the IOException still reaches the caller.
                outputStream.close();
            }
        } finally {
            bodyByteStream.close();
        }

        return temporaryFile;
    }


}
