package metrics

import com.airbnb.lottie.utils.Utils

/** The screen density Lottie scales dp values by. */
object ScreenMetrics {
    fun dpScale(): Float = Utils.dpScale()
}
