/*
 * Runs one small task per call, chosen by caseId, casting target and payload to the types that
 * case expects; a caller must pair each caseId with matching objects, or the cast throws
 * ClassCastException. Some cases do slow work, such as downloading and unpacking a theme, reading
 * a video's length, parsing an icon pack or querying contacts, and then post another Runnable with
 * the result to the UI thread or a handler. Some of those follow-ups are cases of this same class:
 * case 1 posts case 2 on failure, and case 17 posts case 18. The other cases change views or flags
 * on activities, the drag controller or the compass directly.
 */
package app.evviro.callbacks;

import filters.AppFilter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.text.TextUtils;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.OverScroller;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import zennotec.launcher.evviro.ui.activities.LiveWallpaperPreviewActivity;
import zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity;
import zennotec.launcher.evviro.ui.activities.StaticWallpaperPreviewActivity;
import zennotec.launcher.evviro.ui.activities.ThemeCatalogActivity;
import zennotec.launcher.evviro.ui.activities.ThemesActivity;
import zennotec.launcher.evviro.ui.activities.ToneThemePreviewActivity;
import zennotec.launcher.evviro.ui.activities.VideoTrimActivity;
import zennotec.launcher.evviro.ui.activities.VoiceAssistant;
import zennotec.launcher.evviro.ui.categories.arc.ArcSectionLayout;
import zennotec.launcher.evviro.ui.compass.CompassActivity;
import zennotec.launcher.evviro.ui.customs.ShowAllIcons;
import zennotec.launcher.evviro.ui.customs.UninstallOtherAppsActivity;

import app.backup.AppUtils;

import app.category.view.AppInfo;
import app.category.view.CategoriesFragment;

import com.google.gson.Gson;

import comparators.MatchComparator;



import app.dialer.widgets.ContactUtils;
import app.dialer.widgets.DialerLoadCallback;

import app.drag.sections.AppCellView;
import app.drag.sections.CategoryDragController;
import app.drag.sections.CategoryRowView;

import app.launcher.recent.ItemInfo;
import app.launcher.recent.LiveWallpaperEngine;
import app.launcher.recent.OrbitUtils;
import app.launcher.recent.ContextMenuItem;

import app.icon2.IconPack;
import app.icon2.IconResolver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;

import orbit.timezone.VideoDurationRunnable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import androidx.core.content.ContextCompat;

import runners.ProgressTask;

import sensors.CompassSensorHelper;

import app.launcher.premium.ConnectionStream;
import app.launcher.premium.PremiumThemeHelper;
import app.launcher.premium.UiTask;

/**
 * Runnable that runs one of several small tasks on a target with a payload;
 * {@code caseId} selects the task.
 */
public final class UiTaskRunnable implements Runnable {
    /**
     * Picks the branch of run(); any value without its own case, such as a negative number or
     * anything above 18, falls to the default branch that loads contacts.
     */
    public final int caseId;
    /**
     * Object the chosen case acts on; each case casts it to one fixed type, for example an
     * activity, the drag controller or a PopupWindow.
     */
    public final Object target;
    /**
     * Argument for the case, such as a SurfaceTexture, a callback, a Uri or an exception; case 10
     * and case 15 check it for null before using it.
     */
    public final Object payload;

