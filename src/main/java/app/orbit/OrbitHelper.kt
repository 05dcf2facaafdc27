/*
 * Gathers an abstract set of drag callbacks and a companion of static helpers that share
 * process-wide state through @JvmField fields. The main flow is showPopupMenu. It works out a
 * screen anchor from the slot's button and dismisses any popup still held in activePopup. It then
 * builds one row per action, measures the column, places it beside the button, clamps it to the
 * screen, shows it and animates it in. The other helpers are self-contained: analytics logging,
 * badge counts, window flags, reflection lookups, hashing, thread pool sizing and messaging
 * delegation, each reading its inputs from the context or the preferences it is given.
 */
package app.orbit

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.os.UserHandle
import android.util.Log
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import zennotec.launcher.evviro.R
import zennotec.launcher.evviro.ui.IconStudioActivity
import zennotec.launcher.evviro.ui.MainActivity
import zennotec.launcher.evviro.ui.pages.SlotChromeView

import app.backup.DeferredAction2
import app.badge2.BadgeCounter
import app.badge2.PackageRepository
import app.badge2.TrialManager
import app.color2.OrbitUtils
import app.home.ActionClickListener2
import app.icons.IconBadge
import app.launcher.util.ThreadFactory2
import app.solvania.PopupDismissListener
import app.solvania.RoundedEdgeLayout
import app.solvania.ScreenMetrics
import app.solvania.SlotAction

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging

import kotlin.reflect.KClassifier
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.jvm.internal.ClassReference

import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Subclasses must pick the view that may be captured and clamp each proposed left or top. Both
 * drag ranges report 0 unless they are overridden.
 */
abstract class OrbitHelper {
    abstract fun clampVertical(view: View?, top: Int): Int
    abstract fun tryCaptureView(view: View?, pointerId: Int): Boolean
    abstract fun onDragStateChanged(state: Int)
    abstract fun onViewReleased(view: View?, x: Float, y: Float)
    abstract fun clampHorizontal(view: View?, left: Int): Int
    abstract fun onViewPositionChanged(view: View?, left: Int, top: Int)

    open fun getHorizontalDragRange(view: View?): Int {
        return 0
    }

    open val verticalDragRange: Int get() {
        return 0
    }

    /**
     * Does nothing by default, so a subclass overrides it only when it must react to a capture.
     */
    open fun onViewCaptured(view: View?, pointerId: Int) {
    }

