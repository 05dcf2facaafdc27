package animation

/** The Lottie composition d_2's copied value parsers read frames from. */
typealias Composition = com.airbnb.lottie.LottieComposition
