package colors

/** A gradient's colour stops, as Lottie parses them. */
typealias GradientColor = com.airbnb.lottie.model.content.GradientColor
