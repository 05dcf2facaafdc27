/*
 * Holds up to three untyped slots whose meaning is set by the constructor, with an integer tag
 * recording which role was chosen. One role reads styled attributes (Context plus TypedArray).
 * Another looks up or creates view models (store, factory, extras), and another reports biometric
 * capability from a CacheHelper. Another acts as the weather input callback, and another renders a
 * linked TaggedHolder chain in toString. Each method casts the slots to the types its role
 * expects, so calling it on a holder built for another role fails with a ClassCastException.
 */
package app.cache.ui

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.hardware.biometrics.BiometricManager
import android.util.TypedValue
import android.widget.AutoCompleteTextView
import android.widget.Toast

import androidx.lifecycle.SavedStateViewModelFactory as V_2
import androidx.lifecycle.ViewModel as X_2
import androidx.lifecycle.ViewModelProvider.Factory as Z_2
import androidx.lifecycle.ViewModelStore as b0_2
import androidx.lifecycle.x_2
import app.animation.view.BackgroundPrefs
import app.badge2.TrialManager
import app.color2.OrbitUtils
import androidx.lifecycle.viewmodel.CreationExtras as BaseExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras as ExtrasBundle
import app.home.AppListHolder
import app.home.WeatherFragment
import app.icon.ActivityBridge
import app.icons.TaggedHolder
import app.icons2.IconUtils
import app.launcher.recent.InputCallback
import app.media.MediaTrimUtils
import app.net.CacheHelper
import app.notification.ArticleLoader
import android.app.KeyguardManager
import android.content.pm.PackageManager
import app.orbit.OrbitHelper
import app.orbit.ui.TopWidgetFragment
import zennotec.launcher.evviro.R
import zennotec.launcher.evviro.ui.orbitwidgets.weather.OrbitWeatherActivity
import app.core.PairHolder
import androidx.appcompat.content.res.AppCompatResources as ContextHelper
import androidx.core.content.res.ResourcesCompat
import java.util.UUID as IdFactory
import androidx.lifecycle.ViewModelProvider.NewInstanceFactory.Companion.VIEW_MODEL_KEY as ModelKey
import client.EmptyOptions
import com.google.android.gms.tasks.OnCompleteListener as SuccessListener
import com.google.android.gms.tasks.Task
import mathutil.MathUtils
import androidx.work.Data as DefaultValues
import androidx.appcompat.widget.AppCompatDrawableManager as DrawableManager
import androidx.core.content.res.ResourcesCompat.FontCallback as TextFontCallback
import java.lang.ref.ReferenceQueue
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import kotlin.reflect.KClass

class ConfigHolder : InputCallback {
    /**
     * Role tag fixed at construction; toString treats 15 specially and every other value the same.
     */
    @JvmField
    val type: Int
    /**
     * Holds the Context, ViewModelStore, CacheHelper, input view, chain head or UUID, depending on
     * the constructor used.
     */
    @JvmField
    var slot0: Any? = null
    @JvmField
    var slot1: Any? = null
    @JvmField
    var slot2: Any? = null

    /**
     * Sets only the tag; all three slots stay null.
     */
    constructor(i2: Int, flag: Boolean) {
        type = i2
    }

    /**
     * Generic filler for roles whose parts the caller supplies; onCancel and onSubmit expect slot0
     * to be a nullable AutoCompleteTextView, slot1 a Context and slot2 an AppListHolder.
     */
    constructor(first: Any?, second: Any?, third: Any?, type: Int) {
        this.type = type
        slot0 = first
        slot1 = second
        slot2 = third
    }

    /**
     * Copies the set into a new HashSet before wrapping it, so later changes to the caller's set
     * do not show through; a null set becomes empty.
     */
    constructor(set: Set<*>?, name: String?, clientName: String?) {
        type = 4
        val options = EmptyOptions.INSTANCE
        val items: Set<Any?> = if (set == null) {
            Collections.emptySet()
        } else {
            Collections.unmodifiableSet(set)
        }
        val extras: Map<Any, Any> = Collections.emptyMap()
        slot1 = clientName
        slot2 = options
        val hashSet = HashSet(items)
        val iterator: Iterator<*> = extras.values.iterator()
        if (iterator.hasNext()) {
            throw MathUtils.unexpectedElement(iterator)
        } else {
            slot0 = Collections.unmodifiableSet(hashSet)
        }
    }

