package parsing

import com.airbnb.lottie.parser.ColorParser
import com.airbnb.lottie.parser.FloatParser
import com.airbnb.lottie.parser.IntegerParser
import com.airbnb.lottie.parser.PointFParser

/** Lottie's value parsers, one a value type, handed to KeyframesParser.parse. */
object ScaleFactors {
    @JvmField val INTEGER: Any = IntegerParser.INSTANCE
    @JvmField val FLOAT: Any = FloatParser.INSTANCE
    @JvmField val COLOR: Any = ColorParser.INSTANCE
    @JvmField val POINT: Any = PointFParser.INSTANCE
}
