/*
 * Packs many unrelated deferred actions into one Runnable, so a caller can hand a single object to
 * a thread, a Handler, View.post or runOnUiThread and have run() branch on the integer kind. Each
 * branch casts target and argument to the types it expects, so a kind paired with the wrong
 * operands fails with a ClassCastException only when it runs. Several kinds work in pairs: one
 * branch loads a list and then passes it, as a new DispatchTask with the follow-up kind, to the
 * main thread. Kind 14 passes its list to 15, 19 to 20, and 21 to 22. The other branches forward
 * to one callback, release rendering resources, adjust views or start activities.
 */
package app.backup

import app.home.AppDrawerFragment
import app.home.CallbackDispatcher2
import app.home.SortComparator
import app.home.ViewAnimationTask
import app.pulse.controls.BackupResultCallback
import app.pulse.controls.OrientationViews
import app.pulse.controls.GridItem as SettingsEntry
import app.pulse.controls.SettingsSearchIndex
import app.color2.AppListLoader
import app.color2.IconEntry
import app.color2.OrbitUtils
import app.color2.TabIndicatorLayout
import app.media.DeviceLocator
import app.media.JsonObjectRequest
import app.media.MediaTrimUtils
import app.media.MotionSettings
import app.badge2.AppListViewModel
import app.badge2.AppItem as BadgeAppItem
import app.wallpaper.WallpaperFilterSettings
import app.icon2.ActionClickListener
import app.icon2.AppEntry
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import launcher.tasks.ParallaxWallpaperEngine
import render.FrameRenderer
import zennotec.launcher.evviro.housead.AdsListener

import android.app.Application
import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Resources
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.opengl.EGL14
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.work.impl.workers.ConstraintTrackingWorker

import zennotec.launcher.evviro.ui.CustomIconsActivity
import zennotec.launcher.evviro.ui.IconPackActivity2
import zennotec.launcher.evviro.ui.IconStudioActivity
import zennotec.launcher.evviro.ui.SettingsCategoryActivity
import zennotec.launcher.evviro.ui.SettingsPage

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService

import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashMap
import java.util.concurrent.CountDownLatch
import java.util.function.IntSupplier

