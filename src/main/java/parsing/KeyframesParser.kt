package parsing

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.parser.KeyframesAccess
import com.airbnb.lottie.parser.moshi.JsonReader
import com.airbnb.lottie.value.Keyframe

/** Lottie's keyframe parser, for the value parsers d_2 copies. */
object KeyframesParser {
    fun parse(
        reader: JsonReader,
        composition: LottieComposition,
        scale: Float,
        valueParser: Any,
        multiDimensional: Boolean
    ): MutableList<Keyframe<Any?>> = KeyframesAccess.parse(reader, composition, scale, valueParser, multiDimensional)
}
