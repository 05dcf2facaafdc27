package fonts

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import androidx.core.content.res.ResourcesCompat

/** Font loading for ConfigHolder.getTypeface, through ResourcesCompat. */
object ThreadLocalHolder {
    /** One scratch TypedValue a thread. */
    @JvmField
    val typedValueCache = ThreadLocal<TypedValue>()

    /**
     * Loads the font resource id. The two flags say the request comes from layout inflation and
     * may fetch; they are the ones ResourcesCompat.getFont passes itself.
     */
    @Suppress("UNUSED_PARAMETER")
    fun loadFont(
        context: Context,
        id: Int,
        value: TypedValue,
        style: Int,
        callback: ResourcesCompat.FontCallback?,
        fromLayoutInflater: Boolean,
        cachedOnly: Boolean
    ): Typeface? = ResourcesCompat.getFont(context, id, value, style, callback)
}
