package json

/** Lottie's streaming JSON reader, under both names d_2's copied parsers use. */
typealias JsonReader = com.airbnb.lottie.parser.moshi.JsonReader
typealias BufferedJsonReader = com.airbnb.lottie.parser.moshi.JsonReader