    /**
     * View-model role used by getViewModel; slot2 supplies the base creation extras.
     */
    constructor(store: b0_2, factory: Z_2, extras: BaseExtras) {
        type = 2
        slot0 = store
        slot1 = factory
        slot2 = extras
    }

    /**
     * Attribute-reader role; obtainStyled is the usual entry point, and the TypedArray must be
     * released with recycleAttributes after the last read.
     */
    constructor(context: Context, options: TypedArray) {
        type = 1
        slot0 = context
        slot1 = options
    }

    constructor(loader: ArticleLoader) {
        type = 6
        slot2 = loader
    }

    /**
     * slot0 and slot2 start as the same TaggedHolder head; toString walks from that head's second
     * link, so the head's own value is never printed.
     */
    constructor(name: String?) {
        type = 15
        val builder1: TaggedHolder = TaggedHolder(16)
        slot2 = builder1
        slot0 = builder1
        slot1 = name
    }

    /**
     * Each holder gets a fresh random id, DefaultValues.EMPTY and an
     * empty list.
     */
    constructor(i: Int) {
        type = i
            // slot0 ends up as a UUID equal to this random one, rebuilt by parsing its string
            // form.
            val uuid = UUID.randomUUID().toString()
            this.slot1 = DefaultValues.EMPTY
            this.slot2 = ArrayList<Any?>()
            this.slot0 = IdFactory.fromString(uuid)
    }

    /**
     * cacheHelper.value must be a Context; on API 29 both the BiometricManager and the
     * TrialManager are set, above 29 only the former, below 29 only the latter.
     */
    constructor(cacheHelper: CacheHelper) {
        type = 7
        slot0 = cacheHelper
        val sdk = android.os.Build.VERSION.SDK_INT
        val ctx = cacheHelper.value as android.content.Context
        slot1 = if (sdk >= 29) ctx.getSystemService(BiometricManager::class.java) else null
        slot2 = if (sdk <= 29) TrialManager(ctx, 1) else null
    }

    /**
     * Restores the saved city into the view only while it is shown, then refreshes the target
     * chosen by holder.kind; the isAdded and context/view checks keep detached fragments from
     * being touched.
     */
    override fun onCancel() {
        val view = slot0 as AutoCompleteTextView?
        if (view != null) {
            if (view.isShown) {
                view.setText(OrbitUtils.getWeatherCity(slot1 as android.content.Context))
            }
        }
        val holder = slot2 as AppListHolder
        when (holder.kind) {
            1 -> {
                val fragment = holder.target as WeatherFragment
                if (fragment.isAdded) {
                    if (fragment.getContext() != null) {
                        fragment.refreshWeather()
                    }
                }
            }
            7 -> {
                val fragment = holder.target as TopWidgetFragment
                if (fragment.isAdded) {
                    if (fragment.view != null) {
                        fragment.refreshWeatherViews()
                    }
                }
            }
            else -> {
                // Any kind other than 1 or 7 is assumed to target an OrbitWeatherActivity, which
                // gets a PairHolder with its current weather city.
                val mMaxWidth = OrbitWeatherActivity.NO_FLAGS
                val activity = holder.target as OrbitWeatherActivity
                com.google.android.gms.internal.play_billing.i.b = null
                com.google.android.gms.internal.play_billing.i.c = 0L
                com.google.android.gms.internal.play_billing.i.d = ""
                com.google.android.gms.internal.play_billing.i.f(
                    activity,
                    PairHolder(
                        activity,
                        OrbitUtils.getWeatherCity(activity),
                        4,
                        false
                    )
                )
            }
        }
    }

