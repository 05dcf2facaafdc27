package app.color2;

import android.content.Context;
import android.icu.text.AlphabeticIndex;
import android.os.LocaleList;

import app.backup.TaggedValue;

import java.util.Locale;

/**
 * The app list's alphabetical sections for the device's locales (with Latin letters always
 * present): sectionOf gives an app label's section, as its position in the index and the letter
 * shown as its header, so apps sort and group section by section.
 */
public final class AlphabetSections {
    public static AlphabetSections instance;
    public static Locale instanceLocale;
    public final AlphabeticIndex.ImmutableIndex index;

    public AlphabetSections(Context context) {
        LocaleList locales = context.getResources().getConfiguration().getLocales();
        AlphabeticIndex builder = new AlphabeticIndex(locales.get(0));
        for (int i = 1; i < locales.size(); i++) {
            builder.addLabels(locales.get(i));
        }
        index = builder.addLabels(Locale.ENGLISH).buildImmutableIndex();
    }

    /** One index per process, built again when the device's first locale changes. */
    public static synchronized AlphabetSections get(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        if (instance == null || !locale.equals(instanceLocale)) {
            instance = new AlphabetSections(context);
            instanceLocale = locale;
        }
        return instance;
    }

    public TaggedValue sectionOf(String label) {
        int bucket = index.getBucketIndex(label.trim());
        return new TaggedValue(bucket, index.getBucket(bucket).getLabel());
    }
}
