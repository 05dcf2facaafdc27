/*
 * Gathers launcher helpers: local broadcasts that tell other screens to reload, a daily
 * wallpaper-picks reminder queued through WorkManager, a boxed system icon renderer, weather
 * formatting and colour choices, and a forecast request sent over a shared Volley queue. Most
 * methods keep no state. The one shared state is the request queue in sharedInstance, which
 * getSharedInstance builds lazily under the object's lock and fetchWeatherForecast reuses. The
 * reminder reads remote config only when AppUtils reports it ready and falls back to built-in
 * defaults otherwise. The last part of the object holds thin wrappers around coroutine, future,
 * atomic, time and library calls.
 */
package app.launcher.recent

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.util.Log
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.PermissionChecker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.impl.model.WorkGenerationalId
import androidx.work.impl.model.WorkSpec
import androidx.emoji2.text.DefaultEmojiCompatConfig
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.backup.AppUtils
import app.backup.BillingManager as IconStyle
import app.icons2.IconUtils
import app.icon2.IconInset
import app.launcher.util.LauncherHelpers
import app.color2.OrbitUtils as OrbitLauncher
import app.icons.IconBadge
import app.home.TaggedHandler
import callbacks.SwitchedTask
import app.badge3.WallpaperPickUtils
import app.media.WeatherApiCallback
import zennotec.launcher.evviro.ui.MainActivity
import zennotec.launcher.evviro.ui.orbitwidgets.weather.OrbitWeatherActivity
import zennotec.launcher.evviro.wallpapers.`WallpaperPicksReminder$ReminderWorker` as ReminderWorker
import com.android.volley.RequestQueue
import com.android.volley.toolbox.JsonObjectRequest
import com.bumptech.glide.Registry
import com.google.common.util.concurrent.ListenableFuture
import java.io.File
import java.io.InputStream
import java.net.URL
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.util.Collections
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.resume
import kotlin.math.max
import kotlin.math.min
import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.suspendCancellableCoroutine
import app.net.OutsideAddress

object OrbitUtils {

    /**
     * Filled on first use by getSharedInstance. Because it is a public field, it can also be read
     * or replaced without the lock that method takes.
     */
    @JvmField
    var sharedInstance: RequestQueue? = null

