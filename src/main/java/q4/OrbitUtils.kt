/*
 * Collects static helpers that the rest of the launcher calls directly: launching apps and the
 * launcher's own shortcuts, resolving theme colors and motion easing, building small styled views,
 * switching the wallpaper background mode, creating ViewModels and a WorkManager instance, and
 * writing length-framed fields into a Parcel. The launch path runs through launchAppShortcut,
 * which consults showAppLockIfNeeded and getLaunchActivityClassName and ends in fallbackLaunchApp
 * when the other routes fail. The parcel writers share one framing scheme: beginSizedField writes
 * a header and a size placeholder, the caller writes the payload, and finishSizedField must then
 * be called with the returned position to patch the size in. The trace check caches its reflected
 * lookup in companion fields shared by all callers.
 */
package q4

import android.animation.TimeInterpolator
import android.app.ActivityManager
import android.app.ActivityOptions
import android.app.WallpaperManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.LauncherApps
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Path
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.os.Trace
import android.os.UserHandle
import android.text.InputFilter
import android.text.method.TransformationMethod
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.PathParser
import com.google.android.material.resources.MaterialAttributes
import androidx.lifecycle.ViewModel
import androidx.work.Configuration
import androidx.work.impl.WorkDatabase
import androidx.work.impl.Processor
import androidx.work.impl.Scheduler
import androidx.work.impl.WorkLauncherImpl
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.background.greedy.GreedyScheduler
import androidx.work.impl.background.systemjob.SystemJobScheduler
import androidx.work.impl.constraints.trackers.Trackers
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.work.impl.background.systemjob.SystemJobService
import zennotec.launcher.evviro.services.ParallaxWallpaperService
import zennotec.launcher.evviro.ui.MainActivity
import zennotec.launcher.evviro.ui.SettingsPage
import zennotec.launcher.evviro.ui.activities.AppLockerPass
import zennotec.launcher.evviro.ui.activities.WallpaperContainerActivity
import app.animation.view.BackgroundPrefs
import app.backup.AppUtils
import app.home.HomeFragment2
import app.icon2.ContrastUtils
import app.icon2.IconColorStore
import app.icon.RunnableClickListener
import app.color2.OrbitUtils as ColorOrbitUtils
import app.launcher.recent.DeferredAction
import app.launcher.recent.OrbitUtils as RecentOrbitUtils
import app.launcher.recent.PopupMenuHelper
import app.wallpaper.StaticWallpaperStore
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.BitSet
import java.util.Collections

/**
 * Pairs the shared static helpers in the companion with a set of abstract hooks; none of the
 * companion's methods call the abstract members, so the helpers work without any subclass
 * instance.
 */
abstract class OrbitUtils {

