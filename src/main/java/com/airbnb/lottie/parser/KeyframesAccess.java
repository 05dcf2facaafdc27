package com.airbnb.lottie.parser;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.content.GradientColor;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.value.Keyframe;

import java.io.IOException;
import java.util.List;

/**
 * Reaches Lottie's package-private keyframe parser for the animatable-value parsing that
 * com.bumptech.glide.d_2 copies from Lottie (its o, p, q, r and s). Lottie's own
 * AnimatableValueParser does this only through package-private methods, except for floats.
 */
public final class KeyframesAccess {
    private KeyframesAccess() {
    }

    /**
     * Parses the keyframes of one property with valueParser, one of Lottie's public value parsers
     * (IntegerParser, FloatParser, ColorParser, PointFParser ...), whose value type is T.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> List<Keyframe<T>> parse(JsonReader reader, LottieComposition composition, float scale,
                                              Object valueParser, boolean multiDimensional) throws IOException {
        return (List) KeyframesParser.parse(reader, composition, scale, (ValueParser) valueParser, multiDimensional);
    }

    /** Parses gradient colours with Lottie's public GradientColorParser. */
    public static List<Keyframe<GradientColor>> parse(JsonReader reader, LottieComposition composition, float scale,
                                                      GradientColorParser valueParser, boolean multiDimensional)
            throws IOException {
        return KeyframesParser.parse(reader, composition, scale, valueParser, multiDimensional);
    }
}