    @JvmStatic
    fun sendLoadHomeIconsBroadcast(context: Context) {
        // Local broadcasts stay inside this process. Only receivers registered with
        // LocalBroadcastManager for this exact action string get them, and none of these intents
        // carries extras.
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("load_home_icons"))
    }

    @JvmStatic
    fun sendLoadTopBottomBroadcast(context: Context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("load_top_bottom"))
    }

    @JvmStatic
    fun sendLoadWeatherFullBroadcast(context: Context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("load_weather_full"))
    }

    @JvmStatic
    fun sendMainActivityChangesBroadcast(context: Context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("main_activity_changes"))
    }

    @JvmStatic
    fun sendRedoPinfoBroadcast(context: Context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("redo_pinfo"))
    }

    @JvmStatic
    fun sendAllAppsLoadBroadcast(context: Context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("all_apps_load"))
    }

    @JvmStatic
    fun sendReloadCategoriesBroadcast(context: Context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("reload_cat"))
    }

    @JvmStatic
    fun sendSearchAppsUpdateBroadcast(context: Context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("search_apps_update"))
    }

    @JvmStatic
    fun sendEditModeOffBroadcast(activity: MainActivity) {
        // The activity is used only as the Context for the local broadcast manager.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("edit_mode_off"))
    }

    @JvmStatic
    fun getWallpaperPicksPreferences(context: Context?): SharedPreferences? {
        if (context == null) return null
        // Always uses the application context, so the returned preferences do not depend on the
        // caller's lifetime.
        return context.applicationContext.getSharedPreferences("orbit_wallpaper_picks", Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun isPicksReminderEnabled(context: Context?): Boolean {
        // Gives true both when the key was never written and when context is null, so the reminder
        // is on unless turned off.
        return getWallpaperPicksPreferences(context)?.getBoolean("picks_reminder_enabled", true) ?: true
    }

    @JvmStatic
    fun areNotificationsAllowed(context: Context?): Boolean {
        if (context == null) return false
        // On API 33 and later, the runtime notification permission must be granted before the
        // manager is asked. Earlier versions skip this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            PermissionChecker.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PermissionChecker.PERMISSION_GRANTED
        ) {
            return false
        }
        return try {
            NotificationManagerCompat.from(context).areNotificationsEnabled()
        } catch (_: Throwable) {
            // If the manager query throws, notifications are treated as allowed rather than
            // blocked.
            true
        }
    }

    @JvmStatic
    fun scheduleWallpaperPicksReminder(context: Context?) {
        if (context == null) return
        if (!WallpaperPickUtils.isPickingAllowed(context)) return

        // Remote config is touched only once AppUtils says it is ready. An unready config, or any
        // throw while reading it, leaves the feature enabled.
        val remoteConfig = if (AppUtils.remoteConfigReady) {
            try {
                FirebaseRemoteConfig.getInstance()
            } catch (_: Throwable) {
                null
            }
        } else null
        val enabled = if (remoteConfig != null) {
            try {
                remoteConfig.getBoolean("wallpaper_free_picks_reminder_enabled")
            } catch (_: Throwable) {
                true
            }
        } else true
        // The remote switch and the local preference must both be on. If either is off, the method
        // ends here before anything is queued.
        if (!enabled || !isPicksReminderEnabled(context)) return

        // The default of 550 is a minute of the day: 550 / 60 = 9 and 550 % 60 = 10, so the
        // reminder fires at 09:10.
        val remoteMinuteOfDay = if (AppUtils.remoteConfigReady) {
            try {
                FirebaseRemoteConfig.getInstance()
                    .getLong("wallpaper_free_picks_reminder_minute_of_day")
            } catch (_: Throwable) {
                550L
            }
        } else 550L

        // Clamped to a real minute of the day, 0 to 1439, so LocalTime.of never gets an hour above
        // 23.
        val minuteOfDay = remoteMinuteOfDay.coerceIn(0L, 1439L).toInt()
        val zone = ZoneId.systemDefault()
        val now = LocalDateTime.now(zone)
        // Always targets tomorrow's date, even when today's time is still ahead. For example, at
        // 08:00 with minute 550 the run is set for tomorrow at 09:10, about 25 hours away.
        val nextRun = now.toLocalDate().plusDays(1L)
            .atTime(LocalTime.of(minuteOfDay / 60, minuteOfDay % 60))
            .atZone(zone)
            .toInstant()
            .toEpochMilli()
        // Floor of 15 minutes. For example, with minute 0 at 23:59:50 the raw delay is 10 seconds,
        // which is raised to 15 minutes.
        val initialDelay = (nextRun - now.atZone(zone).toInstant().toEpochMilli())
            .coerceAtLeast(TimeUnit.MINUTES.toMillis(15))

        try {
            val request = OneTimeWorkRequest.Builder(ReminderWorker::class.java)
                .setInitialDelay(initialDelay, TimeUnit.MILLISECONDS)
                .addTag("orbit_wallpaper_picks_reminder")
                .build()
            // Uses REPLACE with a fixed unique name, so each call drops any pending reminder under
            // that name and queues this one in its place.
            WorkManager.getInstance(context.applicationContext).enqueueUniqueWork(
                "orbit_wallpaper_picks_reminder",
                ExistingWorkPolicy.REPLACE,
                request
            )
            WallpaperPickUtils.logAnalyticsEvent(
                context,
                "wallpaper_picks_reminder_scheduled",
                Bundle().apply {
                    // Integer division, so a delay of 90,500 ms is logged as 1 minute.
                    putLong("delay_minutes", initialDelay / 60_000L)
                }
            )
        } catch (e: Throwable) {
            // Any throw while building, queuing or logging is written to the log and swallowed, so
            // callers see no exception from this block.
            Log.e("WallpaperPicksReminder", "could not schedule reminder", e)
        }
    }

    @JvmStatic
    fun cancelPicksReminder(context: Context?) {
        if (context == null) return
        try {
            // Cancels by the same unique name used for scheduling, which removes whichever
            // reminder REPLACE last left queued. Errors are only logged.
            WorkManager.getInstance(context.applicationContext)
                .cancelUniqueWork("orbit_wallpaper_picks_reminder")
        } catch (e: Throwable) {
            Log.e("WallpaperPicksReminder", "could not cancel reminder", e)
        }
    }

    /** Draws the icon, cut to the chosen shape, centred on a filled and outlined tile. */
    @JvmStatic
    fun createBoxedSystemIcon(context: Context?, drawable: Drawable?, iconStyle: IconStyle?): Drawable? {
        val shape = iconStyle?.validIconShape
        // If the style has no valid shape, or context or drawable is null, boxing is skipped and
        // the plain render at the end is used.
        if (shape != null && context != null && drawable != null) {
            // A mask that fails IconStyle's check is swapped for the launcher's adaptive shape.
            // The mask shapes the tile and its outline, while shape cuts the icon itself.
            val mask = if (IconStyle.isValidMask(iconStyle.mask as String?)) {
                iconStyle.mask as String?
            } else {
                OrbitLauncher.getAdaptiveShape(context)
            }
            // Declared outside the try so the finally block can recycle the intermediate bitmaps
            // whether boxing succeeds or fails.
            var original: Bitmap? = null
            var scaledChannel: Bitmap? = null
            var channelShape: Bitmap? = null
            val boxed: Bitmap? = try {
                val density = context.resources.displayMetrics.density
                // Tile side is 60 dp in pixels. For example, density 2.75 gives 165 px.
                val size = Math.round(60f * density)
                // Rendered at full scale. A result that is not a BitmapDrawable leaves bitmap
                // null, which sends the method to the plain fallback.
                val channel = if (size > 0) IconBadge.renderDrawable(context, drawable, 1f) else null
                val bitmap = (channel as? BitmapDrawable)?.bitmap
                original = bitmap
                if (bitmap == null) {
                    null
                } else {
                    // The icon is the tile size times the inset scale times 0.72, capped at 1. For
                    // example, inset scale 1.0 on a 165 px tile gives round(118.8) = 119 px.
                    val channelSize = Math.round(min(1f, IconInset.getInsetScale(context) * 0.72f) * size.toFloat())
                    val scaled = Bitmap.createScaledBitmap(bitmap, channelSize, channelSize, true)
                    scaledChannel = scaled
                    val shaped = IconUtils.cutBitmapShape(scaled, shape)
                    channelShape = shaped
                    // If cutting to the shape gives null, boxed is null and the fallback render is
                    // returned.
                    if (shaped == null) {
                        null
                    } else {
                        val boxedBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                        val canvas = Canvas(boxedBitmap)
                        val background = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                            style = Paint.Style.FILL
                            color = OrbitLauncher.getCardColor(
                                OrbitLauncher.getOrbitTone(context),
                                OrbitLauncher.getColor4Text(context)
                            )
                        }
                        canvas.drawPath(IconUtils.createShapePath(mask, size, size), background)

                        // The stroke is one dp but at least 1 px. The outline path is shrunk by
                        // the stroke width and shifted by half of it, so the stroke's outer edge
                        // stays inside the tile. With density 2.75, a 2.75 px stroke runs on a
                        // round(162.25) = 162 px path offset by 1.375 px.
                        val maxStroke = max(1f, density)
                        val outlineSize = Math.round(size.toFloat() - maxStroke)
                        val outline = IconUtils.createShapePath(mask, outlineSize, outlineSize)
                        val halfStroke = maxStroke / 2f
                        outline.offset(halfStroke, halfStroke)
                        val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                            style = Paint.Style.STROKE
                            strokeWidth = maxStroke
                            color = OrbitLauncher.getPanelColor(OrbitLauncher.getOrbitTone(context))
                        }
                        canvas.drawPath(outline, stroke)

                        // Centres the icon. For example, (165 - 119) / 2 = 23, so the icon covers
                        // pixels 23 to 142 on both axes.
                        val inset = (size - channelSize) / 2
                        val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                            isFilterBitmap = true
                        }
                        canvas.drawBitmap(
                            shaped,
                            null,
                            Rect(inset, inset, inset + channelSize, inset + channelSize),
                            bitmapPaint
                        )
                        // Asks the framework to prepare the bitmap's drawing caches before it is
                        // first shown.
                        boxedBitmap.prepareToDraw()
                        boxedBitmap
                    }
                }
            } catch (error: Exception) {
                // Any exception gives null, so the plain render below is used. Only the message is
                // logged, as a warning.
                Log.w("SystemIconBox", "box failed: " + error.message)
                null
            } finally {
                channelShape?.recycle()
                // The scaled copy is skipped when createScaledBitmap handed back the source bitmap
                // itself, which happens when the size already matches. This way the rendered
                // original is not recycled here.
                scaledChannel?.let { if (it !== original) it.recycle() }
            }
            return if (boxed != null) {
                BitmapDrawable(context.resources, boxed)
            } else {
                IconBadge.renderDrawable(context, drawable, IconInset.getInsetScale(context))
            }
        }
        // With a null context or drawable, the input drawable is returned unchanged, including
        // null.
        return if (context != null && drawable != null) {
            IconBadge.renderDrawable(context, drawable, IconInset.getInsetScale(context))
        } else drawable
    }

    @JvmStatic
    fun countryCodeFromName(name: String): String = when (name.lowercase(Locale.ROOT)) {
        "united kingdom", "uk" -> "GB"
        "united states", "usa", "united states of america" -> "US"
        "india" -> "IN"
        "canada" -> "CA"
        "australia" -> "AU"
        "germany" -> "DE"
        "france" -> "FR"
        "italy" -> "IT"
        "spain" -> "ES"
        "japan" -> "JP"
        "china" -> "CN"
        "south korea" -> "KR"
        "brazil" -> "BR"
        "mexico" -> "MX"
        "russia" -> "RU"
        "indonesia" -> "ID"
        "thailand" -> "TH"
        "nigeria" -> "NG"
        "egypt" -> "EG"
        "south africa" -> "ZA"
        "turkey" -> "TR"
        "saudi arabia" -> "SA"
        "uae", "united arab emirates" -> "AE"
        "pakistan" -> "PK"
        "bangladesh" -> "BD"
        "vietnam" -> "VN"
        "philippines" -> "PH"
        "malaysia" -> "MY"
        "singapore" -> "SG"
        "poland" -> "PL"
        "netherlands" -> "NL"
        "belgium" -> "BE"
        "sweden" -> "SE"
        "norway" -> "NO"
        "denmark" -> "DK"
        "finland" -> "FI"
        "switzerland" -> "CH"
        "austria" -> "AT"
        "portugal" -> "PT"
        "greece" -> "GR"
        "israel" -> "IL"
        "nepal" -> "NP"
        "sri lanka" -> "LK"
        "kenya" -> "KE"
        "new zealand" -> "NZ"
        "chile" -> "CL"
        "colombia" -> "CO"
        "peru" -> "PE"
        "argentina" -> "AR"
        else -> name.take(2).uppercase(Locale.ROOT)
    }

    @JvmStatic
    fun formatTemperatureWithUnit(context: Context, celsius: Float): String =
        "${toDisplayTemperature(context, celsius)}\u00b0"

    @JvmStatic
    fun toDisplayTemperature(context: Context, celsius: Float): Int =
        Math.round(if (OrbitLauncher.isCelsius(context)) celsius else celsius * 9f / 5f + 32f)

    @JvmStatic
    fun getTemperatureColor(context: Context, celsius: Float): Int = when {
        celsius < 6f -> OrbitLauncher.getColor3(context)
        celsius < 8f -> getNeutralTemperatureColor(context)
        OrbitLauncher.isToneTwo(context) -> -4180961
        else -> -38057
    }

    @JvmStatic
    fun getNeutralTemperatureColor(context: Context): Int =
        if (OrbitLauncher.isToneTwo(context)) -6659584 else -14249

    @JvmStatic
    fun applyAlpha(color: Int, alpha: Float): Int =
        Color.argb(
            Math.round(max(0f, min(1f, alpha)) * 255f),
            Color.red(color),
            Color.green(color),
            Color.blue(color)
        )

    @JvmStatic
    fun getAlertColor(context: Context, severity: String?): Int {
        if (severity == null) return getNeutralTemperatureColor(context)
        // After trimming and lower-casing, only text starting with "extreme" or "severe" gets the
        // alert colour. For example, "Severe Weather" matches and "Moderate" does not. That colour
        // pair is the same one used for the top bands of the temperature and air-quality colours.
        val value = severity.trim().lowercase(Locale.US)
        return if (value.startsWith("extreme") || value.startsWith("severe")) {
            if (OrbitLauncher.isToneTwo(context)) -4180961 else -38057
        } else getNeutralTemperatureColor(context)
    }

    @JvmStatic
    fun getAirQualityLabel(context: Context, index: Int): String = when {
        index <= 0 -> context.getString(2131953054)
        index <= 50 -> context.getString(2131953045)
        index <= 100 -> context.getString(2131953050)
        index <= 200 -> context.getString(2131953048)
        index <= 300 -> context.getString(2131953049)
        index <= 400 -> context.getString(2131953055)
        else -> context.getString(2131953052)
    }

    @JvmStatic
    fun getAirQualityColor(context: Context, index: Int): Int = when {
        index <= 0 -> applyAlpha(OrbitLauncher.getTextColor(context), 0.45f)
        index <= 100 -> OrbitLauncher.getColor3(context)
        index <= 200 -> getNeutralTemperatureColor(context)
        OrbitLauncher.isToneTwo(context) -> -4180961
        else -> -38057
    }

    @JvmStatic
    fun uvColor(context: Context, uv: Float): Int = when {
        // Below 3 is low, below 6 moderate, and 6 or more high, coloured like the air quality.
        uv < 3f -> OrbitLauncher.getColor3(context)
        uv < 6f -> getNeutralTemperatureColor(context)
        OrbitLauncher.isToneTwo(context) -> -4180961
        else -> -38057
    }

    @JvmStatic
    fun getWeatherIconResource(code: Int, day: Boolean): Int = when (code) {
        1000 -> if (day) 2131231090 else 2131231091
        1003 -> 2131231095
        1030, 1135, 1147 -> 2131231094
        1063, 1150, 1153, 1168, 1171, 1180, 1183, 1240 -> 2131231093
        1066, 1069, 1072, 1114, 1117, 1204, 1207, 1210, 1213, 1216, 1219, 1222, 1225, 1237, 1249,
        1252, 1255, 1258, 1261, 1264 -> 2131231097
        1087, 1273, 1276, 1279, 1282 -> 2131231098
        1186, 1189, 1192, 1195, 1198, 1201, 1243, 1246 -> 2131231096
        else -> 2131231092
    }

    @JvmStatic
    fun formatForecastTime(context: Context, raw: String?, defaultPattern: String): String {
        // Input needs at least the 16 characters of "yyyy-MM-dd HH:mm", otherwise an empty string
        // is returned. In twelve-hour mode the caller's pattern is replaced by "h a", so a 14:00
        // slot shows as "2 PM" and minutes are dropped.
        if (raw == null || raw.length < 16) return ""
        return try {
            val date = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(raw) ?: return raw
            val pattern = if (OrbitLauncher.isTwelveHour(context)) "h a" else defaultPattern
            SimpleDateFormat(pattern, Locale.getDefault()).format(date)
        } catch (_: Exception) {
            // If parsing throws, characters 11 to 15 are returned, which is the HH:mm part of the
            // expected form.
            raw.substring(11, 16)
        }
    }

    @JvmStatic
    fun parseTimeToMinutes(value: String?): Int {
        // Returns -1 for null, blank or unparseable text, including text with no colon, where
        // reading the second part throws and is caught.
        if (value.isNullOrBlank()) return -1
        return try {
            var text = value.trim().uppercase(Locale.US)
            val isPm = text.endsWith("PM")
            val isAm = text.endsWith("AM")
            if (isPm || isAm) {
                text = text.substring(0, text.length - 2).trim()
            }
            val parts = text.split(":")
            var hour = parts[0].trim().toInt()
            val minute = parts[1].trim().toInt()
            // Converts 12-hour time to 24-hour. For example, "7:05 PM" gives 19 * 60 + 5 = 1145,
            // "12:15 AM" gives 15, and "12:15 PM" keeps hour 12, giving 735.
            if (isPm && hour != 12) hour += 12
            if (isAm && hour == 12) hour = 0
            hour * 60 + minute
        } catch (_: Exception) {
            -1
        }
    }

    @JvmStatic
    fun formatMinutesOfDay(context: Context, minutes: Int): String {
        // Expects minutes from 0 to 1439. In 24-hour mode it gives zero-padded "HH:mm". In 12-hour
        // mode 0 gives "12:00 AM" and 780 gives "1:00 PM".
        val hour = minutes / 60
        val minute = minutes % 60
        if (!OrbitLauncher.isTwelveHour(context)) {
            return String.format(Locale.getDefault(), "%02d:%02d", hour, minute)
        }
        val period = if (hour >= 12) "PM" else "AM"
        val displayHour = (hour % 12).let { if (it == 0) 12 else it }
        return String.format(Locale.getDefault(), "%d:%02d %s", displayHour, minute, period)
    }

    @JvmStatic
    fun formatSunTime(activity: OrbitWeatherActivity, raw: String?): String {
        if (raw.isNullOrBlank()) return "--:--"
        // In twelve-hour mode the raw text is returned unchanged. Otherwise it is parsed as "hh:mm
        // a" in the US locale, so "06:45 PM" becomes "18:45". Text that does not parse is returned
        // as it came.
        if (OrbitLauncher.isTwelveHour(activity)) return raw
        return try {
            val date = SimpleDateFormat("hh:mm a", Locale.US).parse(raw) ?: return raw
            SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)
        } catch (_: Exception) {
            raw
        }
    }

    @JvmStatic
    fun capitalizeFirst(context: Context, text: String): String {
        val value = text.trim()
        if (value.length < 2) return value
        val locale = Locale.getDefault()
        // The rest of the string is lower-cased only when getLanguageQueryParam returns empty, and
        // kept as it is for listed languages. For example, "PARTLY cloudy" becomes "Partly cloudy"
        // in that case. Text shorter than two characters comes back trimmed but otherwise
        // unchanged.
        val lower = if (getLanguageQueryParam(context).isEmpty()) value.substring(1).lowercase(locale) else value.substring(1)
        return value.substring(0, 1).uppercase(locale) + lower
    }

    @JvmStatic
    fun getLanguageQueryParam(context: Context): String {
        // Reads the first configured locale, and falls back to the default if reading it throws.
        val locale: Locale? = try {
            context.resources.configuration.locales[0]
        } catch (_: Exception) {
            Locale.getDefault()
        }
        if (locale == null) return ""
        // Returns a ready "&lang=" suffix, or empty for unlisted languages. Chinese is split into
        // zh_tw, for the Hant script or the TW, HK or MO regions, and zh for all others. Every
        // other listed language passes its own code through, so "de" gives "&lang=de".
        return when (locale.language) {
            "zh" -> {
                val country = locale.country
                if ("Hant" == locale.script || "TW" == country || "HK" == country || "MO" == country) {
                    "&lang=zh_tw"
                } else {
                    "&lang=zh"
                }
            }
            "ur", "hi", "mr" -> "&lang=${locale.language}"
            "nl", "fr", "de", "it", "fi", "es", "pt" -> "&lang=${locale.language}"
            "pl", "ro", "si", "sk", "tr", "cs", "hu", "sv", "ta", "te" -> "&lang=${locale.language}"
            "ru", "uk", "bg", "pa" -> "&lang=${locale.language}"
            "bn", "ko", "zu", "da", "ja", "el" -> "&lang=${locale.language}"
            "ar", "sr", "vi" -> "&lang=${locale.language}"
            else -> ""
        }
    }

    @JvmStatic
    fun fetchWeatherForecast(context: Context, query: String?, callback: InputCallback?) {
        // A null or blank query becomes "auto:ip". The location is URL-encoded, and the request
        // asks for five days with air quality plus the language suffix.
        val location = if (query != null && query.trim().isNotEmpty()) query.trim() else "auto:ip"
        val url = OutsideAddress.of("https://api.weatherapi.com/v1/forecast.json") +
            "?key=YOUR_WEATHER_API_KEY&q=${Uri.encode(location)}" +
            "&days=5&aqi=yes${getLanguageQueryParam(context)}"
        // Method 0 is a GET with no body. Success goes to WeatherApiCallback and errors go to
        // SwitchedTask, and both hold the caller's callback.
        getSharedInstance(context).add(
            JsonObjectRequest(
                0,
                url,
                null,
                WeatherApiCallback(context, callback),
                SwitchedTask(17, callback)
            )
        )
    }

    @JvmStatic
    @Synchronized
    fun getSharedInstance(context: Context): RequestQueue {
        // The @Synchronized on the object means concurrent first calls build only one queue. The
        // queue is given the application context, so it holds no activity.
        if (sharedInstance == null) {
            sharedInstance = LauncherHelpers.startRequestQueue(context.applicationContext)
        }
        return sharedInstance!!
    }

    @JvmStatic
    suspend fun awaitCloseSuspend(scope: ProducerScope<*>, block: () -> Unit) {
        // The current Job must be the producer scope itself, compared by identity, so this works
        // only from the producer's own coroutine.
        if (kotlin.coroutines.coroutineContext[Job] !== scope) {
            throw IllegalStateException("awaitClose() can only be invoked from the producer context")
        }
        try {
            // Suspends until the channel closes. Because block runs in finally, it also runs when
            // this wait is cancelled.
            suspendCancellableCoroutine<Unit> { continuation ->
                scope.invokeOnClose { continuation.resume(Unit) }
            }
        } finally {
            block()
        }
    }

    @JvmStatic
    fun <T> intercepted(continuation: Continuation<T>): Continuation<T> = continuation.intercepted()

    @JvmStatic
    fun <R, T> createUnintercepted(
        receiver: R,
        completion: Continuation<T>,
        block: suspend R.() -> T
    ): Continuation<Unit> = block.createCoroutineUnintercepted(receiver, completion)

    @JvmStatic
    fun <R, T> runBlockingWithCallback(
        block: suspend R.() -> T,
        receiver: R,
        completion: Continuation<T>
    ) {
        try {
            // Starts block at once: the new coroutine is wrapped with the dispatcher from
            // completion's context and resumed with Unit. If that throws right away, completion is
            // failed with the error, and the error is also rethrown to the caller.
            intercepted(createUnintercepted(receiver, completion, block)).resume(Unit)
        } catch (e: Throwable) {
            completion.resumeWith(Result.failure(e))
            throw e
        }
    }

    @JvmStatic
    fun <E> finishSetBuilder(builder: MutableSet<E>): Set<E> {
        // A read-only copy; an empty result collapses to the shared empty set.
        return builder.toSet()
    }

    @JvmStatic
    @OptIn(InternalCoroutinesApi::class, ExperimentalCoroutinesApi::class)
    fun <T> toListenableFuture(value: Deferred<T>): ListenableFuture<T> {
        // Because invokeImmediately is set, an already finished Deferred completes the future
        // during this call. Because onCancelling is false, the handler waits for full completion,
        // so getCompleted has a value on the null-cause path. Cancellation gives a cancelled
        // future, and any other cause becomes the future's exception.
        return CallbackToFutureAdapter.getFuture { completer ->
            value.invokeOnCompletion(onCancelling = false, invokeImmediately = true) { cause ->
                when (cause) {
                    null -> completer.set(value.getCompleted())
                    is CancellationException -> completer.setCancelled()
                    else -> completer.setException(cause)
                }
            }
            "Deferred.asListenableFuture"
        }
    }

    @JvmStatic
    fun generationalId(entry: WorkSpec): WorkGenerationalId = WorkGenerationalId(entry.id, entry.generation)

    @JvmStatic
    fun checkElementsNotNull(size: Int, elements: Array<out Any?>) {
        // Checks only the first size entries. For example, size 2 over [a, null] throws "at index
        // 1". A size larger than the array throws an index error instead.
        for (index in 0 until size) {
            if (elements[index] == null) {
                throw NullPointerException("at index $index")
            }
        }
    }

    @JvmStatic
    fun <T> compareAndSetLoop(
        updater: AtomicReferenceFieldUpdater<T, Any?>,
        instance: T,
        expect: Any?,
        update: Any?
    ): Boolean {
        // After each failed swap the current value is re-read. The method gives false as soon as
        // the field holds something other than expect, compared by identity, and keeps retrying
        // while expect is still there.
        while (!updater.compareAndSet(instance, expect, update)) {
            if (updater.get(instance) !== expect) {
                return false
            }
        }
        return true
    }

    @JvmStatic
    fun createCardBackground(context: Context): GradientDrawable {
        val density = context.resources.displayMetrics.density
        val drawable = androidx.datastore.preferences.protobuf.g_2.m(0)
        val tone = OrbitLauncher.getOrbitTone(context)
        // Tone 0 gets a fixed colour. Other tones take paletteMuted at the clamped tone index,
        // with alpha 0.82 for tone 2 and 0.55 otherwise.
        drawable.setColor(
            if (tone == 0) 1291845632
            else applyAlpha(OrbitLauncher.paletteMuted[OrbitLauncher.clampTone(tone)], if (tone == 2) 0.82f else 0.55f)
        )
        drawable.cornerRadius = 14f * density
        // The stroke is half a dp but at least 1 px, so density 2.75 gives round(1.375) = 1 px. It
        // is drawn in getColor3 at 25% alpha, which is round(63.75) = 64.
        drawable.setStroke(max(1, Math.round(density * 0.5f)), applyAlpha(OrbitLauncher.getColor3(context), 0.25f))
        return drawable
    }

    @JvmStatic
    fun convertDuration(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long =
        targetUnit.toTimeUnit().convert(value, sourceUnit.toTimeUnit())

    @JvmStatic
    fun createEmojiFontConfig(context: Context): FontRequestEmojiCompatConfig? {
        // The library's own lookup: the first system app providing the emoji font, its
        // certificates as the one signature set, and "emojicompat-emoji-font" as the query; null
        // when no such provider exists.
        return DefaultEmojiCompatConfig.create(context)
    }

    @JvmStatic
    fun buildGlideRegistry(
        glide: com.bumptech.glide.Glide,
        androidXRegistries: ArrayList<*>
    ): Registry {
        // Glide builds its registry once, with every default decoder, encoder, loader and
        // transcoder and the registered modules' components, and hands it out here.
        return glide.registry
    }
}