    companion object {
        @JvmField
        var lastDismissTime: Long = 0
        @JvmField
        var enabled: Boolean = false
        /**
         * Holds the popup last shown by showPopupMenu, so the next call can dismiss it before
         * opening another.
         */
        @JvmField
        var activePopup: PopupWindow? = null
        @JvmStatic
        fun toYesNo(value: Boolean): String {
            return if (value) "yes" else "no"
        }

        /**
         * Returns true when the strings are equal, or when current is wrapped in exactly one outer
         * pair of parentheses whose trimmed inside equals other. For example, "( ab )" against
         * "ab" passes, but "((a))" against "a" fails because only one pair is stripped. An empty
         * current matches only an empty other.
         */
        fun matchesParenthesized(current: String, other: String?): Boolean {
            if (current == other) {
                return true
            }
            if (current.length == 0) {
                return false
            }
            var depth: Int = 0
            var i: Int = 0
            var idx: Int = 0
            while (true) {
                if (i >= current.length) {
                    break
                }
                val ch: Char = current.get(i)
                val nextIdx: Int = idx + 1
                // Only the first character is tested here, so any text not starting with '(' fails
                // at once.
                if (idx == 0 && ch != '(') {
                    return false
                }
                if (ch == '(') {
                    depth++
                } else if (ch == ')') {
                    depth--
                    if (depth == 0 && nextIdx != current.length) {
                        return false
                    }
                }
                i++
                idx = nextIdx
            }
            // A nonzero depth means unbalanced text, such as "(a" ending at depth 1.
            if (depth != 0) {
                return false
            }
            val inner: String = current.substring(1, current.length - 1)
            val trimmed: String = inner.trim()
            return trimmed == other
        }

        /**
         * Tests only bit 15. For example, 0x8001 gives true and 0x7FFF gives false.
         */
        @JvmStatic
        fun hasFlag(flags: Int): Boolean {
            return (flags and 0x8000) != 0
        }

        /**
         * Maps 0 to 1, 1 to 2 and 2 to 3. Any other value, negatives included, falls back to 1.
         */
        fun decodeEnum(value: Int): Int {
            for (entry in intArrayOf(1, 2, 3)) {
                val ordinal: Int = entry - 1
                if (ordinal == value) {
                    return entry
                }
            }
            return 1
        }

        /**
         * Each product is computed in Long and truncated to Int, which equals 32-bit wrapping
         * multiplication. Zero stays zero through every step.
         */
        fun mixHash(value: Int): Int {
            val k: Int = (value * -862048943L).toInt()
            val scrambled: Int = Integer.rotateLeft(k, 15)
            return (scrambled * 461845907L).toInt()
        }

        /**
         * Checks only the first count entries and throws with the index of the first null. A count
         * of zero or less checks nothing, and a count above items.size fails with an index error
         * once it passes the array end.
         */
        fun requireNonNullElements(count: Int, items: Array<Any?>) {
            for (i in 0 until count) {
                if (items.get(i) == null) {
                    throw NullPointerException("at index " + i)
                }
            }
        }

        @JvmStatic
        fun showPopupMenu(activity: androidx.fragment.app.FragmentActivity, view: SlotChromeView, actions: MutableList<SlotAction>) {
            // Filled with the anchor's screen coordinates by whichever branch below applies.
            val anchorXY: IntArray = intArrayOf(0, 0)

            // Anchor to the popup anchor's button centre when there is one, else to the centre of the button
            val pos = view.rail
            if (pos != null) {
                val loc: IntArray = intArrayOf(0, 0)
                pos.getLocationOnScreen(loc)
                anchorXY[0] = loc[0] + Math.round(pos.buttonCentreX)
                anchorXY[1] = loc[1] + Math.round(pos.buttonCentreY)
            } else {
                // Falls back to the image, then to the container. With neither one, no popup is
                // shown.
                val btn: View? = view.buttonImage ?: view.buttonContainer
                if (btn == null) {
                    return
                }
                val btnLoc: IntArray = intArrayOf(0, 0)
                btn.getLocationOnScreen(btnLoc)
                // Adds half the scaled size to the view's screen position. For example, a width of
                // 100 at scaleX 0.5 adds 25.
                anchorXY[0] = btnLoc[0] + Math.round(btn.getWidth() * btn.scaleX / 2f)
                anchorXY[1] = btnLoc[1] + Math.round(btn.getHeight() * btn.scaleY / 2f)
            }

            // This return and the one above both happen before the previous popup is dismissed, so
            // a call that gives up leaves any open menu untouched.
            val role = view.role
            if (role == null) {
                return
            }

            val prev: PopupWindow? = activePopup
            if (prev != null && (prev as PopupWindow).isShowing()) {
                (prev as PopupWindow).dismiss()
            }

            OrbitUtils.hideKeyboard(activity)

            val screenW: Int = activity.getResources().getDisplayMetrics().widthPixels
            val screenH: Int = activity.getResources().getDisplayMetrics().heightPixels
            val density: Float = activity.getResources().getDisplayMetrics().density

            val rootView: RoundedEdgeLayout = RoundedEdgeLayout(activity)
            // Takes 52% of the screen width, e.g. 1080 becomes 561.
            val popupW: Int = screenW * 52 / 100
            // When the resource is positive, the width is capped at 200dp and kept 10dp inside
            // each side of the available width, with a floor of 1px. For example, at density 3
            // with 1080px available this gives min(600, 1020) = 600.
            val contentW: Int = if (ScreenMetrics.readFloatResource(activity, R.dimen.keyboard_reduction_factor) > 0f) {
                val availW: Int = ScreenMetrics.getAvailableWidth(activity)
                Math.min(Math.round(200f * density), Math.max(1, availW - Math.round(10f * 2 * density)))
            } else {
                popupW
            }
            val isLeft: Boolean = role.facesLeft()

            // A height of -2 lets the popup take the height of its content. The last argument
            // makes the popup focusable.
            val popup: PopupWindow = PopupWindow(rootView, contentW, -2, true)

            val rows: MutableList<View> = ArrayList(actions.size)
            for (action: SlotAction in actions) {
                val row: View
                // An action with animated set becomes a thin divider instead of an inflated row.
                // The divider is at least 1px tall and has 12dp side and 4dp vertical margins.
                if (action.animated) {
                    val separator: View = View(activity)
                    val sepLp: LinearLayout.LayoutParams = LinearLayout.LayoutParams(-1, Math.max(1, Math.round(density)))
                    val hPad: Int = Math.round(12f * density)
                    val vPad: Int = Math.round(4f * density)
                    sepLp.setMargins(hPad, vPad, hPad, vPad)
                    separator.setLayoutParams(sepLp)
                    separator.setBackgroundColor(Color.parseColor("#33efefef"))
                    row = separator
                } else {
                    val inflater: LayoutInflater = LayoutInflater.from(activity)
                    // The row is inflated without a parent, so the 46dp-high params set next are
                    // its only layout params.
                    val action_row: LinearLayout = inflater.inflate(R.layout.action_row, null as ViewGroup?) as LinearLayout
                    val lp: LinearLayout.LayoutParams = LinearLayout.LayoutParams(-1, Math.round(46f * density))
                    action_row.setLayoutParams(lp)

                    // These non-null assertions throw if the row layout lacks either id.
                    val icon: ImageView = action_row.findViewById<ImageView>(R.id.action_icon)!!
                    val text: TextView = action_row.findViewById<TextView>(R.id.action_text)!!

                    icon.setImageDrawable(activity.getResources().getDrawable(action.primary, null))
                    text.setText(action.secondary)
                    text.setTypeface(OrbitUtils.getAppTypeface(activity))
                    row = action_row
                }
                rootView.addView(row)
                rows.add(row)
                val onDone: Runnable? = action.onDone
                // Rows without onDone, dividers included, get no click listener.
                if (onDone != null) {
                    row.setOnClickListener(ActionClickListener2(popup, 15, onDone))
                }
            }

            // The column is measured before showing, at the exact content width and at most the
            // screen height, so measuredH can centre it on the anchor.
            rootView.measure(
                View.MeasureSpec.makeMeasureSpec(contentW, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screenH, View.MeasureSpec.AT_MOST)
            )
            val measuredH: Int = rootView.getMeasuredHeight()

            val margin: Float = 10f * density
            // The gap keeps the popup's near edge 10dp clear of the button's edge rather than its
            // centre.
            val gap: Float = margin + view.buttonRadiusPx

            val targetX: Int
            // A left-facing popup ends gap pixels left of the anchor, and otherwise starts gap
            // pixels right of it. For example, at density 3 with anchor x 900, radius 60 and width
            // 600, the gap is 90, so targetX = 900-90-600 = 210. That lies within the clamp range
            // of 30 to 450.
            if (isLeft) {
                targetX = Math.round(anchorXY[0] - gap - contentW)
            } else {
                targetX = Math.round(anchorXY[0] + gap)
            }
            val finalX: Int = Math.max(Math.round(margin), Math.min(targetX, screenW - contentW - Math.round(margin)))

            val targetTop: Int = Math.round(anchorXY[1] - measuredH / 2f)
            // The popup stays 10dp inside the top and bottom edges. If the popup is taller than
            // that space, max wins and the top sits at the margin. For example, anchor y 200 with
            // height 600 gives a target of -100, clamped to 30.
            val clampedTop: Int = Math.max(Math.round(margin), Math.min(targetTop, screenH - measuredH - Math.round(margin)))

            // The arrow position is measured from the clamped top, so the arrow still points at
            // the button after clamping. In the example above it is 200-30 = 170.
            val btnCenterY: Float = (anchorXY[1] - clampedTop).toFloat()
            // This must be computed before leftSide is overwritten on the next line. Padding is
            // reapplied only when the side actually changes.
            val facesFlipped: Boolean = isLeft != rootView.leftSide
            rootView.leftSide = isLeft
            rootView.arrowY = btnCenterY
            if (facesFlipped) {
                rootView.applyPadding()
            }
            rootView.invalidate()

            val rootViewLocInWindow: IntArray = intArrayOf(0, 0)
            val rootViewLocOnScreen: IntArray = intArrayOf(0, 0)
            view.getLocationOnScreen(rootViewLocOnScreen)
            view.getLocationInWindow(rootViewLocInWindow)
            // finalX and clampedTop are screen coordinates. Subtracting the gap between the view's
            // screen and window positions turns them into the window-relative values passed to
            // showAtLocation.
            val xCorrection: Int = rootViewLocOnScreen[0] - rootViewLocInWindow[0]
            val yCorrection: Int = rootViewLocOnScreen[1] - rootViewLocInWindow[1]

            val windowAnchorX: Int = finalX - xCorrection
            val windowAnchorY: Int = clampedTop - yCorrection

            // A transparent background together with outside-touchable lets a tap outside the
            // popup close it.
            popup.setBackgroundDrawable(ColorDrawable(0))
            popup.setOutsideTouchable(true)
            popup.setOnDismissListener(PopupDismissListener(popup))

            // Stored before showing, so the next call can find and dismiss this popup.
            activePopup = popup

            popup.showAtLocation(view, Gravity.TOP or Gravity.START, windowAnchorX, windowAnchorY)

            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)

            // The pivot sits on the edge nearest the button and at the arrow's height, so the
            // popup grows out of the button. It goes from 85% scale and full transparency to full
            // size and opacity over 180 ms.
            rootView.setPivotX((if (isLeft) contentW else 0).toFloat())
            rootView.setPivotY(btnCenterY)
            rootView.setScaleX(0.85f)
            rootView.setScaleY(0.85f)
            rootView.setAlpha(0f)
            rootView.animate()
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setDuration(180)
                .start()
        }

