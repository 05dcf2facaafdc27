package com.airbnb.lottie.parser;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.content.GradientColor;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.value.Keyframe;

import java.io.IOException;
import java.util.List;

/**
 * Reaches Lottie's package-private keyframe parser for the animatable-value parsing that
 * com.bumptech.glide.d_2 copies from Lottie (its o, p, q, r and s).
 */
public final class KeyframesAccess {
    private KeyframesAccess() {
    }

    /** Parses the keyframes of one property with valueParser, one of Lottie's value parsers. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<Keyframe<Object>> parse(JsonReader reader, LottieComposition composition, float scale,
                                               Object valueParser, boolean multiDimensional) throws IOException {
        return (List) KeyframesParser.parse(reader, composition, scale, (ValueParser) valueParser, multiDimensional);
    }

    /** Parses gradient colours; colorPoints, the number of colour stops, is set before parsing. */
    public static final class GradientParser implements ValueParser<GradientColor> {
        public int colorPoints;

        @Override
        public GradientColor parse(JsonReader reader, float scale) throws IOException {
            return new GradientColorParser(colorPoints).parse(reader, scale);
        }
    }
}