    companion object {
        @JvmField
        var current: androidx.core.view.SoftwareKeyboardControllerCompat? = null

        /**
         * TRACE_TAG_APP value read by reflection on releases before API 29; only meaningful once
         * isTagEnabledMethod is non-null, since both are filled in the same step.
         */
        @JvmField
        var traceTagApp = 0L

        /**
         * Cached reflected Trace.isTagEnabled(long); null until the first pre-API-29 call of
         * isTraceEnabled, which then reuses it on every later call.
         */
        @JvmField
        var isTagEnabledMethod: Method? = null

        @JvmStatic
        fun isLightColor(color: Int): Boolean {
            // Fully transparent counts as not light; otherwise a relative luminance above 0.5
            // counts as light, e.g. opaque white (1.0) is light while mid grey 0xFF808080 (about
            // 0.22) is not.
            return color != Color.TRANSPARENT && ColorUtils.calculateLuminance(color) > 0.5
        }

        @JvmStatic
        fun isTraceEnabled(): Boolean {
            // API 29 and later expose Trace.isEnabled publicly; older releases go through the
            // hidden isTagEnabled by reflection.
            if (Build.VERSION.SDK_INT >= 29) {
                return Trace.isEnabled()
            } else {
                try {
                    // The field and method are looked up once and kept in the companion, so later
                    // calls only pay for the invoke.
                    if (Companion.isTagEnabledMethod == null) {
                        Companion.traceTagApp = Trace::class.java.getField("TRACE_TAG_APP").getLong(null)
                        Companion.isTagEnabledMethod = Trace::class.java.getMethod(
                            "isTagEnabled",
                            *arrayOf<Class<*>>(java.lang.Long.TYPE)
                        )
                    }
                    // The method is static, so the receiver is null; the tag is boxed to match the
                    // reflected long parameter.
                    return (Companion.isTagEnabledMethod!!.invoke(
                        null,
                        *arrayOf<Any>(java.lang.Long.valueOf(Companion.traceTagApp))
                    ) as Boolean?)!!
                } catch (e: Exception) {
                    // A failure thrown inside isTagEnabled itself is rethrown, unwrapped when it
                    // is already a RuntimeException, while lookup failures such as a missing field
                    // or method fall through and report tracing as disabled.
                    if (e is InvocationTargetException) {
                        val cause = e.cause
                        if (cause is RuntimeException) {
                            throw cause
                        } else {
                            throw RuntimeException(cause)
                        }
                    }
                    return false
                }
            }
        }

        @JvmStatic
        fun isFunctionCall(str: String, str2: String): Boolean {
            // True when str has the form name(...), e.g. ("path(M0,0 L1,1)", "path") matches while
            // "path" alone or "cubic-bezier(0,0,1,1" does not; only the prefix and the final
            // parenthesis are checked.
            return str.startsWith("$str2(") && str.endsWith(")")
        }

        @JvmStatic
        fun getLaunchActivityClassName(context: Context, pkg: String?): String? {
            try {
                // A null pkg throws on the !! inside the try and is swallowed like any other
                // failure, so the result is then null.
                val launchIntent = context.packageManager.getLaunchIntentForPackage(pkg!!)
                // Null is returned when the package has no launchable activity or the intent
                // carries no explicit component.
                if (launchIntent != null && launchIntent.component != null) {
                    return launchIntent.component!!.className
                }
            } catch (e: Exception) {
            }

            return null
        }

        @JvmStatic
        fun fallbackLaunchApp(context: Context, pkg: String?) {
            // Last-resort launch through the package's default launch intent; any exception,
            // including one from a null pkg, is only logged.
            try {
                val launchIntent = context.packageManager.getLaunchIntentForPackage(pkg!!)
                if (launchIntent != null) {
                    // NEW_TASK is needed because context may be a non-Activity context.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(launchIntent)
                } else {
                    // With no launch intent the user sees a short toast and no activity starts.
                    Toast.makeText(
                        context,
                        context.getString(2131951976),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: Exception) {
                Log.e("LaunchApp", "Fallback launch failed: " + e.message)
            }
        }

        /**
         * Resolves and starts an app's activity in stages: launcher pseudo-packages and the app
         * lock come first, then the target component is checked for enablement and swapped for
         * another launcher activity of the same package if needed, and finally it starts through
         * LauncherApps, then an explicit intent, then fallbackLaunchApp.
         */
        @JvmStatic
        fun launchAppShortcut(
            context: Context,
            pkg: String?,
            cls: String?,
            user: UserHandle?,
            view: View?
        ) {
            var cls = cls
            Log.e("launch_app", "$pkg  $cls")
            val z = ColorOrbitUtils.adaptiveIconsOn
            val menuPopup = PopupMenuHelper.menuPopup
            // A tap while the popup menu is open only dismisses the menu and launches nothing.
            if (menuPopup != null && menuPopup.isShowing()) {
                PopupMenuHelper.hideMenu()
                return
            }
            // Set before any later branch returns, so it is raised even when the launch is
            // redirected or ends in a toast.
            HomeFragment2.transitionPending = true
            // Reserved pseudo package names open launcher screens instead of another app.
            if ("orbit_settings_shortcut" == pkg) {
                val intent = Intent(context, SettingsPage::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                return
            }
            if ("orbit_diy_shortcut" == pkg) {
                val viewPager = MainActivity.viewPager
                if (viewPager != null) {
                    // Scrolls the pager to page index 2 with animation, then runs DeferredAction
                    // after 350 ms; Handler() binds to the calling thread's looper, so this path
                    // must run on a looper thread.
                    viewPager.setCurrentItem(2, true)
                    Handler().postDelayed(DeferredAction(context, 1), 350)
                }
                return
            }
            // A locked app opens the password screen instead and the launch stops here.
            if (Companion.showAppLockIfNeeded(context, pkg)) {
                return
            }
            var user = user
            // Without a user, the launch targets the calling process's own profile.
            if (user == null) {
                user = android.os.Process.myUserHandle()
            }
            // An empty or missing class name is replaced by the package's launch activity; if that
            // also yields nothing, the default launch intent is tried.
            if (cls == null || cls.isEmpty()) {
                cls = Companion.getLaunchActivityClassName(context, pkg)
            }
            if (cls == null) {
                Companion.fallbackLaunchApp(context, pkg)
                return
            }
            var componentName = ComponentName(pkg!!, cls)
            var rect: Rect? = null
            var z2 = false
            var checkedByLauncherApps = false
            // z2 records whether the chosen component is enabled; LauncherApps answers per user
            // profile, and checkedByLauncherApps tells whether that check actually ran.
            try {
                val launcherApps = context.getSystemService("launcherapps") as LauncherApps?
                if (launcherApps != null && user != null) {
                    z2 = launcherApps.isActivityEnabled(componentName, user)
                    checkedByLauncherApps = true
                }
            } catch (e: Exception) {
            }
            // PackageManager fallback: states 2 and 3 are COMPONENT_ENABLED_STATE_DISABLED and
            // DISABLED_USER; default, enabled and disabled-until-used all count as enabled here.
            if (!checkedByLauncherApps) {
                z2 = try {
                    val componentEnabledSetting = context.packageManager.getComponentEnabledSetting(componentName)
                    componentEnabledSetting != 2 && componentEnabledSetting != 3
                } catch (e2: Exception) {
                    false
                }
            }
            // The requested component is disabled, so another launchable activity of the same
            // package is sought, first as the first entry of LauncherApps' activity list for this
            // user.
            if (!z2) {
                var componentName2: ComponentName? = null
                var found = false
                try {
                    val launcherApps2 = context.getSystemService("launcherapps") as LauncherApps?
                    if (launcherApps2 != null && user != null) {
                        val activityList = launcherApps2.getActivityList(pkg, user)
                        if (activityList != null && !activityList.isEmpty()) {
                            componentName2 = activityList.get(0).getComponentName()
                            found = true
                        }
                    }
                } catch (e3: Exception) {
                }
                // When LauncherApps offers nothing, the package's launch intent supplies the
                // replacement.
                if (!found) {
                    val launchActivityClassName = Companion.getLaunchActivityClassName(context, pkg)
                    componentName2 = if (launchActivityClassName == null) {
                        null
                    } else {
                        ComponentName(pkg, launchActivityClassName)
                    }
                }
                // No alternative, or one equal to the disabled component, ends in a toast whose
                // message depends on whether the whole application is disabled.
                if (componentName2 == null || componentName2 == componentName) {
                    var disabled = false
                    try {
                        // If the application info cannot be read, the message treats the app as
                        // not disabled.
                        disabled = !context.packageManager.getApplicationInfo(pkg, 0).enabled
                    } catch (e4: Exception) {
                    }
                    Toast.makeText(
                        context,
                        context.getString(if (disabled) 2131951709 else 2131951976),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                componentName2.className
                componentName = componentName2
            }
            if (user != null) {
                try {
                    val launcherApps3 = context.getSystemService("launcherapps") as LauncherApps?
                    if (launcherApps3 != null && launcherApps3.isActivityEnabled(componentName, user)) {
                        var bundle: Bundle? = null
                        if (view != null) {
                            // The source bounds are the view's on-screen rectangle, e.g. a 120x140
                            // view at (40, 300) gives Rect(40, 300, 160, 440); the clip reveal
                            // grows from the view's own measured area.
                            val iArr = IntArray(2)
                            view.getLocationOnScreen(iArr)
                            rect = Rect(iArr[0], iArr[1], iArr[0] + view.getWidth(), iArr[1] + view.getHeight())
                            bundle = ActivityOptions.makeClipRevealAnimation(
                                view,
                                0,
                                0,
                                view.getMeasuredWidth(),
                                view.getMeasuredHeight()
                            ).toBundle()
                        }
                        launcherApps3.startMainActivity(componentName, user, rect, bundle)
                        return
                    }
                    Toast.makeText(
                        context,
                        context.getString(2131951976),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                } catch (e6: Exception) {
                    // Only an exception in the LauncherApps path falls through to the explicit
                    // intent below.
                    Log.e("LaunchApp", "Failed to launch via LauncherApps: " + e6.message)
                }
            }
            try {
                val intent2 = Intent(Intent.ACTION_MAIN)
                intent2.addCategory(Intent.CATEGORY_LAUNCHER)
                intent2.setComponent(componentName)
                // RESET_TASK_IF_NEEDED lets the system reset the app's existing task the way a
                // home-screen launch does.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                context.startActivity(intent2)
            } catch (e7: Exception) {
                // If even the explicit intent fails, the default launch intent is the final
                // attempt.
                Companion.fallbackLaunchApp(context, pkg)
            }
        }

        @JvmStatic
        fun blendColorWithAlpha(alpha: Float, color1: Int, color2: Int): Int {
            // Scales color2's own alpha by the factor and composites it over color1, e.g. alpha
            // 0.5 with opaque color2 gives alpha round(127.5) = 128 before compositing; alpha 0
            // yields color1.
            return ColorUtils.compositeColors(
                ColorUtils.setAlphaComponent(
                    color2,
                    Math.round(alpha * Color.alpha(color2))
                ), color1
            )
        }

        @JvmStatic
        fun toSingletonList(obj: Any?): List<Any?> {
            // Immutable one-element list; a null element is allowed.
            return Collections.singletonList<Any?>(obj)
        }

        @JvmStatic
        fun getThemeIntOr(context: Context, attr: Int, defValue: Int): Int {
            val resolveThemeAttr = MaterialAttributes.resolve(context, attr)
            // Only a decimal integer value (TypedValue type 16, TYPE_INT_DEC) is returned; a
            // missing attribute or any other type, including hex integers, yields defValue.
            return if (resolveThemeAttr != null && resolveThemeAttr.type == 16) resolveThemeAttr.data else defValue
        }

        /**
         * Turns a motion-easing theme attribute into an interpolator: a missing attribute gives
         * defEasing, strings of the form cubic-bezier(...) or path(...) become a PathInterpolator,
         * and other strings are loaded as an interpolator resource by resourceId.
         */
        @JvmStatic
        fun resolveMotionEasing(context: Context, easingAttr: Int, defEasing: Interpolator): TimeInterpolator {
            val typedValue = TypedValue()
            // resolveRefs is true, so references are followed to the final value before the type
            // check.
            if (!context.theme.resolveAttribute(easingAttr, typedValue, true)) {
                return defEasing
            }
            // Type 3 is TYPE_STRING; any other type is rejected here.
            if (typedValue.type != 3) {
                throw IllegalArgumentException(
                    "Motion easing theme attribute must be an @interpolator "
                            + "resource for ?attr/motionEasing*Interpolator attributes or a string for ?attr/"
                            + "motionEasing* attributes."
                )
            }
            val stringCompat = "${typedValue.string}"
            if (Companion.isFunctionCall(stringCompat, "cubic-bezier") || Companion.isFunctionCall(
                    stringCompat,
                    "path"
                )
            ) {
                return if (Companion.isFunctionCall(stringCompat, "cubic-bezier")) {
                    // Strips "cubic-bezier(" and the final ")", e.g. "cubic-bezier(0.4,0,0.2,1)"
                    // yields ["0.4","0","0.2","1"]; dropLastWhile removes only trailing empty
                    // parts, so a trailing comma does not count as a fifth value.
                    val split = stringCompat.substring("cubic-bezier".length + 1, stringCompat.length - 1).split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (split.size != 4) {
                        throw IllegalArgumentException(
                            "Motion easing theme attribute must have 4 control "
                                    + "points if using bezier curve format; instead got: "
                                    + split.size
                        )
                    }
                    // Arguments are x1, y1, x2, y2 in order, and each must lie in 0..1 or
                    // parseControlPoint throws.
                    PathInterpolator(
                        Companion.parseControlPoint(split, 0),
                        Companion.parseControlPoint(split, 1),
                        Companion.parseControlPoint(split, 2),
                        Companion.parseControlPoint(split, 3)
                    )
                } else if (Companion.isFunctionCall(stringCompat, "path")) {
                    // The text between "path(" and the final ")" is SVG path data, e.g. "M0,0
                    // C0.2,0 0,1 1,1".
                    val substring = stringCompat.substring("path".length + 1, stringCompat.length - 1)
                    val path = Path()
                    val parsePathData = PathParser.createNodesFromPathData(substring)
                    // Conversion errors are rethrown with the offending path text in the message;
                    // PathInterpolator itself rejects paths that do not start at 0,0 and end at
                    // 1,1.
                    try {
                        PathParser.PathDataNode.nodesToPath(parsePathData, path)
                    } catch (e: RuntimeException) {
                        throw RuntimeException("Error in parsing $substring", e)
                    }
                    PathInterpolator(path)
                } else {
                    throw IllegalArgumentException("Invalid motion easing type: $stringCompat")
                }
            } else {
                // Strings in neither function form are treated as an interpolator resource
                // reference.
                return AnimationUtils.loadInterpolator(context, typedValue.resourceId)
            }
        }

        @JvmStatic
        fun findThemeIndex(context: Context?, theme: String?): Int {
            // context must be non-null or the !! throws; -1 marks no stored color, so a stored
            // opaque white, which is also -1, takes the fallback path too.
            val colorDefault = IconColorStore.getInstance(context!!).getColor(theme)
            if (colorDefault != -1) {
                return colorDefault
            }
            val cache = ContrastUtils.cache
            // Fallback is ContrastUtils.readableColor applied to ColorOrbitUtils.getColor2.
            return ContrastUtils.readableColor(context, ColorOrbitUtils.getColor2(context))
        }

        /**
         * Opens the system picker for the given live wallpaper component; before that it seeds the
         * two color files only when they are missing or empty, so existing saved colors are not
         * overwritten here.
         */
        @JvmStatic
        fun setLiveWallpaper(context: Context?, cn: ComponentName?) {
            val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, cn)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // context must be non-null; activities start from the application context, which is
            // why NEW_TASK is added to both intents.
            val appContext = context!!.applicationContext

            val adaptive = ColorOrbitUtils.adaptiveIconsOn
            if (!AppUtils.hasNonEmptyFile(appContext, "aurora_theme_colors")) {
                ColorOrbitUtils.saveAuroraColors(appContext)
            }
            if (!AppUtils.hasNonEmptyFile(appContext, "neural_accent_color")) {
                AppUtils.writeIntLines(
                    appContext,
                    "neural_accent_color",
                    ColorOrbitUtils.getColor1(appContext)
                )
            }
            try {
                appContext.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // No system live wallpaper picker: open the in-app wallpaper screen on tab 1 instead.
                val fallback = Intent(appContext, WallpaperContainerActivity::class.java)
                fallback.putExtra("start_tab", 1)
                fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                appContext.startActivity(fallback)
                Toast.makeText(appContext, 2131952775, Toast.LENGTH_LONG).show()
            }
        }

        /**
         * Switches the home background to mode 2 with the two style flags and clears the static
         * wallpaper and background style; the broadcast comes last so receivers see the values
         * already written by apply(), which updates the in-memory preferences at once.
         */
        @JvmStatic
        fun applyBackgroundPrefs(context: Context, isOnDark: Boolean, isAuroraOnDark: Boolean) {
            ColorOrbitUtils.setWallpaperBackground(context, true)
            context.getSharedPreferences("orbit_background_prefs", Context.MODE_PRIVATE).edit()
                .putInt("key_background_mode", 2)
                .putBoolean("key_neural_background", isOnDark)
                .putBoolean("key_aurora_background", isAuroraOnDark)
                .apply()
            BackgroundPrefs.getInstance(context).setBgStyle(0)
            StaticWallpaperStore.deactivate(context)
            RecentOrbitUtils.sendMainActivityChangesBroadcast(context)
        }
        /**
         * A null value writes nothing, not even a header, so a reader sees the field as absent;
         * otherwise the bundle is framed by beginSizedField and finishSizedField.
         */
        @JvmStatic
        fun writeBundle(dest: Parcel, position: Int, value: Bundle?) {
            if (value == null) {
                return
            }
            val startPos = beginSizedField(dest, position)
            dest.writeBundle(value)
            finishSizedField(dest, startPos)
        }
        /**
         * Trace.beginSection rejects names longer than 127 characters, so longer names are cut to
         * their first 127.
         */
        @JvmStatic
        fun beginTrace(className: String) {
            Trace.beginSection(if (className.length > 127) className.substring(0, 127) else className)
        }
        /**
         * Same framing as writeBundle: nothing for null, else header, binder, then the patched
         * size.
         */
        @JvmStatic
        fun writeStrongBinder(dest: Parcel, position: Int, value: IBinder?) {
            if (value == null) {
                return
            }
            val startPos = beginSizedField(dest, position)
            dest.writeStrongBinder(value)
            finishSizedField(dest, startPos)
        }
        @JvmStatic
        fun <E> markComplete(t: MutableList<E>): List<E> {
            // A read-only copy of the built list; an empty one collapses to the shared empty list.
            return t.toList()
        }
        /**
         * Framed parcelable; caps is passed unchanged as the writeToParcel flags.
         */
        @JvmStatic
        fun writeParcelable(dest: Parcel, position: Int, value: Parcelable?, caps: Int) {
            if (value == null) {
                return
            }
            val startPos = beginSizedField(dest, position)
            value.writeToParcel(dest, caps)
            finishSizedField(dest, startPos)
        }
        /**
         * Builds a 48dp-high rounded text button: 12dp corners, an optional stroke at least 1px
         * wide that is skipped when strokeColor is transparent, 20dp side padding, a 104dp minimum
         * width and a ripple tinted with textColor at alpha 51 of 255, about 20 percent; the
         * height only applies as given inside a LinearLayout parent.
         */
        @JvmStatic
        fun createPillButton(context: Context, str: String, fillColor: Int, strokeColor: Int, textColor: Int, action: Runnable): TextView {
            val drawable = GradientDrawable()
            drawable.cornerRadius = Companion.dpToPx(context, 12f).toFloat()
            drawable.setColor(fillColor)
            if (strokeColor != Color.TRANSPARENT) {
                drawable.setStroke(Math.max(1, Companion.dpToPx(context, 1f)), strokeColor)
            }
            val textView = TextView(context)
            textView.text = str
            textView.gravity = Gravity.CENTER
            textView.setTextColor(textColor)
            textView.typeface = ColorOrbitUtils.getAppTypeface(context)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            textView.isAllCaps = false
            textView.maxLines = 1
            textView.minWidth = Companion.dpToPx(context, 104f)
            val dpToPx = Companion.dpToPx(context, 20f)
            textView.setPadding(dpToPx, 0, dpToPx, 0)
            textView.background = RippleDrawable(
                ColorStateList.valueOf(ColorUtils.setAlphaComponent(textColor, 51)),
                drawable,
                null
            )
            textView.setOnClickListener(RunnableClickListener(0, action))
            textView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                Companion.dpToPx(context, 48f)
            )
            return textView
        }
        /**
         * A null string is omitted entirely rather than written as a null marker.
         */
        @JvmStatic
        fun writeString(dest: Parcel, position: Int, value: String?) {
            if (value == null) {
                return
            }
            val startPos = beginSizedField(dest, position)
            dest.writeString(value)
            finishSizedField(dest, startPos)
        }
        /**
         * Inside the frame: the element count, then per element either 0 for null or the element's
         * byte size followed by its data; a null array writes nothing.
         */
        @JvmStatic
        fun writeParcelableArray(dest: Parcel, position: Int, value: Array<Parcelable?>?, caps: Int) {
            if (value == null) {
                return
            }
            val startPos = beginSizedField(dest, position)
            val len = value.size
            dest.writeInt(len)
            for (item in value) {
                if (item == null) {
                    dest.writeInt(0)
                } else {
                    // The 1 is a placeholder, overwritten with the item's size once it is written.
                    val sizePos = dest.dataPosition()
                    dest.writeInt(1)
                    val itemStart = dest.dataPosition()
                    item.writeToParcel(dest, caps)
                    val itemEnd = dest.dataPosition()
                    // Jumps back to the placeholder and stores the measured size, e.g. an item
                    // spanning positions 200 to 248 stores 48, then resumes after the item.
                    dest.setDataPosition(sizePos)
                    dest.writeInt(itemEnd - itemStart)
                    dest.setDataPosition(itemEnd)
                }
            }
            finishSizedField(dest, startPos)
        }
        @JvmStatic
        fun writeIntPair(dest: Parcel, x: Int, y: Int) {
            // Packs x into the low 16 bits and y into the high 16, e.g. x=5, y=2 gives 5 or 131072
            // = 131077; x must fit in 16 bits or its upper bits merge with y's.
            dest.writeInt(x or (y shl 16))
        }
        @JvmStatic
        fun decodeZigZagInt(value: Int): Int {
            // ZigZag decoding: even inputs map to non-negative numbers and odd ones to negatives,
            // e.g. 4 -> 2, 1 -> -1, 3 -> -2; ushr keeps the sign bit from spreading.
            return -(value and 1) xor (value ushr 1)
        }
        /**
         * Returns the position just after the size placeholder, and that exact value must be
         * passed to finishSizedField once the payload is written; fieldId is ORed into the low 16
         * bits, so it is expected to fit there.
         */
        @JvmStatic
        fun beginSizedField(dest: Parcel, fieldId: Int): Int {
            // Field header with the 0xffff size marker, then a size placeholder.
            dest.writeInt(fieldId or 0xffff0000.toInt())
            dest.writeInt(0)
            return dest.dataPosition()
        }
        @JvmStatic
        fun decodeZigZagLong(value: Long): Long {
            // Long form of decodeZigZagInt, e.g. 5L -> -3L.
            return -(value and 1L) xor (value ushr 1)
        }
        @JvmStatic
        fun checkNotNull(obj: Any?, message: String) {
            if (obj == null) {
                throw NullPointerException(message)
            }
        }
        /**
         * The size slot is the 4 bytes just before startPos and the stored size counts payload
         * bytes only, e.g. startPos 104 and end 140 writes 36 at 100, then the position returns to
         * 140 so writing continues after the field.
         */
        @JvmStatic
        fun finishSizedField(dest: Parcel, startPos: Int) {
            val endPos = dest.dataPosition()
            dest.setDataPosition(startPos - 4)
            dest.writeInt(endPos - startPos)
            dest.setDataPosition(endPos)
        }
        /**
         * Requires a no-argument constructor reachable by reflection; a missing, abstract or
         * inaccessible constructor surfaces as a RuntimeException naming the class.
         */
        @JvmStatic
        fun createViewModel(cls: Class<out ViewModel?>): ViewModel {
            try {
                return cls.getDeclaredConstructor().newInstance() as ViewModel
            } catch (e: NoSuchMethodException) {
                throw RuntimeException("Cannot create an instance of $cls", e)
            } catch (e: InstantiationException) {
                throw RuntimeException("Cannot create an instance of $cls", e)
            } catch (e: IllegalAccessException) {
                throw RuntimeException("Cannot create an instance of $cls", e)
            }
        }
        /**
         * Assembles a WorkManagerImpl by hand from the configuration; construction follows the
         * dependencies, since the processor needs the database and the greedy scheduler needs the
         * trackers, processor and executor.
         */
        @JvmStatic
        fun createWorkDatabase(context: Context, application: Configuration): WorkManagerImpl {
            val applicationContext = context.applicationContext
            // Work runs on a serial task executor over the configuration's task executor.
            val taskExecutor = WorkManagerTaskExecutor(application.taskExecutor)
            // A boolean resource decides whether the work database is kept in memory.
            val useInMemoryDatabase = context.resources.getBoolean(2131034137)

            val database = WorkDatabase.create(applicationContext, taskExecutor.serialTaskExecutor, application.clock, useInMemoryDatabase)

            val trackers = Trackers(applicationContext, taskExecutor)

            val processor = Processor(applicationContext, application, taskExecutor, database)

            // The job scheduler runs work in the background; the greedy scheduler runs work whose
            // constraints are met while the process lives.
            val schedulers = listOf<Scheduler>(
                SystemJobScheduler(applicationContext, database, application),
                GreedyScheduler(applicationContext, application, trackers, processor, WorkLauncherImpl(processor, taskExecutor), taskExecutor)
            )
            return WorkManagerImpl(applicationContext, application, taskExecutor, database, schedulers, processor, trackers)
        }

        @JvmStatic
        fun dpToPx(context: Context, dp: Float): Int {
            // Rounds to the nearest pixel, e.g. 12dp at density 2.625 is 31.5, which rounds to 32.
            return Math.round(dp * context.resources.displayMetrics.density)
        }

        /**
         * The fill is strokeColor at alpha 20 of 255, and the stroke is strokeColor with the
         * fillColor argument used as its alpha, which setAlphaComponent requires to be in 0..255.
         */
        @JvmStatic
        fun createOutlinedBackground(context: Context, strokeColor: Int, fillColor: Int): GradientDrawable {
            val drawable = GradientDrawable()
            drawable.cornerRadius = Companion.dpToPx(context, 14f).toFloat()
            drawable.setColor(ColorUtils.setAlphaComponent(strokeColor, 20))
            drawable.setStroke(Math.max(1, Companion.dpToPx(context, 1f)), ColorUtils.setAlphaComponent(strokeColor, fillColor))
            return drawable
        }

        /**
         * One-shot check that reads and clears the parallax flag before verifying the wallpaper,
         * so the flag is consumed even when the method then returns false; true comes only after
         * switching to background mode 2 for this app's parallax wallpaper.
         */
        @JvmStatic
        fun checkParallaxUnlock(activity: Context): Boolean {
            val prefs = activity.getSharedPreferences("orbit_parallax_unlocks", Context.MODE_PRIVATE)
            if (!prefs.getBoolean("parallax_set_flag", false)) return false
            prefs.edit().putBoolean("parallax_set_flag", false).apply()
            try {
                val wallpaperManager = WallpaperManager.getInstance(activity)
                val info = wallpaperManager.wallpaperInfo
                // Only apply when this app's parallax live wallpaper is the active one.
                if (info == null ||
                    ParallaxWallpaperService::class.java.name != info.serviceName ||
                    activity.packageName != info.packageName
                ) return false
            } catch (e: Exception) {
                return false
            }
            // Same background switch as applyBackgroundPrefs, except the mode is saved through
            // MainActivity.saveBackgroundMode and the style flags are left untouched.
            ColorOrbitUtils.setWallpaperBackground(activity, true)
            MainActivity.saveBackgroundMode(activity, 2)
            StaticWallpaperStore.deactivate(activity)
            RecentOrbitUtils.sendMainActivityChangesBroadcast(activity)
            return true
        }

        /**
         * Returns true when pkg is on the app lock list and the password screen was started, which
         * tells callers to stop their own launch; null inputs mean no lock.
         */
        @JvmStatic
        fun showAppLockIfNeeded(activity: Context?, pkg: String?): Boolean {
            if (activity == null || pkg == null) return false
            val lockedApps = ColorOrbitUtils.getAppLockerList(activity)
            if (lockedApps.contains(pkg)) {
                val intent = Intent(activity, AppLockerPass::class.java)
                intent.putExtra("package_name", pkg)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
                return true
            }
            return false
        }

        /**
         * A resource reference is resolved to its color through the context; otherwise the raw
         * data is the color, and an unresolved attribute yields defValue.
         */
        @JvmStatic
        fun getThemeColorOr(context: Context, attr: Int, defValue: Int): Int {
            val resolved = MaterialAttributes.resolve(context, attr)
            val baseColor = resolved?.let {
                if (it.resourceId != 0) context.getColor(it.resourceId) else it.data
            }

            return baseColor ?: defValue
        }

        /**
         * Like getThemeColorOr but without a default: resolveTypedValueOrThrow fails when the
         * attribute is missing, and the view's canonical class name is passed along for that case.
         */
        @JvmStatic
        fun getViewThemeColor(view: View, resId: Int): Int {
            val context = view.context
            val themeEntry = MaterialAttributes.resolveTypedValueOrThrow(
                view.context,
                resId,
                view.javaClass.canonicalName
            )
            return if (themeEntry.resourceId != 0) context.getColor(themeEntry.resourceId) else themeEntry.data
        }
        /**
         * A null or non-numeric entry throws, and a value outside 0..1 such as 1.2 is rejected
         * with the parsed number in the message.
         */
        @JvmStatic
        fun parseControlPoint(matcher: Array<out String?>, index: Int): Float {
            val parsed = matcher[index]!!.toFloat()
            if (parsed < 0f || parsed > 1f) {
                throw IllegalArgumentException("Motion easing control point value must be between 0 and 1; instead " + "got: " + parsed)
            }
            return parsed
        }
    }

    /**
     * Abstract hooks that each concrete subclass implements; the companion's helpers never call
     * them.
     */
    abstract fun isEnabledState(): Boolean

    abstract fun applyTranslation(view: View, translation: Float): Boolean

    abstract fun setActiveState(activeState: Boolean)

    abstract fun wrapTransformation(transformationMethod: TransformationMethod): TransformationMethod

    abstract fun setVisibleState(visibleState: Boolean)

    abstract fun getMinimumSize(): Int

    abstract fun applyMargins(marginLayoutParams: ViewGroup.MarginLayoutParams, start: Int, end: Int)

    abstract fun getMarginEnd(marginLayoutParams: ViewGroup.MarginLayoutParams): Int

    abstract fun isInBounds(x: Float, y: Float): Boolean

    abstract fun getRowCount(): Int

    abstract fun applyStartMargin(marginLayoutParams: ViewGroup.MarginLayoutParams, start: Int)

    abstract fun shouldSnap(offset: Float): Boolean

    abstract fun isViewScrollable(view: View): Boolean

    abstract fun getFractionForIndex(index: Int): Float

    abstract fun getOrientation(): Int

    abstract fun getScrollRange(coordinatorLayout: CoordinatorLayout): Int

    abstract fun getTargetIndex(view: View): Int

    abstract fun applyInputFilters(inputFilterArr: Array<InputFilter>): Array<InputFilter>

    abstract fun getMarginOffset(marginLayoutParams: ViewGroup.MarginLayoutParams): Int

    abstract fun getAlignmentMode(): Int

    abstract fun getLayoutCount(): Int
}