        /**
         * Rounds to the nearest pixel. For example, 16dp at density 2.625 gives 42.
         */
        @JvmStatic
        fun dpToPx(activity: IconStudioActivity, dp: Float): Int {
            return Math.round(dp * activity.getResources().getDisplayMetrics().density)
        }

        /**
         * Sets the "orbit_keyboard" user property to the skin name when the stored flag is on, and
         * to "off" otherwise. A null context does nothing, and any failure is logged and
         * swallowed.
         */
        @JvmStatic
        fun logKeyboardState(context: Context?) {
            if (context == null) {
                return;
            }
            try {
                val prefs: SharedPreferences = context.getSharedPreferences("orbit_keyboard_prefs", Context.MODE_PRIVATE)
                val value: String
                if (prefs.getBoolean("orbit_keyboard_enabled", false)) {
                    value = IconBadge.getKeyboardSkin(context).name
                } else {
                    value = "off"
                }
                FirebaseAnalytics.getInstance(context.getApplicationContext()).setUserProperty("orbit_keyboard", value)
            } catch (t: Throwable) {
                Log.w("OrbitKeyboardAnalytics", "could not set orbit_keyboard", t)
            }
        }

        /**
         * A null context does nothing. Any throwable from the analytics call is logged and not
         * rethrown.
         */
        @JvmStatic
        fun logAnalyticsEvent(context: Context?, name: String, params: Bundle?) {
            if (context == null) {
                return
            }
            try {
                FirebaseAnalytics.getInstance(context.getApplicationContext()).logEvent(name, params)
            } catch (t: Throwable) {
                Log.w("OrbitKeyboardAnalytics", "could not log " + name, t)
            }
        }