/** Runs one of several deferred actions; [kind] selects the action, [target] and [argument] are its operands. */
class DispatchTask(
    val target: Any,
    val kind: Int,
    val argument: Any
) : Runnable {

    override fun run() {
        // Holds 8, the value of View.GONE, which hides the footer in kind 20 when there are no
        // entries.
        val gone = 8
        // Stays null unless kind 20 has at least one entry, so an empty list shows the toolbar
        // title with no subtitle.
        var subtitle: String? = null
        // Every branch ends in return or throw, so each call runs exactly one action; kinds not
        // listed here, such as 2, 3, 7 and 9 to 13, fall to the else branch, which treats its
        // operands as a settings page and entry.
        when (kind) {
            0 -> {
                // Only the exception's error code is forwarded; the first argument of the
                // notification call is always null here.
                val error = argument as ErrorCodeException
                (target as CallbackDispatcher2).showBackupNotification(null, error.errorCode)
                return
            }
            // Reports a finished import with the given StateRecord and a fixed 0 as the second
            // argument.
            1 -> {
                (target as BackupResultCallback).onImportComplete(argument as StateRecord, 0)
                return
            }
            4 -> {
                // Kind 4 tears the renderer down in order: output surface, SurfaceTexture,
                // Surface, GL program and texture, and finally the EGL surface, context and
                // display.
                val renderer = target as FrameRenderer
                // Any exception during teardown is swallowed so that the latch below is still
                // counted down; a thread waiting on it would otherwise block forever.
                try {
                    renderer.destroyOutputSurface()
                    val surfaceTexture: SurfaceTexture? = renderer.surfaceTexture
                    if (surfaceTexture != null) {
                        // The frame listener is cleared before release so no further frame
                        // callbacks reach the renderer.
                        surfaceTexture.setOnFrameAvailableListener(null)
                        renderer.surfaceTexture!!.release()
                        // Nulling the field keeps a later teardown from releasing the same texture
                        // a second time.
                        renderer.surfaceTexture = null
                    }
                    val outputSurface: Surface? = renderer.surface
                    outputSurface?.release()
                    val program = renderer.program
                    // 0 is never a valid GL program or texture name, so it marks an object that
                    // was never created and is skipped.
                    if (program != 0) {
                        GLES20.glDeleteProgram(program)
                    }
                    val texture = renderer.textureId
                    if (texture != 0) {
                        GLES20.glDeleteTextures(1, intArrayOf(texture), 0)
                    }
                    val display: EGLDisplay = renderer.eglDisplay
                    if (display != EGL14.EGL_NO_DISPLAY) {
                        val surface: EGLSurface = EGL14.EGL_NO_SURFACE
                        // The context is first unbound from this thread; EGL defers freeing a
                        // context that is still current, so this lets the destroy calls below take
                        // effect.
                        EGL14.eglMakeCurrent(display, surface, surface, EGL14.EGL_NO_CONTEXT)
                        val pbuffer: EGLSurface = renderer.pbufferSurface
                        if (pbuffer != EGL14.EGL_NO_SURFACE) {
                            EGL14.eglDestroySurface(renderer.eglDisplay, pbuffer)
                        }
                        val context: EGLContext = renderer.eglContext
                        if (context != EGL14.EGL_NO_CONTEXT) {
                            EGL14.eglDestroyContext(renderer.eglDisplay, context)
                        }
                        // Runs only when a display was obtained, after its surface and context are
                        // gone.
                        EGL14.eglTerminate(renderer.eglDisplay)
                    }
                } catch (e: Exception) {
                }
                (argument as CountDownLatch).countDown()
                return
            }
            // Kinds 5, 6 and 8 only forward argument to one call on target.
            5 -> {
                (target as DeviceLocator).resolveLocation(argument as MotionSettings)
                return
            }
            6 -> {
                (target as MotionSettings).fetchWeather(argument as JsonObjectRequest)
                return
            }
            8 -> {
                (target as AdsListener).onAdsLoaded(argument as List<*>)
                return
            }
            14 -> {
                // Kind 14 builds the badge app list from every activity that matches MAIN with
                // LAUNCHER, keeping one item per package.
                val model = target as AppListViewModel
                val intent = Intent("android.intent.action.MAIN", null)
                intent.addCategory("android.intent.category.LAUNCHER")
                val packageManager = argument as PackageManager
                val list: List<ResolveInfo> = packageManager.queryIntentActivities(intent, 0)
                // Keyed by package name, so only the first activity found for a package is used,
                // and insertion order is kept until the sort.
                val map = LinkedHashMap<String, BadgeAppItem>()
                val disabled = model.packages.getBadgeDisabledPackages()
                val application = model.packages.context
                val excluded = OrbitUtils.getExcludedPackages(application)
                for (info in list) {
                    if (info != null) {
                        // A ResolveInfo with no activityInfo is skipped.
                        val activityInfo: ActivityInfo = info.activityInfo ?: continue
                        val packageName = activityInfo.packageName
                        // Empty names, packages already added and excluded packages are left out;
                        // for results from a, a and b with b excluded, one item for a remains.
                        if (!TextUtils.isEmpty(packageName) && !map.containsKey(packageName)
                            && !excluded.contains(packageName)) {
                            val item = BadgeAppItem()
                            item.packageName = packageName
                            val label: CharSequence? = info.loadLabel(packageManager)
                            // Falls back to the package name when no label loads.
                            item.label = label?.toString() ?: packageName
                            item.appIcon = info.loadIcon(packageManager)
                            // A badge starts enabled unless its package is in the disabled set,
                            // which is read once before the loop.
                            item.enabled = !disabled.contains(packageName)
                            map[packageName] = item
                        }
                    }
                }
                val sorted = ArrayList(map.values)
                Collections.sort(sorted, SortComparator(21))
                // The sorted list goes to onAppsLoaded here and is also posted to the main handler
                // as kind 15, which replaces model.apps on that thread.
                model.onAppsLoaded(sorted)
                model.mainHandler.post(DispatchTask(model, 15, sorted))
                return
            }
            15 -> {
                val model = target as AppListViewModel
                val apps = model.apps
                // Clearing and refilling the existing list changes it in place, so anything
                // holding the same apps list sees the new items.
                apps.clear()
                apps.addAll(argument as ArrayList<BadgeAppItem>)
                model.updateState()
                // loading turns false only after updateState, so observers see the finished state
                // when loading ends.
                model.loading.setValue(false)
                return
            }
            16 -> {
                // Nothing happens without a renderer; otherwise the filter settings are loaded
                // with the service's application context and applied.
                val engine = target as ParallaxWallpaperEngine
                val renderer = engine.renderer
                if (renderer != null) {
                    val applicationContext = engine.service.applicationContext
                    renderer.applyConfig((argument as WallpaperFilterSettings).load(applicationContext))
                }
                return
            }
            17 -> {
                (target as View).post(argument as Runnable)
                return
            }
            18 -> {
                // Kind 18 caps the scroll view at 42 percent of screen height: on a display 2000
                // pixels tall the cap is 840, so a view 1000 tall shrinks to 840 and one 600 tall
                // is left alone.
                val maxHeight = ((target as Context).resources.displayMetrics.heightPixels * 0.42F).toInt()
                val scrollView = argument as ScrollView
                if (scrollView.height > maxHeight) {
                    val layoutParams = scrollView.layoutParams
                    layoutParams.height = maxHeight
                    // Assigning layoutParams again requests a new layout with the changed height.
                    scrollView.layoutParams = layoutParams
                }
                return
            }
            19 -> {
                // Kind 19 loads the custom icons; a failure is logged and replaced by an empty
                // list, so kind 20 still runs on the UI thread and shows the empty state.
                val context = argument as Context
                val activity = target as CustomIconsActivity
                var list: ArrayList<*>
                try {
                    list = MediaTrimUtils.loadCustomIcons(context)
                } catch (e: Exception) {
                    Log.w("CustomIconsActivity", "custom icon list failed", e)
                    list = ArrayList<Any>()
                }
                activity.runOnUiThread(DispatchTask(activity, 20, list))
                return
            }
            20 -> {
                val activity = target as CustomIconsActivity
                // Does nothing if the activity is finishing, since its views are being torn down.
                if (!activity.isFinishing) {
                    val entries = argument as List<AppEntry>
                    // selectedIndex takes the entry count, which is also the quantity used for the
                    // subtitle.
                    activity.selectedIndex = entries.size
                    val empty = entries.isEmpty()
                    // 0 and 8 are View.VISIBLE and View.GONE: an empty list shows only the
                    // empty-state container, and a non-empty list shows the other three.
                    activity.emptyStateContainer.visibility = if (empty) 0 else 8
                    activity.contentContainer.visibility = if (empty) 8 else 0
                    activity.loadingContainer.visibility = if (empty) 8 else 0
                    activity.footerContainer.visibility = if (!empty) 0 else gone
                    val title = activity.getString(2131953410)
                    if (!empty) {
                        val resources: Resources = activity.resources
                        val formatArgs = arrayOfNulls<Any>(1)
                        val count = activity.selectedIndex
                        formatArgs[0] = count
                        // The count serves both as the plural selector and as the format argument,
                        // so 3 entries pick the form for 3, filled with 3.
                        subtitle = resources.getQuantityString(2131820547, count, *formatArgs)
                    }
                    OrientationViews.setToolbarTitle(activity, title, subtitle)
                    val host = activity.host
                    val container = activity.iconList
                    // Old rows are removed first, so a repeated load does not add duplicate rows.
                    container.removeAllViews()
                    val typeface: Typeface = OrbitUtils.getTypeface(host)
                    val inflater = LayoutInflater.from(host)
                    for (entry in entries) {
                        // Each row is inflated without being attached and is added to the
                        // container only after its views are filled.
                        val row = inflater.inflate(2131558561, container, false)
                        val iconView = row.findViewById<ImageView>(2131362221)!!
                        val titleView = row.findViewById<TextView>(2131362224)!!
                        val detailView = row.findViewById<TextView>(2131362223)!!
                        val actionView = row.findViewById<View>(2131362222)!!
                        titleView.text = entry.appName
                        titleView.typeface = typeface
                        detailView.typeface = typeface
                        // An available entry shows its own icon at full opacity and runs action 0
                        // on a row click; an unavailable one shows the system default icon at 40
                        // percent opacity and its row is not clickable.
                        if (entry.available) {
                            iconView.setImageDrawable(entry.icon)
                            iconView.alpha = 1.0F
                            detailView.text = entry.detail
                            row.setOnClickListener(ActionClickListener(activity, entry, 0))
                        } else {
                            iconView.setImageResource(android.R.drawable.sym_def_app_icon)
                            iconView.alpha = 0.4F
                            detailView.setText(2131953395)
                            row.isClickable = false
                        }
                        // The action view gets action 1 for every entry, available or not.
                        actionView.setOnClickListener(ActionClickListener(activity, entry, 1))
                        container.addView(row)
                    }
                    // Dividers are added once every row is in the container.
                    OrientationViews.addDividers(container)
                }
                return
            }
            21 -> {
                val context = argument as Context
                // Same load as kind 19, but for IconPackActivity2, and its result goes to kind 22
                // on the UI thread.
                val activity = target as IconPackActivity2
                var list: ArrayList<*>
                try {
                    list = MediaTrimUtils.loadCustomIcons(context)
                } catch (e: Exception) {
                    Log.w("IconPackActivity2", "custom icon list failed", e)
                    list = ArrayList<Any>()
                }
                activity.runOnUiThread(DispatchTask(activity, 22, list))
                return
            }
            22 -> {
                // A finishing activity makes kind 22 return without doing anything.
                if ((target as IconPackActivity2).isFinishing) {
                    return
                }
                if ((argument as ArrayList<*>).isEmpty()) {
                    throw NullPointerException()
                }
                throw NullPointerException()
            }
            23 -> {
                // The update runs only when isGone returns false.
                val activity = target as IconStudioActivity
                if (!activity.isGone()) {
                    activity.appList = argument as ArrayList<IconEntry>
                    // Maps each entry's key to its label; an entry whose key repeats overwrites
                    // the earlier label.
                    for (entry in activity.appList as ArrayList<IconEntry>) {
                        activity.overrideLabels[entry.key] = entry.label
                    }
                    val keys = activity.installedPackages
                    // The installed package set is refilled in place from the current installed
                    // packages.
                    keys.clear()
                    keys.addAll(activity.currentInstalledPackages())
                    // Content is rebuilt only while no session is open, and the default settings
                    // are copied from the current pack only the first time.
                    if (activity.currentSession == null) {
                        if (activity.defaultSettings == null) {
                            activity.defaultSettings = BillingManager.forCurrentPack(activity).copy()
                        }
                        activity.rebuildContent()
                    }
                    val pendingKey = activity.pendingPackage
                    // A pending package is used once: it is cleared before its page is preloaded,
                    // and a default app is preloaded under the key default_app.
                    if (pendingKey != null && activity.currentSession == null) {
                        activity.pendingPackage = null
                        activity.preloadPage(0, if (BillingManager.isDefaultApp(pendingKey)) "default_app" else pendingKey)
                    }
                }
                return
            }
            24 -> {
                // The supplier is read when the task runs rather than when it is created, so the
                // tab gets the latest index.
                val index = (argument as IntSupplier).asInt
                (target as TabIndicatorLayout).setSelectedIndex(index, true)
                return
            }
            25 -> {
                val activity = target as IconStudioActivity
                val job = activity.currentSession
                // Acts only if the open session's id equals argument, so a task for an older
                // session does nothing.
                if (job != null && job.id == argument as String) {
                    val current = activity.currentSession!!
                    // Refreshes only when the session's weight at its current position is 2.
                    if (current.weights[current.position] == 2) {
                        activity.runPendingRefreshes()
                        activity.refreshPreview()
                    }
                }
                return
            }
            26 -> {
                // Kind 26 publishes the loaded apps into AppDrawerFragment's static list, creating
                // it when null, then updates the views and sends local broadcasts.
                val loaded = target as ArrayList<Any>
                val context = argument as Context
                try {
                    if (AppDrawerFragment.apps == null) {
                        AppDrawerFragment.apps = ArrayList<Any?>()
                    }
                    // clear and addAll replace the contents in place, so the adapter that
                    // notifyDataSetChanged refreshes sees the new items.
                    AppDrawerFragment.apps!!.clear()
                    AppDrawerFragment.apps!!.addAll(loaded)
                    val view = AppDrawerFragment.titleView
                    if (view != null) {
                        // The title view is hidden (View.GONE) and the root below is shown
                        // (View.VISIBLE).
                        view.visibility = 8
                    }
                    val adapter = AppDrawerFragment.appAdapter
                    if (adapter != null) {
                        adapter.notifyDataSetChanged()
                    }
                    val root = AppDrawerFragment.cachedRoot
                    if (root != null) {
                        root.visibility = 0
                    }
                    // Every load announces the main home and search updates; the first-time
                    // broadcasts follow only while the flag is still set.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("load_main_home"))
                    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("search_apps_update"))
                    // The first load after install also fills the home icons and opens the add-apps
                    // panel; the flag is cleared below.
                    if (context.getSharedPreferences("Mypref", 0).getBoolean("first_time_app_launch", true)) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("load_first_time"))
                        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("add_apps_home"))
                    }
                    // cacheReady is set only when every step above succeeded; an exception skips
                    // it and is logged.
                    AppListLoader.cacheReady = true
                    loaded.size
                } catch (e: Exception) {
                    Log.e("PInfo", "Error updating UI with loaded apps", e)
                }
                // The flag is cleared after the try even when the UI update failed, so only the
                // first run of kind 26 can send the first-time broadcasts.
                context.getSharedPreferences("Mypref", 0).edit().putBoolean("first_time_app_launch", false).apply()
                return
            }
            27 -> {
                // Kind 27 scrolls so the row sits 120 pixels below the top, clamped at 0: a row at
                // top 80 scrolls to 0, one at 500 scrolls to 380.
                val scrollView = (target as SettingsCategoryActivity).findViewById<ScrollView>(2131362125)
                val row = argument as View
                if (scrollView != null) {
                    scrollView.smoothScrollTo(0, Math.max(0, row.top - 120))
                }
                row.setBackgroundResource(2131231270)
                // After the highlight background is set, the row runs ViewAnimationTask with kind
                // 8 after 1400 ms.
                row.postDelayed(ViewAnimationTask(row, 8), 1400L)
                return
            }
            28 -> {
                val activity = target as SettingsCategoryActivity
                // Opens the activity class given as argument.
                activity.startActivity(Intent(activity, argument as Class<*>))
                return
            }
            else -> {
                // Opens the page found for the entry's key, unless the page is finishing or no
                // intent is found for that key.
                val page = target as SettingsPage
                val key = (argument as SettingsEntry).key
                if (!page.isFinishing) {
                    val intent = SettingsSearchIndex.pageIntent(page, key)
                    if (intent != null) {
                        page.startActivity(intent)
                    }
                }
                return
            }
        }
    }
}
