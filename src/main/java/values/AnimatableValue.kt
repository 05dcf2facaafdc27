package values

import android.graphics.PointF
import com.airbnb.lottie.model.animatable.AnimatableColorValue
import com.airbnb.lottie.model.animatable.AnimatableFloatValue
import com.airbnb.lottie.model.animatable.AnimatableGradientColorValue
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue
import com.airbnb.lottie.model.animatable.AnimatablePointValue
import com.airbnb.lottie.model.content.GradientColor
import com.airbnb.lottie.value.Keyframe

/** A parsed Lottie animatable value of any kind. */
typealias AnimatableValue = com.airbnb.lottie.model.animatable.AnimatableValue<*, *>

/** A parsed Lottie float value, scaled by the screen density where asked. */
typealias ScaledAnimatableValue = AnimatableFloatValue

/** Builds the animatable value of a kind: 0 integer, 1 gradient colour, 2 colour, 3 point. */
@Suppress("UNCHECKED_CAST")
fun AnimatableValue(kind: Int, keyframes: List<*>): AnimatableValue = when (kind) {
    0 -> AnimatableIntegerValue(keyframes as List<Keyframe<Int>>)
    1 -> AnimatableGradientColorValue(keyframes as List<Keyframe<GradientColor>>)
    2 -> AnimatableColorValue(keyframes as List<Keyframe<Int>>)
    else -> AnimatablePointValue(keyframes as List<Keyframe<PointF>>)
}

/** Builds a float value; kind is the float kind (3) the callers pass. */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun ScaledAnimatableValue(kind: Int, keyframes: List<*>): ScaledAnimatableValue =
    AnimatableFloatValue(keyframes as List<Keyframe<Float>>)