        /**
         * On API 30 and above, both branches only set decor fitting to value. Below 30, true
         * clears the 0x700 bits of the decor view's visibility flags and false sets them.
         */
        @JvmStatic
        fun setLightStatusBar(window: Window, value: Boolean) {
            val sdk: Int = Build.VERSION.SDK_INT
            if (sdk >= 35) {
                window.setDecorFitsSystemWindows(value)
            } else if (sdk >= 30) {
                window.setDecorFitsSystemWindows(value)
            } else {
                val decorView: View = window.getDecorView()
                val systemUiVisibility: Int = decorView.getSystemUiVisibility()
                decorView.setSystemUiVisibility(if (value) systemUiVisibility and 0x700.inv() else systemUiVisibility or 0x700)
            }
        }

        /**
         * The cast is unchecked, so a wrong T fails only later, with a ClassCastException where
         * the class is used.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T : Any?> getJavaClass(container: ClassBasedDeclarationContainer): Class<T> {
            return container.jClass as Class<T>
        }

        /**
         * Builds a back-quoted identifier. For example, ("users", "INSERT") gives
         * `room_table_modification_trigger_users_INSERT`.
         */
        fun triggerTableName(tableName: String, triggerType: String): String {
            return "`room_table_modification_trigger_" + tableName + "_" + triggerType + "`"
        }

