package gradients

/** Lottie's gradient colour parser with a settable colour-stop count. */
typealias GradientValueParser = com.airbnb.lottie.parser.KeyframesAccess.GradientParser