    /**
     * Gives immediate feedback with a short toast built from the Context in slot1.
     */
    override fun onSubmit(text: String?) {
        val context = slot1 as android.content.Context
        Toast.makeText(context, context.getString(R.string.weather_fetching), Toast.LENGTH_SHORT).show()
    }

    /**
     * On API 30+ returns BiometricManager's own result; older paths build matching codes: 0
     * usable, 11 hardware present but not enrolled or secured, 12 nothing available, 1 manager
     * missing, -1 mixed. With no KeyguardManager the result stays 12.
     */
    fun canAuthenticate(): Int {
        val sdk = android.os.Build.VERSION.SDK_INT
        if (sdk >= 30) {
            val manager = slot1 as BiometricManager?
            if (manager == null) {
                android.util.Log.e("BiometricManager", "Failure in canAuthenticate(). BiometricManager was null.")
                return 1
            }
            return manager.canAuthenticate(255)
        } else {
            var result = 12
            val cacheHelper = slot0 as CacheHelper
            val ctx = cacheHelper.value as android.content.Context?
            val keyguardManager = ctx?.getSystemService(KeyguardManager::class.java)
            if (keyguardManager != null) {
                // When the flag check passes, a secure keyguard alone counts as success (0);
                // otherwise 11.
                if (OrbitHelper.hasFlag(255)) {
                    val km = ctx?.getSystemService(KeyguardManager::class.java)
                    result = if (km != null && km.isDeviceSecure) 0 else 11
                } else if (sdk == 29) {
                    val manager29 = slot1 as BiometricManager?
                    if (manager29 == null) {
                        android.util.Log.e("BiometricManager", "Failure in canAuthenticate(). BiometricManager was null.")
                        result = 1
                    } else {
                        @Suppress("DEPRECATION")
                        result = manager29.canAuthenticate()
                    }
                } else if (sdk == 28) {
                    val packageManager = ctx?.packageManager
                    val hasFp = packageManager != null && packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)
                    if (hasFp) {
                        val km = ctx?.getSystemService(KeyguardManager::class.java)
                        result = if (km != null && km.isDeviceSecure) {
                            if (this.canUseFingerprint() != 0) -1 else 0
                        } else {
                            this.canUseFingerprint()
                        }
                    } else {
                        result = 12
                    }
                } else {
                    // Below API 28, availability depends only on the fingerprint check.
                    result = this.canUseFingerprint()
                }
            }
            return result
        }
    }

    /**
     * Returns 1 when slot2 holds no TrialManager, as on API 30+ holders; otherwise 12 without
     * hardware, 11 with hardware but no enrolled prints, and 0 when both are present.
     */
    fun canUseFingerprint(): Int {
        val trialManager = slot2 as TrialManager?
        if (trialManager == null) {
            android.util.Log.e("BiometricManager", "Failure in canAuthenticate(). FingerprintManager was null.")
            return 1
        } else {
            val context = trialManager.context
            val fingerprintManager = TrialManager.getFingerprintManager(context)
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected) {
                val fingerprintManager2 = TrialManager.getFingerprintManager(context)
                return if (fingerprintManager2 != null && fingerprintManager2.hasEnrolledFingerprints()) 0 else 11
            } else {
                return 12
            }
        }
    }

    /**
     * Resolves a resource reference through AppCompatResources with the stored Context; inline
     * colors (resource id 0) and null lookups fall back to the TypedArray's own getColorStateList.
     */
    fun getColorStateList(index: Int): ColorStateList? {
        val arr = slot1 as TypedArray
        if (arr.hasValue(index)) {
            val resId = arr.getResourceId(index, 0)
            if (resId != 0) {
                val cl = ContextHelper.getColorStateList(slot0 as Context, resId)
                if (cl != null) {
                    return cl
                }
            }
        }
        return arr.getColorStateList(index)
    }

    /**
     * A resource reference is loaded through IconUtils with the stored Context; otherwise the
     * TypedArray resolves the drawable itself.
     */
    fun getDrawableOrNull(index: Int): Drawable? {
        val arr = slot1 as TypedArray
        if (arr.hasValue(index)) {
            val resId = arr.getResourceId(index, 0)
            if (resId != 0) {
                return IconUtils.loadDrawableById(slot0 as Context, resId)
            }
        }
        return arr.getDrawable(index)
    }

    /**
     * Returns null when the attribute holds no resource id or the Context is restricted; the
     * callback is handed to ResourcesCompat.getFont to report the loaded font.
     */
    fun getTypeface(index: Int, style: Int, callback: TextFontCallback): Typeface? {
        val resId = (slot1 as TypedArray).getResourceId(index, 0)
        if (resId == 0) return null

        // Lazily creates one TypedValue in slot2 and reuses it as scratch space for every later
        // call.
        if (slot2 == null) {
            slot2 = TypedValue()
        }
        val typedValue = slot2 as TypedValue
        val context = slot0 as Context
        return if (context.isRestricted) null else ResourcesCompat.getFont(
            context,
            resId,
            typedValue,
            style,
            callback,
        )
    }

    /**
     * A stored instance of the requested class is returned as is, after onRequery when the factory
     * is a SavedStateViewModelFactory. Otherwise a new one is created and put under the key,
     * replacing any instance of another class there.
     */
    fun <T : X_2> getViewModel(modelClass: KClass<T>, key: String): T {
        val store = slot0 as b0_2
        val viewModel = store[key]
        val factory = slot1 as Z_2

        if (modelClass.isInstance(viewModel)) {
            if (factory is V_2) {
                val lifecycle = factory
                if (lifecycle != null) {
                    factory.onRequery(viewModel!!)
                }
            }
            return viewModel as T
        } else {
            // Copying the extras leaves the caller's bundle unchanged while adding the key the
            // factory reads.
            val mutableExtras = ExtrasBundle(slot2 as BaseExtras)
            mutableExtras[ModelKey] = key
            val newVM: T = try {
                factory.create(modelClass.java, mutableExtras)
            } catch (e: AbstractMethodError) {
                try {
                    factory.create(modelClass.java, mutableExtras)
                } catch (e2: AbstractMethodError) {
                    // Factories that lack the extras-aware create fall back to the single-argument
                    // create.
                    factory.create(modelClass.java)
                }
            }
            store.put(key, newVM)
            return newVM
        }
    }

    /**
     * Must come after the last attribute read; the colour, drawable and typeface readers cannot
     * use the array once it is recycled.
     */
    fun recycleAttributes() {
        (slot1 as TypedArray).recycle()
    }

    /**
     * For tag 15, builds "name{v1, v2}" from the chain; for example, name "Pt" with values 1 and
     * int array [2,3] gives "Pt{1, [2, 3]}".
     */
    override fun toString(): String {
        return when (type) {
            15 -> {
                val endMarker = '}'
                val sb = StringBuilder(32)
                sb.append(slot1 as String?).append('{')
                var separator = ""
                var holder: TaggedHolder? = (slot0 as TaggedHolder).second as TaggedHolder?
                while (holder != null) {
                    val value = holder.first
                    sb.append(separator)
                    separator = ", "
                    // Wrapping the array in a one-element array lets deepToString print nested
                    // contents; trimming the first and last characters removes the wrapper's
                    // brackets, so "[[2, 3]]" becomes "[2, 3]".
                    if (value != null && value.javaClass.isArray) {
                        val arrayString = Arrays.deepToString(arrayOf<Any?>(value))
                        sb.append(arrayString, 1, arrayString.length - 1)
                    } else {
                        sb.append(value)
                    }
                    holder = holder.second as TaggedHolder?
                }
                sb.append(endMarker).toString()
            }
            else -> super.toString()
        }
    }

    companion object {
        @JvmStatic
        fun obtainStyled(
            context: android.content.Context,
            attrs: android.util.AttributeSet?,
            attrsId: IntArray,
            defStyleAttr: Int
        ): ConfigHolder {
            // Uses 0 as the default style resource; the returned holder owns the TypedArray and
            // must be recycled by the caller.
            val ta = context.obtainStyledAttributes(attrs, attrsId, defStyleAttr, 0)
            return ConfigHolder(context, ta)
        }
    }
}