        /**
         * Any classifier that is not a ClassReference, such as a type parameter, throws a
         * ClassCastException at the cast. Primitive classes map to their boxed types, e.g. int
         * gives java.lang.Integer.
         */
        fun getWrapperClass(classifier: KClassifier): Class<*> {
            val jClass: Class<*> = (classifier as ClassReference).jClass
            if (!jClass.isPrimitive) {
                return jClass
            }
            val name: String = jClass.getName()
            return when (name) {
                "boolean" -> (java.lang.Boolean::class.java as Class<*>) as Class<*>
                "char" -> (java.lang.Character::class.java as Class<*>) as Class<*>
                "byte" -> (java.lang.Byte::class.java as Class<*>) as Class<*>
                "short" -> (java.lang.Short::class.java as Class<*>) as Class<*>
                "int" -> (java.lang.Integer::class.java as Class<*>) as Class<*>
                "float" -> (java.lang.Float::class.java as Class<*>) as Class<*>
                "long" -> (java.lang.Long::class.java as Class<*>) as Class<*>
                "double" -> (java.lang.Double::class.java as Class<*>) as Class<*>
                "void" -> (java.lang.Void::class.java as Class<*>) as Class<*>
                else -> jClass
            }
        }

        /**
         * Lowercasing with Locale.ROOT keeps the result independent of the device's default
         * locale. An empty language gives "unknown".
         */
        @JvmStatic
        fun getLanguageCode(context: Context?): String {
            val locale: Locale = IconBadge.getPrimaryLocale(context)
            val lang: String? = locale.language
            if (lang != null && lang.isNotEmpty()) {
                return lang.lowercase(Locale.ROOT)
            }
            return "unknown"
        }

        /**
         * Returns 0 when notifications are off or the package is in the disabled set. Otherwise
         * the counter value is floored at 0, and a null user means the calling process's own user.
         */
        @JvmStatic
        fun getBadgeCount(context: Context, packageName: String, user: UserHandle?): Int {
            if (!isNotificationsEnabled(context)) {
                return 0
            }
            return if (PackageRepository.getInstance(context).getBadgeDisabledPackages().contains(packageName)) 0 else Math.max(
                0,
                BadgeCounter.INSTANCE.getCount(packageName, user ?: Process.myUserHandle())
            )
        }

        /**
         * The pool size is processors minus one, clamped to between 2 and 4. For example, 1 core
         * gives 2, 4 cores give 3 and 16 cores give 4.
         */
        fun createThreadPool(daemon: Boolean): ExecutorService {
            val factory: ThreadFactory2 = ThreadFactory2(daemon)
            val poolSize: Int = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4))
            return Executors.newFixedThreadPool(poolSize, factory)
        }

        @JvmStatic
        fun isNotificationsEnabled(context: Context): Boolean {
            // A missing preference reads as "off", so notifications count as enabled only when the
            // stored value is "on" in any letter case.
            if (!MainActivity.getPrefs(context).getString("NOTI_ON_OFF", "off").equals("on", ignoreCase = true)) {
                return false
            }
            return OrbitUtils.isTopWidgetAllowed(TrialManager.getInstance(context).context)
        }

        fun initNotificationDelegation(context: Context) {
            val prefs: SharedPreferences = IconBadge.getMessagingPrefs(context)
            // Once the stored flag is true, the whole step is skipped.
            if (prefs.getBoolean("proxy_notification_initialized", false)) {
                return
            }
            // Stays true unless the app's own manifest metadata carries the key. Only
            // NameNotFoundException is caught; any other exception from the lookup propagates.
            var enabled: Boolean = true
            try {
                val applicationContext: Context = context.getApplicationContext()
                val pm: PackageManager? = applicationContext.getPackageManager()
                if (pm != null) {
                    val appInfo: ApplicationInfo? = pm.getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA)
                    if (appInfo != null) {
                        val metaData: Bundle? = appInfo.metaData
                        if (metaData != null && (metaData as Bundle).containsKey("firebase_messaging_notification_delegation_enabled")) {
                            enabled = (metaData as Bundle).getBoolean("firebase_messaging_notification_delegation_enabled")
                        }
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                // keep the default
            }

            // Below API 29 no delegation setting is applied; the library answers with a completed
            // task.
            FirebaseMessaging.getInstance().setNotificationDelegationEnabled(enabled)
        }
    }
}
