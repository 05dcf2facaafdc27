/*
 * Groups static helpers for several jobs, and they share no state except the launcher-package
 * cache. Most helpers read length-prefixed fields from a Parcel: w decodes a field's size from its
 * header, C and k bracket a whole object, and the typed readers check sizes or move the cursor to
 * the field's end. B caches the installed launcher packages and user profiles for one minute in
 * a_3 and b. j, l, x and y decide whether a BillingManager recipe holds values that
 * OrbitUtils.isTopWidgetAllowed gates, and z draws a ring-and-hub mark onto a Canvas.
 */
package com.bumptech.glide

import android.content.Context
import android.content.Intent
import android.content.pm.LauncherApps
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.os.Process
import android.os.UserManager
import android.util.Log
import app.icons.TaggedHolder
import zennotec.launcher.evviro.ui.IconStudioActivity
import app.color2.OrbitUtils
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader.ParseException as ParcelException
import app.backup.BillingManager
import androidx.work.Logger as WorkLogger
import java.io.File
import java.util.Arrays
import java.util.Collections

abstract class d_2 {
    companion object {
        /**
         * Last result built by B, or null before the first successful enumeration; it is returned
         * as is while younger than the timestamp in b.
         */
        @Volatile
        @JvmField
        var a_3: TaggedHolder? = null

        /**
         * Wall-clock time in milliseconds when a_3 was last set; B compares it against a 60_000 ms
         * window.
         */
        @Volatile
        @JvmField
        var b: Long = 0L

        @JvmStatic
        fun A(parcel: Parcel, header: Int) {
            // In the long form w consumes the extra size int first, so the skip starts after it.
            val size = w(parcel, header)
            parcel.setDataPosition(parcel.dataPosition() + size)
        }

        // Installed launcher packages, cached for one minute.
        @JvmStatic
        fun B(context: Context?): TaggedHolder? {
            if (context == null) return null
            val current = a_3
            // A cached value exactly 60 s old or older falls through to a fresh enumeration.
            if (current != null && System.currentTimeMillis() - b < 60_000) return current
            val appContext = context.applicationContext
            val packageNames = HashSet<String>()
            val profiles = HashSet<String>()

            try {
                val launcherApps = appContext.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps?
                val userManager = appContext.getSystemService(Context.USER_SERVICE) as UserManager?
                if (launcherApps != null && userManager != null) {
                    // A profile's handle text and serial are added only when it has at least one
                    // launcher activity, so profiles without launchable apps stay absent.
                    for (user in userManager.userProfiles) {
                        val activities = launcherApps.getActivityList(null, user).orEmpty()
                        if (activities.isNotEmpty()) {
                            profiles += user.toString()
                            // Home entries name their user by serial ("0"), added apps by handle text.
                            profiles += userManager.getSerialNumberForUser(user).toString()
                            for (activity in activities) {
                                if (activity?.componentName != null) packageNames += activity.componentName.packageName
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Log.w("InstalledApps", "LauncherApps enumeration failed", e)
            }

            // PackageManager is consulted only when LauncherApps produced nothing, either because
            // a service was missing or because enumeration threw.
            if (packageNames.isEmpty()) {
                try {
                    val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    val resolved = appContext.packageManager.queryIntentActivities(intent, 0).orEmpty()
                    for (info in resolved) {
                        val activityInfo = info?.activityInfo
                        if (activityInfo != null) packageNames += activityInfo.packageName
                    }
                    // This path sees only the calling process's own user, so only that handle is
                    // recorded.
                    if (packageNames.isNotEmpty()) profiles += Process.myUserHandle().toString()
                } catch (e: Exception) {
                    Log.w("InstalledApps", "PackageManager enumeration failed", e)
                }
            }

            // When both enumerations yield nothing, the previous cache (possibly null) is
            // returned, and b is left unchanged so the next call tries again.
            if (packageNames.isEmpty()) return current
            return TaggedHolder(
                Collections.unmodifiableSet(packageNames),
                15,
                Collections.unmodifiableSet(profiles)
            ).also {
                a_3 = it
                b = System.currentTimeMillis()
            }
        }

        // Reads an object header and returns the end position of the object.
        @JvmStatic
        fun C(parcel: Parcel): Int {
            // The header int is consumed here, so start is taken after both the header and any
            // long-form size int.
            val header = parcel.readInt()
            val size = w(parcel, header)
            val start = parcel.dataPosition()
            // Only the low 16 bits of the header are compared against the fixed object id; the
            // high bits carry the size.
            if (header.toChar() != '\u4f45') {
                throw ParcelException("Expected object header. Got 0x" + Integer.toHexString(header), parcel)
            }
            val end = size + start
            // end < start catches int overflow from a huge size. For example, start 100 and size
            // 40 give end 140, which must not exceed dataSize().
            if (end < start || end > parcel.dataSize()) {
                throw ParcelException("Size read is invalid start=$start end=$end", parcel)
            }
            return end
        }

        @JvmStatic
        fun D(color: Int, alpha: Int): Int {
            // Keeps the RGB channels and replaces the alpha; D(0xFF112233.toInt(), 120) gives
            // 0x78112233.
            return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
        }

        @JvmStatic
        fun E(parcel: Parcel, header: Int, expected: Int) {
            val size = w(parcel, header)
            // E decodes the size from the header itself, while F below takes an already decoded
            // size.
            if (size == expected) return
            throw ParcelException("Expected size $expected got $size (0x${Integer.toHexString(size)})", parcel)
        }

        @JvmStatic
        fun F(parcel: Parcel, size: Int, expected: Int) {
            if (size == expected) return
            throw ParcelException("Expected size $expected got $size (0x${Integer.toHexString(size)})", parcel)
        }

        @JvmStatic
        fun b(builder: StringBuilder, element: Any?, transform: ((Any?) -> CharSequence?)?) {
            when {
                transform != null -> builder.append(transform(element))
                // A null element goes through append(CharSequence?), which appends the text
                // "null".
                element == null || element is CharSequence -> builder.append(element as CharSequence?)
                element is Char -> builder.append(element)
                else -> builder.append(element.toString())
            }
        }

        @JvmStatic
        fun c(parcel: Parcel, header: Int): Bundle? {
            val size = w(parcel, header)
            val start = parcel.dataPosition()
            // A zero-size field stands for null, and the cursor is already past the header, so
            // nothing is skipped.
            if (size == 0) return null
            val bundle = parcel.readBundle()
            // Repositioning to start + size makes the next read begin at the field boundary,
            // however much readBundle consumed.
            parcel.setDataPosition(start + size)
            return bundle
        }

        @JvmStatic
        fun d(parcel: Parcel, header: Int, creator: Parcelable.Creator<*>): Parcelable? {
            val size = w(parcel, header)
            val start = parcel.dataPosition()
            if (size == 0) return null
            val parcelable = creator.createFromParcel(parcel) as Parcelable?
            parcel.setDataPosition(start + size)
            return parcelable
        }

        @JvmStatic
        fun e(parcel: Parcel, header: Int): String? {
            val size = w(parcel, header)
            val start = parcel.dataPosition()
            if (size == 0) return null
            val value = parcel.readString()
            parcel.setDataPosition(start + size)
            return value
        }

        @JvmStatic
        fun <T> f(parcel: Parcel, header: Int, creator: Parcelable.Creator<T>): Array<T>? {
            val size = w(parcel, header)
            val start = parcel.dataPosition()
            if (size == 0) return null
            val values = parcel.createTypedArray(creator)
            parcel.setDataPosition(start + size)
            return values
        }

        @JvmStatic
        fun g(tag: String, format: String, arg: Any?) {
            // Level 3 is Log.DEBUG, checked against the tag with the "TRuntime." prefix.
            if (Log.isLoggable("TRuntime.$tag", 3)) {
                String.format(format, arg)
            }
        }

        @JvmStatic
        fun i(e: Exception?, tag: String, message: String?) {
            val fullTag = "TRuntime.$tag"
            // Level 6 is Log.ERROR; nothing is logged unless that tag is enabled at ERROR.
            if (Log.isLoggable(fullTag, 6)) {
                Log.e(fullTag, message, e)
            }
        }

        @JvmStatic
        fun j(
            context: Context,
            packageName: String?,
            recipe: BillingManager
        ): BillingManager {
            // When the gate is open, no value is restricted and the recipe passes through
            // untouched.
            if (OrbitUtils.isTopWidgetAllowed(context)) return recipe
            when {
                BillingManager.isDefaultApp(packageName) -> {
                    val iconShape = recipe.getValidIconShape()
                    if (iconShape == null || !y(context, iconShape)) return recipe
                    // The change goes onto the object returned by copy(), so the caller's recipe
                    // keeps its shape.
                    return recipe.copy().also { it.iconShape = "mask" }
                }

                BillingManager.isCustomPack(packageName) -> {
                    if (!l(context, recipe.fallback as String?)) return recipe
                    // "default_app" is the one fallback that l rejects, so l is false for the
                    // returned recipe.
                    return recipe.copy().also { it.fallback = "default_app" }
                }

                else -> return recipe
            }
        }

        @JvmStatic
        fun k(parcel: Parcel, end: Int) {
            // Used after reading all fields up to the end returned by C; stopping short or reading
            // past it both throw.
            if (parcel.dataPosition() != end) {
                throw ParcelException("Overread allowed size end=$end", parcel)
            }
        }

        @JvmStatic
        fun l(context: Context, fallback: String?): Boolean {
            return !OrbitUtils.isTopWidgetAllowed(context) &&
                fallback != null &&
                "default_app" != fallback
        }

        // Interleaves the characters of both strings; the first may be one longer.
        @JvmStatic
        fun m(first: String, second: String): String {
            // Only lengths equal, or first one longer, are accepted. m("abc", "de") gives "adbec",
            // while m("ab", "abc") throws.
            val difference = first.length - second.length
            if (difference < 0 || difference > 1) {
                throw IllegalArgumentException("Invalid input received")
            }
            val builder = StringBuilder(first.length + second.length)
            for (index in first.indices) {
                builder.append(first[index])
                // Only reached when first is the longer string, on its final character, which has
                // no partner.
                if (second.length > index) {
                    builder.append(second[index])
                }
            }
            return builder.toString()
        }

        // Moves the work database and its companion files into the no-backup directory.
        @JvmStatic
        fun n(context: Context) {
            val databasePath = context.getDatabasePath("androidx.work.workdb")
            if (databasePath.exists()) {
                WorkLogger.get()
                val sourcePath = context.getDatabasePath("androidx.work.workdb")
                val targetPath = File(context.noBackupFilesDir, "androidx.work.workdb")
                // The journal, shm and wal files come first and the main database file last, in
                // map insertion order; each is moved only if it exists.
                val paths = arrayOf("-journal", "-shm", "-wal").associate { suffix ->
                    File(sourcePath.path + suffix) to File(targetPath.path + suffix)
                } + (sourcePath to targetPath)
                for ((source, target) in paths) {
                    if (source.exists()) {
                        if (target.exists()) {
                            WorkLogger.get().warning(WorkLogger.tagWithPrefix("WrkDbPathHelper"), "Over-writing contents of $target")
                        }
                        // The loop continues either way; a failed rename leaves that file in place
                        // and still tries the others.
                        if (source.renameTo(target)) {
                            source.toString()
                            target.toString()
                        } else {
                            source.toString()
                            target.toString()
                        }
                        WorkLogger.get()
                    }
                }
            }
        }

        @JvmStatic
        fun t(parcel: Parcel, header: Int): Boolean {
            // A boolean occupies a 4-byte int, and any nonzero value reads as true.
            E(parcel, header, 4)
            return parcel.readInt() != 0
        }

        @JvmStatic
        fun u(parcel: Parcel, header: Int): Int {
            E(parcel, header, 4)
            return parcel.readInt()
        }

        @JvmStatic
        fun v(parcel: Parcel, header: Int): Long {
            E(parcel, header, 8)
            return parcel.readLong()
        }

        // The size sits in the header's high 16 bits, or in the next int when those are all set.
        @JvmStatic
        fun w(parcel: Parcel, header: Int): Int {
            // Masks off the low 16 bits. Header 0x00080005 yields size 8, and header 0xFFFF0005
            // makes the size come from the next int, which is consumed.
            if ((header and 0xffff.inv()) != -65536) {
                return (header shr 16) and 0xffff
            }
            return parcel.readInt()
        }

        @JvmStatic
        fun x(
            activity: IconStudioActivity,
            packageName: String?,
            newRecipe: BillingManager?,
            currentRecipe: BillingManager?
        ): Boolean {
            // Returns true only when newRecipe sets a gated value that differs from currentRecipe.
            // A null currentRecipe counts as different.
            if (OrbitUtils.isTopWidgetAllowed(activity) || newRecipe == null) return false
            // Orbit ids 0 and 4 never count as gated. If the orbit check fails, control falls
            // through to the icon-shape and fallback checks, and the mask check is skipped.
            if ("orbit_pack" == packageName) {
                val orbitId = newRecipe.getOrbitId()
                if (
                    !OrbitUtils.isTopWidgetAllowed(activity) &&
                    orbitId != 0 &&
                    orbitId != 4 &&
                    (currentRecipe == null || currentRecipe.getOrbitId() != orbitId)
                ) return true
            } else if (
                BillingManager.isValidMask(newRecipe.mask as String?) &&
                y(activity, newRecipe.mask as String?) &&
                (currentRecipe == null || newRecipe.mask != currentRecipe.mask)
            ) {
                return true
            }

            val iconShape = newRecipe.getValidIconShape()
            if (BillingManager.isDefaultApp(packageName)) {
                if (
                    iconShape != null &&
                    y(activity, iconShape) &&
                    (currentRecipe == null || iconShape != currentRecipe.iconShape)
                ) return true
            }

            return BillingManager.isCustomPack(packageName) &&
                l(activity, newRecipe.fallback as String?) &&
                (currentRecipe == null || newRecipe.fallback != currentRecipe.fallback)
        }

        @JvmStatic
        fun y(context: Context, mask: String?): Boolean {
            // Besides the gate and isValidMask, this one literal mask string is treated as
            // ungated.
            return !OrbitUtils.isTopWidgetAllowed(context) &&
                BillingManager.isValidMask(mask) &&
                "0//90//90//90//90" != mask
        }

        // Draws three rings around an off-canvas centre and a hub with a 3x3 dot grid.
        @JvmStatic
        fun z(canvas: Canvas, paint: Paint, markColor: Int, fromLeft: Boolean) {
            paint.style = Paint.Style.STROKE
            // The ring centre lies off either side and the hub sits 246 units toward the middle
            // (-180 to 66, or 692 to 446), so both variants mirror about x = 256.
            val centerX = if (fromLeft) -180f else 692f
            val centerY = 512f
            val radii = floatArrayOf(340f, 396f, 456f)
            val alphas = intArrayOf(120, 235, 100)
            val widths = floatArrayOf(5f, 10f, 4f)

            // The middle ring is the widest and most opaque, with alpha 235 and width 10.
            for (i in radii.indices) {
                paint.strokeWidth = widths[i]
                paint.color = D(markColor, alphas[i])
                canvas.drawCircle(centerX, centerY, radii[i], paint)
            }

            paint.style = Paint.Style.FILL
            val hubX = if (fromLeft) 66f else 446f
            // The hub is first filled with a fixed colour and then outlined in the mark colour, so
            // the outline draws on top.
            paint.color = -16051943
            canvas.drawCircle(hubX, centerY, 46f, paint)
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 6f
            paint.color = D(markColor, 240)
            canvas.drawCircle(hubX, centerY, 46f, paint)

            paint.style = Paint.Style.FILL
            paint.color = D(markColor, 240)
            // The dots sit 15 units apart, so the grid spans hubX ± 15 and centerY ± 15, inside
            // the 46-unit hub. The caller's paint is left in FILL style with this colour.
            for (row in 0..2) {
                for (column in 0..2) {
                    canvas.drawCircle(
                        hubX - 15f + column * 15f,
                        centerY - 15f + row * 15f,
                        4.6f,
                        paint
                    )
                }
            }
        }
    }
}