    /**
     * Only stores the three values; no work happens until run() is called, so the caller picks the
     * thread by where it runs or posts the instance.
     */
    public UiTaskRunnable(Object target, int caseId, Object payload) {
        this.caseId = caseId;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void run() {
        // Each case ends with break or return, so one task runs per call.
        switch (caseId) {

            case 0: {
                // The looping flag is set before preparePlayer receives the surface texture from
                // payload, so anything preparePlayer reads from that flag already sees true.
                LiveWallpaperPreviewActivity activity = (LiveWallpaperPreviewActivity) target;

                activity.isPlaybackLooping = true;
                activity.preparePlayer((SurfaceTexture) payload);
                break;
            }

            // Download the theme zip, unpack it and hand the folder to the callback.
            case 1: {
                // Receives the extracted theme folder, through UiTask on the UI thread, only after
                // every step below has succeeded.
                Consumer onComplete = (Consumer) payload;

                PremiumThemePreviewActivity activity = (PremiumThemePreviewActivity) target;
                try {
                    // The temporary zip and the extracted folder both sit under the app's private
                    // orbit_themes directory; mkdirs creates it and any missing parents on first
                    // use.
                    File themesDir = new File(activity.getFilesDir(), "orbit_themes");
                    if (!themesDir.exists()) themesDir.mkdirs();

                    // The zip is named temp_ plus the theme id plus .zip, and the folder is named
                    // after the id, so downloading the same theme again writes to the same paths.
                    File zipFile = new File(themesDir, "temp_" + activity.theme.getId() + ".zip");
                    File themeFolder = new File(themesDir, activity.theme.getId());

                    String fullZipUrl = activity.theme.getFullZipUrl(app.color2.OrbitUtils.websiteUrl);
                    // Without a URL nothing is downloaded: PreviewActionRunnable with code 2 goes
                    // to the UI thread, and break leaves the whole switch, so the callback never
                    // runs.
                    if (fullZipUrl == null) {
                        activity.runOnUiThread(new PreviewActionRunnable(activity, 2));
                        break;
                    }

                    // try-with-resources closes the file output, the buffered stream and the
                    // connection stream in reverse order, even when a read or write throws; the
                    // outer catch then reports the error.
                    try (ConnectionStream result = PremiumThemeHelper.openThemeStream(fullZipUrl);
                         BufferedInputStream in = new BufferedInputStream(result.stream);
                         FileOutputStream out = new FileOutputStream(zipFile)) {
                        long total = 0;
                        int contentLength = result.responseCode;
                        byte[] data = new byte[8192];
                        int count;

                        // read returns -1 at end of stream; each chunk of up to 8192 bytes is
                        // counted and written in arrival order.
                        while ((count = in.read(data)) != -1) {
                            total += count;
                            // The percentage is worked out in long before the int cast, e.g. 4096
                            // of 16384 gives 25; updates are posted only when the length is
                            // positive and a progress view exists, which also keeps the division
                            // away from zero.
                            if (contentLength > 0 && activity.progressView != null) {
                                int progress = (int) (total * 100 / contentLength);
                                // A new ProgressTask is posted for every chunk read, so the UI
                                // thread gets one update per read.
                                activity.runOnUiThread(new ProgressTask(activity, progress, 12));
                            }
                            out.write(data, 0, count);
                        }
                    }

                    // Unpack, then drop a single wrapping top-level folder if there is one.
                    AppUtils.unzip(zipFile, themeFolder);
                    // The temporary zip is removed right after unpacking; if unzip throws, this
                    // line is skipped and the outer catch runs instead.
                    zipFile.delete();

                    try {
                        // A failure here is only logged as a warning, so the download still counts
                        // as a success with the nested layout left in place.
                        AppUtils.flattenSingleSubdir(themeFolder);
                    } catch (Exception e) {
                        Log.w("PremiumThemePreview", "[Download] flattenSingleRootFolder: " + e.getMessage());
                    }

                    // Runs after flattening, so it works on the final folder layout.
                    PremiumThemeHelper.normalizeThemeAssets(activity.self, themeFolder);
                    // Store the theme metadata next to the extracted files.
                    try {
                        File themeJsonFile = new File(themeFolder, "theme.json");
                        // Serializes the whole theme object with Gson; a failure to write the file
                        // is logged and does not stop the callback below.
                        String json = new Gson().toJson(activity.theme);
                        try (FileWriter writer = new FileWriter(themeJsonFile)) {
                            writer.write(json);
                        }
                    } catch (Exception e) {
                        Log.e("ThemePreview", "Failed to save theme.json: " + e.getMessage());
                    }
                    // Success path: UiTask with code 6 carries the callback and the folder to the
                    // UI thread.
                    activity.runOnUiThread(new UiTask(activity, onComplete, themeFolder, 6));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from setup, download, unzip or normalizing ends up here and is
                    // shown through case 2 of this class on the UI thread, with the exception as
                    // payload.
                    activity.runOnUiThread(new UiTaskRunnable(activity, 2, e));
                }

                break;
            }

            case 2: {
                PremiumThemePreviewActivity activity = (PremiumThemePreviewActivity) target;
                // The view change and the toast are skipped once the activity is finishing or
                // destroyed.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.loadingContainer.setVisibility(View.GONE);
                    // Payload must be the Exception from case 1; its message is appended to the
                    // text, and a null message shows as the word null.
                    Toast.makeText(activity.self, "Download failed: " + ((Exception) payload).getMessage(), Toast.LENGTH_LONG).show();
                }

                break;
            }

            case 3: {
                StaticWallpaperPreviewActivity activity = (StaticWallpaperPreviewActivity) target;

                Context ctx = (Context) payload;
                // The broadcast goes out with the payload context before the liveness check, so it
                // is sent even when the activity is already closing.
                OrbitUtils.sendMainActivityChangesBroadcast(ctx);
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.progressView.setVisibility(View.GONE);
                    Toast.makeText(ctx, 2131954073, Toast.LENGTH_SHORT).show();
                    // RESULT_OK is set before finish, so the calling screen receives it.
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }

                break;
            }

            case 4: {
                ThemeCatalogActivity activity = (ThemeCatalogActivity) target;

                // The payload string is passed to ThemesActivity.createIntent, and the new screen
                // is started from the catalog activity.
                activity.startActivity(ThemesActivity.createIntent(activity, (String) payload));
                break;
            }

            case 5: {
                ToneThemePreviewActivity activity = (ToneThemePreviewActivity) target;
                // Skips the update if the activity is closing or its mock view has not been
                // created yet.
                if (!activity.isFinishing() && !activity.isDestroyed() && activity.mockView != null) {
                    activity.mockView.setWallpaper((Bitmap) payload);
                }
                break;
            }

            // Read the video duration, then continue on the UI thread.
            case 6: {
                VideoTrimActivity activity = (VideoTrimActivity) target;
                Uri uri = (Uri) payload;
                // Stays 0 if the source can't be opened, the key is missing or the text is not a
                // number; the follow-up task still runs with that 0.
                long trimDuration = 0;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(activity, uri);
                    String durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // METADATA_KEY_DURATION gives a millisecond count as text, which is trimmed
                    // before parsing, e.g. "15023" becomes 15023.
                    if (durationMs != null) trimDuration = Long.parseLong(durationMs.trim());
                } catch (Exception e) {
                    Log.w("OrbitVideoTrim", "Could not read video duration", e);
                } finally {
                    try {
                        // release sits in finally, so the retriever is freed on both the success
                        // and the failure path; its own errors are ignored.
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
                // VideoDurationRunnable with code 2 carries the duration, the activity and the uri
                // to the UI thread.
                activity.runOnUiThread(new VideoDurationRunnable(2, trimDuration, activity, uri));
                break;
            }

            // Shows the payload string in the reply text view; this touches a view, so it has to
            // run on the UI thread.
            case 7: {
                ((VoiceAssistant) target).replyText.setText((String) payload);
                break;
            }

            // Set up text to speech: language, pitch, rate, voice and progress listener.
            case 8: {
                VoiceAssistant activity = (VoiceAssistant) target;
                TextToSpeech tts = (TextToSpeech) payload;
                try {
                    // setLanguage returns a status code; missing data or an unsupported language
                    // falls back to US English, while any other result keeps the device locale.
                    int langResult = tts.setLanguage(Locale.getDefault());
                    if (langResult == TextToSpeech.LANG_MISSING_DATA || langResult == TextToSpeech.LANG_NOT_SUPPORTED) {
                        tts.setLanguage(Locale.US);
                    }
                    // A pitch and rate of 1.0 are the normal values, undoing any earlier change to
                    // the engine.
                    tts.setPitch(1.0f);
                    tts.setSpeechRate(1.0f);

                    try {
                        // Takes the first voice in the set's iteration order whose language
                        // matches the device and whose quality is at least 400
                        // (Voice.QUALITY_HIGH) or that needs the network; if none matches, the
                        // engine keeps its current voice.
                        Set<Voice> imageVoices = tts.getVoices();
                        for (Voice v : imageVoices) {
                            if (v.getLocale().getLanguage().equals(Locale.getDefault().getLanguage())
                                    && (v.getQuality() >= 400 || v.isNetworkConnectionRequired())) {
                                tts.setVoice(v);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // A failed voice pick is logged on its own, so the listener and the ready
                        // flag below are still set.
                        Log.e("VoiceAssistant", "Voice pick failed: " + e.getMessage());
                    }

                    tts.setOnUtteranceProgressListener(new UtteranceCallback(activity));
                    // ttsReady becomes true only if every step above ran without an exception.
                    activity.ttsReady = true;
                } catch (Exception e) {
                    Log.e("VoiceAssistant", "TTS setup failed: " + e.getMessage());
                }

                // The pending greeting is posted through VoiceAssistantTask code 1 even when setup
                // failed and ttsReady stayed false.
                if (activity.pendingGreeting) activity.runOnUiThread(new VoiceAssistantTask(activity, 1));
                break;
            }

            case 9: {
                // The payload list is handed to the filter's deliverResults as is, with no copy
                // made here.
                ArrayList filtered = (ArrayList) payload;
                ((AppFilter) target).deliverResults(filtered);
                break;
            }

            // Dismiss the progress dialog, reload the categories and confirm with a toast.
            case 10: {
                CategoriesFragment activity = (CategoriesFragment) target;
                Dialog progressDialog = (Dialog) payload;

                // Dismiss is tried only for a dialog that is showing, and its exceptions are
                // swallowed so the reload below still happens.
                if (progressDialog != null && progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ignored) {
                    }
                }
                activity.reloadCategories();
                // The toast needs an attached fragment with a context; reloadCategories runs
                // either way.
                if (activity.context != null && activity.isAdded())
                    Toast.makeText(activity.context, 2131951700, Toast.LENGTH_SHORT).show();
                break;
            }

            // Long press fired: start dragging the pressed row or app cell.
            case 11: {
                CategoryDragController controller = (CategoryDragController) target;
                // The pending long-press runnable has now fired, so its reference is cleared
                // first, on every path.
                controller.pendingLongPress = null;
                // Gives up if longPressArmed is false or pressedLayout is no longer the view
                // passed as payload when the long press was scheduled.
                if (!controller.longPressArmed || controller.pressedLayout != payload) return;
                // Disarms at once, so the same press cannot start a second drag.
                controller.longPressArmed = false;
                View pressed = ((View) payload);
                boolean rowSource = pressed instanceof CategoryRowView;
                // Only a category row, or an app cell that holds an app, can be dragged; any other
                // view ends the case.
                if (!rowSource && !(pressed instanceof AppCellView && ((AppCellView) pressed).getApp() != null))
                    return;
                ArcSectionLayout sectionLayout = controller.sectionLayout;
                // Stop any active scroll before dragging.
                OverScroller scroller = sectionLayout.scroller;
                // An unfinished fling is aborted so the list stops moving under the drag.
                if (!scroller.isFinished()) scroller.abortAnimation();
                sectionLayout.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                RelativeLayout dragContainer = controller.dragContainer;
                Context context = controller.context;
                // A view with zero width or height gets no preview, because Bitmap.createBitmap
                // rejects zero sizes; dragImage then stays null and no drag starts below.
                ImageView dragPreview = null;
                // Capture a preview bitmap of the pressed view.
                if (pressed.getWidth() > 0 && pressed.getHeight() > 0) {
                    Bitmap bitmap = Bitmap.createBitmap(
                            pressed.getWidth(),
                            pressed.getHeight(),
                            Bitmap.Config.ARGB_8888
                    );
                    Canvas canvas = new Canvas(bitmap);
                    pressed.draw(canvas);
                    dragPreview = new ImageView(context);
                    dragPreview.setImageBitmap(bitmap);
                    dragPreview.setLayoutParams(new ViewGroup.LayoutParams(
                            pressed.getWidth(), pressed.getHeight()));
                    int[] pl = new int[2], cl = new int[2];
                    pressed.getLocationOnScreen(pl);
                    dragContainer.getLocationOnScreen(cl);
                    // The offset is the pressed view's screen position minus the container's,
                    // which puts the preview right over the original; e.g. a view at (120, 640)
                    // and a container at (0, 200) give (120, 440).
                    controller.dragOffsetX = pl[0] - cl[0];
                    controller.dragOffsetY = pl[1] - cl[1];
                    dragPreview.setX(controller.dragOffsetX);
                    dragPreview.setY(controller.dragOffsetY);
                    // An elevation of 12 dp, converted by dp(), draws the preview above its
                    // siblings.
                    dragPreview.setElevation(controller.dp(12));
                }
                // Assigned even when null, so no preview from an earlier drag stays in dragImage.
                controller.dragImage = dragPreview;
                if (dragPreview != null) {
                    controller.interceptingTouches = true;
                    controller.dragActive = true;
                    // Stage 2 marks a row drag and stage 1 an app drag.
                    controller.dragStage = rowSource ? 2 : 1;
                    dragContainer.addView(dragPreview);
                    // A 12% enlargement and slight transparency set the floating preview apart
                    // from the list.
                    controller.dragImage.setScaleX(1.12f);
                    controller.dragImage.setScaleY(1.12f);
                    controller.dragImage.setAlpha(0.92f);
                    // The original stays in place: a row's category is faded to 30% alpha, while
                    // an app cell is made INVISIBLE, which keeps its layout space.
                    if (rowSource) {
                        controller.hiddenRow = (CategoryRowView) pressed;
                        controller.setCategoryAlpha(
                                controller.hiddenRow.getCategoryName(), 0.3f);
                    } else {
                        controller.hiddenCell = (AppCellView) pressed;
                        controller.hiddenCell.setVisibility(View.INVISIBLE);
                    }
                    // Both the section layout and its scrolling parent are told to hold touches,
                    // so the drag receives the following moves.
                    sectionLayout.setInterceptTouches(true);
                    controller.setParentScrollLocked(true);
                    // An app drag also opens the app's popup menu above the cell.
                    if (!rowSource) {
                        AppCellView cell = controller.hiddenCell;
                        if (cell != null) {
                            AppInfo app = cell.getApp();
                            if (app != null && context instanceof Activity) {
                                String category = cell.getCategoryName();
                                // UiTask with code 13, bound to the controller, the category and
                                // the app, becomes the action of the extra menu item added below.
                                Runnable onPersonalize = new UiTask(controller, category, app, 13);
                                Activity activity = (Activity) context;
                                String packageName = app.packageName;
                                // The menu is built only when the app has a package name and the
                                // context is an Activity.
                                if (packageName != null) {
                                    String label = app.label;
                                    ArrayList menuItems = com.bumptech.glide.c_2.I(activity, packageName, label);
                                    menuItems.add(com.bumptech.glide.c_2.a(activity, packageName, label, app.className));
                                    String personalizeTitle = activity.getString(2131953320);
                                    // The appended item has a fixed icon, the string 2131953320 as
                                    // title and onPersonalize as its action.
                                    menuItems.add(new ContextMenuItem(2131230979, personalizeTitle, onPersonalize, true));
                                    com.bumptech.glide.c_2.H(
                                            activity,
                                            cell,
                                            app.packageName,
                                            app.className,
                                            menuItems,
                                            false
                                    );
                                }
                            }
                            // Cleared whenever a cell exists, whether or not a menu was shown.
                            controller.layoutPending = false;
                        }
                    }
                }

                break;
            }

            case 12: {
                CompassSensorHelper activity = (CompassSensorHelper) target;
                // The helper's flag is set even when the activity's rose view is gone; the view
                // gets the flag only when it exists.
                activity.calibrationNeeded = true;
                if (((CompassActivity) payload).roseView != null)
                    ((CompassActivity) payload).roseView.setCalibrationNeeded(true);
                break;
            }

            // Open the uninstall screen, falling back to the system uninstaller.
            case 13: {
                // The target must be a FragmentActivity, and the first intent is started from it
                // directly.
                Context androidContext = (FragmentActivity) target;
                String packageName = (String) payload;
                Intent intent = new Intent(androidContext, UninstallOtherAppsActivity.class);
                intent.putExtra("package_name", packageName);
                try {
                    androidContext.startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                    // If that screen can't be resolved, ACTION_DELETE with a package URI, e.g.
                    // package:com.example.app, asks the system uninstaller instead.
                    Intent fallback = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
                    if (androidContext == null) fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        androidContext.startActivity(fallback);
                    } catch (ActivityNotFoundException ignored) {
                        // If neither screen opens, a warning with the first exception is logged
                        // and nothing else happens.
                        Log.w("MyPopUpWindow", "No uninstaller could be opened for " + packageName, exception);
                    }
                }
                break;
            }

            case 14: {
                Activity activity = (Activity) target;
                ShortcutInfo shortcut = (ShortcutInfo) payload;
                try {
                    // startShortcut takes the package, id, source bounds, options and user handle;
                    // both nulls pass no bounds and no options, and any thrown error, such as a
                    // SecurityException, is logged.
                    LauncherApps apps = (LauncherApps) activity.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                    if (apps != null) {
                        apps.startShortcut(
                                shortcut.getPackage(),
                                shortcut.getId(),
                                null,
                                null,
                                shortcut.getUserHandle()
                        );
                    }
                } catch (Exception e) {
                    Log.w("AppMenu", "could not start shortcut " + shortcut.getId(), e);
                }
                break;
            }

            case 15: {
                PopupWindow menuWindow = (PopupWindow) target;
                try {
                    // Dismissed only if showing; an error from dismiss is logged and does not stop
                    // the callback below.
                    if (menuWindow.isShowing()) menuWindow.dismiss();
                } catch (Exception e) {
                    Log.w("AppMenu", "could not dismiss menu", e);
                }
                // A null payload means no dismissal callback is run.
                Runnable onDismiss = (Runnable) payload;
                // Tell the caller the menu has closed.
                if (onDismiss != null) onDismiss.run();
                break;
            }

            // Hands the surface texture from payload to the engine to start playback.
            case 16: {
                ((LiveWallpaperEngine) target).startPlayback((SurfaceTexture) payload);
                break;
            }

            // Collect the drawable names of an icon pack that resolve to a resource.
            case 17: {
                ShowAllIcons activity = (ShowAllIcons) target;

                ArrayList<String> entries = new ArrayList<>();
                // If loadIconPack returns null, an empty list still goes to case 18, so the screen
                // still leaves its loading state.
                IconPack pack = IconResolver.loadIconPack(activity, (String) payload);
                if (pack != null) {
                    Resources packRes = pack.resources;
                    // LinkedHashMap keeps first-seen order and drops repeated names, so each
                    // drawable appears once, in parse order.
                    LinkedHashMap<String, Boolean> drawableNames = new LinkedHashMap<>();
                    InputStream inputStream = null;
                    // Sources are tried in order: assets/drawable.xml, then res/xml/drawable, then
                    // the pack's componentMap values; each later source runs only if the earlier
                    // ones left the map empty, and a missing asset file's IOException is ignored
                    // without a log.
                    try {
                        inputStream = packRes.getAssets().open("drawable.xml");
                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        factory.setNamespaceAware(true);
                        XmlPullParser parser = factory.newPullParser();
                        parser.setInput(inputStream, "utf-8");
                        IconResolver.collectDrawables(parser, drawableNames);
                    } catch (IOException ignored) {
                    } catch (Exception e) {
                        Log.w("IconPackResolver", "assets/drawable.xml unreadable in " + ((String) payload), e);
                    } finally {
                        // Called on every path, with null when open failed.
                        IconResolver.closeQuietly(inputStream);
                    }

                    if (drawableNames.isEmpty()) {
                        try {
                            // getIdentifier returns 0 when the pack has no xml resource named
                            // drawable, which skips this source.
                            int resId = packRes.getIdentifier("drawable", "xml", (String) payload);
                            if (resId != 0)
                                try (android.content.res.XmlResourceParser xml = packRes.getXml(resId)) {
                                    IconResolver.collectDrawables(xml, drawableNames);
                                }
                        } catch (Exception e) {
                            Log.w("IconPackResolver", "res/xml/drawable unreadable in " + ((String) payload), e);
                        }
                    }

                    if (drawableNames.isEmpty()) {
                        // Each componentMap value is added as a name; repeated values collapse
                        // into one key.
                        for (String mapped : pack.componentMap.values())
                            drawableNames.put(mapped, true);
                    }

                    // Only names with a nonzero id from getDrawableId are kept, e.g. a name listed
                    // in drawable.xml but missing from the pack's resources is dropped.
                    for (String drawableName : drawableNames.keySet()) {
                        if (IconResolver.getDrawableId(pack, drawableName) != 0)
                            entries.add(drawableName);
                    }
                }
                // The list goes to case 18 through the activity's handler, which updates the
                // views.
                activity.handler.post(new UiTaskRunnable(activity, 18, entries));
                break;
            }

            case 18: {
                ShowAllIcons activity = (ShowAllIcons) target;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    // Cleared then refilled so the adapter sees exactly the new list, the entries
                    // built by case 17.
                    activity.pendingItems.clear();
                    activity.pendingItems.addAll((ArrayList) payload);
                    activity.adapter.notifyDataSetChanged();
                    activity.messageView.setVisibility(View.VISIBLE);
                    // The plural string is chosen by the count and formatted with it, e.g. 240
                    // entries pick the plural form and insert 240.
                    activity.messageView.setText(
                            activity.getResources().getQuantityString(
                                    2131820544,
                                    activity.pendingItems.size(),
                                    activity.pendingItems.size()
                            )
                    );
                    // The list is shown and the progress bar hidden once the data is in place.
                    activity.iconList.setVisibility(View.VISIBLE);
                    activity.progressBar.setVisibility(View.GONE);
                }
                break;
            }


            // Load the contacts, pick up to 8 frequent ones (starred first, then the most
            // contacted) and post both lists to the callback.
            default: {
                Context context = (Context) target;
                List<ItemInfo> contacts;
                // checkSelfPermission returns 0 for PERMISSION_GRANTED; without READ_CONTACTS the
                // contact list is empty and the callback still runs with two empty lists.
                if (ContextCompat.checkSelfPermission(context, "android.permission.READ_CONTACTS") == 0) {
                    // Keyed by contact id in insertion order; a contact with several phone rows
                    // keeps only the first row that has a non-empty number.
                    LinkedHashMap<Long, ItemInfo> byId = new LinkedHashMap<>();
                    String[] proj = {
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.STARRED,
                            ContactsContract.CommonDataKinds.Phone.TIMES_CONTACTED};
                    // Rows arrive sorted by display name with localized collation, before the
                    // comparator sort below.
                    try (Cursor cursor = context.getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, proj, null, null,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC")) {
                        if (cursor != null) {
                            int cidx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                            int nidx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                            int photoidx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI);
                            int nuidx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                            int starridx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.STARRED);
                            int timesidx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TIMES_CONTACTED);
                            // The id, name and number columns are required; the photo, starred and
                            // times-contacted columns are optional, and their fields keep the
                            // ItemInfo defaults when missing.
                            if (cidx >= 0 && nidx >= 0 && nuidx >= 0) {
                                while (cursor.moveToNext()) {
                                    long conid = cursor.getLong(cidx);
                                    if (byId.containsKey(conid)) continue;
                                    String numberid = cursor.getString(nuidx);
                                    if (TextUtils.isEmpty(numberid)) continue;
                                    ItemInfo imgcon = new ItemInfo();
                                    // ItemInfo fields are reused: timestamp holds the contact id,
                                    // title the name or the number when the name is empty,
                                    // packageName the number, subtitle the photo URI, width the
                                    // starred flag and height the times-contacted count.
                                    imgcon.timestamp = conid;
                                    String name = cursor.getString(nidx);
                                    imgcon.title = TextUtils.isEmpty(name) ? numberid : name;
                                    imgcon.packageName = numberid;
                                    if (photoidx >= 0) imgcon.subtitle = cursor.getString(photoidx);
                                    if (starridx >= 0) imgcon.width = cursor.getInt(starridx);
                                    if (timesidx >= 0) imgcon.height = cursor.getInt(timesidx);
                                    byId.put(conid, imgcon);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A query failure is printed, and any rows read before it are kept.
                        e.printStackTrace();
                    }
                    contacts = new ArrayList<>(byId.values());
                    // Sorted with the shared ContactUtils.cache comparator before the frequent
                    // list is picked.
                    java.util.Collections.sort(contacts, ContactUtils.cache);
                } else {
                    contacts = new ArrayList<>();
                }
                ArrayList<ItemInfo> frequent = new ArrayList<>();
                java.util.HashSet<Long> perviewid = new java.util.HashSet<>();
                for (ItemInfo c : contacts) {
                    // Starred contacts (width 1) are taken first, in sorted order; the id set
                    // stops any contact from being added twice.
                    if (c.width == 1 && perviewid.add(c.timestamp)) frequent.add(c);
                }
                // With fewer than 8 starred, contacts reached more than 3 times fill the rest
                // after sorting by MatchComparator(3); e.g. 5 starred and 10 candidates add the
                // first 3, giving 8.
                if (frequent.size() < 8) {
                    ArrayList<ItemInfo> sortid = new ArrayList<>();
                    for (ItemInfo c : contacts) {
                        if (c.height > 3 && !perviewid.contains(c.timestamp)) sortid.add(c);
                    }
                    java.util.Collections.sort(sortid, new MatchComparator(3));
                    for (ItemInfo c : sortid) {
                        if (frequent.size() >= 8) break;
                        if (perviewid.add(c.timestamp)) frequent.add(c);
                    }
                }
                // More than 8 starred contacts are cut to the first 8, since the fill step above
                // only caps its own additions.
                if (frequent.size() > 8) frequent = new ArrayList<>(frequent.subList(0, 8));
                // The full list, the frequent list and the DialerLoadCallback from payload go to
                // the main handler as UiTask code 17.
                ContactUtils.mainHandler.post(new UiTask(contacts, frequent, (DialerLoadCallback) payload, 17));
                break;
            }
        }
    }
}
