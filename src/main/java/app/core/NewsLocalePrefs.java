/*
 * Keeps the news country and language in a SharedPreferences file and seeds them from the device
 * region and default language. Fixed, unmodifiable tables define the supported countries, each
 * country's default language, display names and per-country LocaleParams. getInstance shares one
 * object built from the application context. On first use the constructor writes defaults. On
 * later runs it writes defaults again when the stored value was a US/English fallback and the
 * device region is now supported. The getters read the stored codes back, with US and en as
 * defaults.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class NewsLocalePrefs {
    /**
     * Keys are upper-case country codes and values are lower-case default languages; being a key
     * here is what makes a country supported everywhere in this class.
     */
    public static final Map countryToLanguage;
    public static final Map countryToName;
    public static final Map languageToName;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built object.
     */
    public static volatile NewsLocalePrefs instance;
    public final ArrayList listeners = new ArrayList();
    public final SharedPreferences prefs;

    /**
     * Keyed like countryToLanguage; for BR, MX and PT the third value carries a regional tag
     * (pt-419, es-419, pt-150) rather than the plain language.
     */
    public static final Map countryConfigs;

    static {
        HashMap hashMap = new HashMap();
        hashMap.put("IN", "en");
        hashMap.put("US", "en");
        hashMap.put("GB", "en");
        hashMap.put("CA", "en");
        hashMap.put("AU", "en");
        hashMap.put("DE", "de");
        hashMap.put("FR", "fr");
        hashMap.put("ES", "es");
        hashMap.put("BR", "pt");
        hashMap.put("JP", "ja");
        hashMap.put("KR", "ko");
        hashMap.put("ID", "id");
        hashMap.put("MX", "es");
        hashMap.put("NG", "en");
        hashMap.put("IT", "it");
        hashMap.put("PT", "pt");
        countryToLanguage = Collections.unmodifiableMap(hashMap);
        HashMap hashMap2 = new HashMap();
        hashMap2.put("IN", "india");
        hashMap2.put("US", "united states");
        hashMap2.put("GB", "united kingdom");
        hashMap2.put("CA", "canada");
        hashMap2.put("AU", "australia");
        hashMap2.put("DE", "germany");
        hashMap2.put("FR", "france");
        hashMap2.put("ES", "spain");
        hashMap2.put("BR", "brazil");
        hashMap2.put("JP", "japan");
        hashMap2.put("KR", "south korea");
        hashMap2.put("ID", "indonesia");
        hashMap2.put("MX", "mexico");
        hashMap2.put("NG", "nigeria");
        hashMap2.put("IT", "italy");
        hashMap2.put("PT", "portugal");
        countryToName = Collections.unmodifiableMap(hashMap2);
        HashMap hashMap3 = new HashMap();
        hashMap3.put("en", "english");
        hashMap3.put("hi", "hindi");
        hashMap3.put("de", "deutsch");
        hashMap3.put("fr", "français");
        hashMap3.put("es", "español");
        hashMap3.put("pt", "português");
        hashMap3.put("ja", "日本語");
        hashMap3.put("ko", "한국어");
        hashMap3.put("id", "indonesia");
        hashMap3.put("it", "italiano");
        languageToName = Collections.unmodifiableMap(hashMap3);
        HashMap hashMap4 = new HashMap();
        hashMap4.put("IN", new LocaleParams("en-IN", "IN", "IN:en"));
        hashMap4.put("US", new LocaleParams("en-US", "US", "US:en"));
        hashMap4.put("GB", new LocaleParams("en-GB", "GB", "GB:en"));
        hashMap4.put("CA", new LocaleParams("en-CA", "CA", "CA:en"));
        hashMap4.put("AU", new LocaleParams("en-AU", "AU", "AU:en"));
        hashMap4.put("DE", new LocaleParams("de", "DE", "DE:de"));
        hashMap4.put("FR", new LocaleParams("fr", "FR", "FR:fr"));
        hashMap4.put("ES", new LocaleParams("es", "ES", "ES:es"));
        hashMap4.put("BR", new LocaleParams("pt-BR", "BR", "BR:pt-419"));
        hashMap4.put("JP", new LocaleParams("ja", "JP", "JP:ja"));
        hashMap4.put("KR", new LocaleParams("ko", "KR", "KR:ko"));
        hashMap4.put("ID", new LocaleParams("id", "ID", "ID:id"));
        hashMap4.put("MX", new LocaleParams("es-419", "MX", "MX:es-419"));
        hashMap4.put("NG", new LocaleParams("en-NG", "NG", "NG:en"));
        hashMap4.put("IT", new LocaleParams("it", "IT", "IT:it"));
        hashMap4.put("PT", new LocaleParams("pt-PT", "PT", "PT:pt-150"));
        countryConfigs = Collections.unmodifiableMap(hashMap4);
    }

    public NewsLocalePrefs(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("orbit_news_prefs", 0);
        this.prefs = sharedPreferences;
        // No stored country means nothing was saved yet, so seed from the device and skip the
        // fallback checks.
        if (!sharedPreferences.contains("news_country_code")) {
            saveDefaultLocale();
            return;
        }
        // A stored US/English locale counts as a fallback when the device region is not US or is unsupported.
        if (!sharedPreferences.contains("news_region_fallback")) {
            // Computed once, then reused. Example: stored US/en with device region PT gives true,
            // even though PT is supported; the same stored value with device region US gives
            // false.
            sharedPreferences.edit().putBoolean("news_region_fallback", "US".equals(getCountryCode()) && "en".equals(getLanguageCode()) && !"US".equals(getDeviceCountry()) && (!countryToLanguage.containsKey(getDeviceCountry()) || "PT".equals(getDeviceCountry()))).apply();
        }
        // Example: flag true and device region now DE, so DE/de or DE/en is written.
        // saveDefaultLocale then stores the flag as false, so this happens only once.
        if (sharedPreferences.getBoolean("news_region_fallback", false) && countryToLanguage.containsKey(getDeviceCountry())) {
            saveDefaultLocale();
        }
    }

    /**
     * An empty string is not a key in countryToLanguage, so a missing locale counts as an
     * unsupported region.
     */
    public static String getDeviceCountry() {
        Locale locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        return locale != null ? locale.getCountry().toUpperCase(Locale.ENGLISH) : "";
    }

    public static NewsLocalePrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (NewsLocalePrefs.class) {
                if (instance == null) {
                    // The application context is kept so the shared instance outlives any single
                    // Activity.
                    instance = new NewsLocalePrefs(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * The country comes from the system configuration and the language from the process default
     * locale. An unsupported region becomes US/en with the fallback flag set. A supported region
     * keeps the device language if that country allows it, and otherwise uses the country's
     * default. Example: region CA with language fr stores CA/fr; region JP with language en stores
     * JP/ja; region IN with hi stores IN/hi.
     */
    public final void saveDefaultLocale() {
        boolean languageSupported = false;
        String deviceCountry = getDeviceCountry();
        String strToLowerCase = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
        boolean zContainsKey = countryToLanguage.containsKey(deviceCountry);
        if (!zContainsKey) {
            deviceCountry = "US";
            strToLowerCase = "en";
        } else {
            // Some countries accept more than one news language.
            switch (deviceCountry) {
                case "CA":
                    languageSupported = "en".equals(strToLowerCase) || "fr".equals(strToLowerCase);
                    break;
                case "DE":
                    languageSupported = "de".equals(strToLowerCase) || "en".equals(strToLowerCase);
                    break;
                case "FR":
                    languageSupported = "fr".equals(strToLowerCase) || "en".equals(strToLowerCase);
                    break;
                case "IN":
                    languageSupported = "en".equals(strToLowerCase) || "hi".equals(strToLowerCase);
                    break;
                default:
                    languageSupported = strToLowerCase.equals(countryToLanguage.get(deviceCountry));
                    break;
            }
            if (!languageSupported) {
                strToLowerCase = (String) countryToLanguage.get(deviceCountry);
            }
        }
        // All three keys go through one editor, so they are written together; the flag is true
        // only when the region was replaced by US.
        this.prefs.edit().putString("news_country_code", deviceCountry).putString("news_language_code", strToLowerCase).putBoolean("news_region_fallback", !zContainsKey).apply();
    }

    public final String getCountryCode() {
        return this.prefs.getString("news_country_code", "US");
    }

    public final String getCountryName() {
        String str = (String) countryToName.get(getCountryCode());
        // An unknown stored code falls back to its lower-cased form, so "XX" reads back as "xx".
        return str == null ? getCountryCode().toLowerCase(Locale.ENGLISH) : str;
    }

    public final String getLanguageCode() {
        return this.prefs.getString("news_language_code", "en");
    }
}
