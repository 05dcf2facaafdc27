/*
 * Builds keyboard layouts by name and caches them. Each builder makes a letter page: a digit row,
 * three letter rows with the last flanked by spacer keys, and a bottom row. buildPages then
 * appends a numbers page and a symbols page, so every built layout has three pages. Letter keys
 * get popup alternates from accentMap. languageLayoutNames maps language codes to layout names,
 * and displayNames gives each layout a label. The static block fills all these maps when the class
 * loads.
 */
package app.orbit.callbacks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public abstract class KeyboardLayouts {
    /**
     * Maps a Character to a string of alternates for that key; getAccents only consults it for
     * single-character labels.
     */
    public static final HashMap accentMap;
    /**
     * LinkedHashMap keeps insertion order, so iterating lists layouts in the order they are
     * declared below.
     */
    public static final LinkedHashMap displayNames;
    /**
     * Filled on the first successful request for each name, so each layout is built once and later
     * calls get the same instance.
     */
    public static final HashMap layoutCache = new HashMap<>();
    /**
     * Every value here is a name that getLayout handles.
     */
    public static final HashMap languageLayoutNames = new HashMap<>();

    public static KeyboardLayout getLayout(String name) {
        // A null name passes this lookup but makes the string switch below throw
        // NullPointerException.
        KeyboardLayout cached = (KeyboardLayout) layoutCache.get(name);
        if (cached != null)
            return cached;

        KeyboardLayout layout = null;
        switch (name) {
            case "arabic":
                Locale arLocale = Locale.forLanguageTag("ar");
                // Arabic has no case, so both layers repeat the same letters. Without edge
                // spacers, the 9-key bottom row against 11 cells gets one right spacer of max(2,
                // 1.2) = 2.
                layout = new KeyboardLayout("arabic", buildPages(
                        buildLayeredPage(
                                "ضصثقفغعهخحج", "ضصثقفغعهخحج",
                                "شسيبلاتنمك", "شسيبلاتنمك",
                                "ظطذدزروةى", "ظطذدزروةى",
                                11.0f, false)), arLocale, 1);
                break;
            case "qwerty":
                // Against 10 cells, "zxcvbnm" gets paired spacers of (10-7)/2 = 1.5 each, so the
                // row totals exactly 10.
                layout = buildLayout("qwerty", "qwertyuiop", "asdfghjkl", "zxcvbnm", 10.0f, Locale.ROOT);
                break;
            case "azerty":
                // The 6-key bottom row gets spacers of (10-6)/2 = 2 on each side.
                layout = buildLayout("azerty", "azertyuiop", "qsdfghjklm", "wxcvbn", 10.0f, Locale.ROOT);
                break;
            case "qwertz":
                layout = buildLayout("qwertz", "qwertzuiop", "asdfghjkl", "yxcvbnm", 10.0f, Locale.ROOT);
                break;
            case "korean_2set":
                // The upper strings hold the shifted jamo for the top row. Edge spacers flank the
                // 7-key bottom row at 1.5 each, and variant 2 sets this layout apart from the
                // rest.
                layout = new KeyboardLayout("korean_2set", buildPages(
                        buildLayeredPage(
                                "ㅂㅈㄷㄱㅅㅛㅕㅑㅐㅔ", "ㅃㅉㄸㄲㅆㅛㅕㅑㅒㅖ",
                                "ㅁㄴㅇㄹㅎㅗㅓㅏㅣ", "ㅁㄴㅇㄹㅎㅗㅓㅏㅣ",
                                "ㅋㅌㅊㅍㅠㅜㅡ", "ㅋㅌㅊㅍㅠㅜㅡ",
                                10.0f, true)), Locale.forLanguageTag("ko"), 2);
                break;
            case "nordic":
                // The first row has 11 keys, so this layout uses 11 cells.
                layout = buildLayout("nordic", "qwertyuiopå", "asdfghjklöä", "zxcvbnm", 11.0f, Locale.ROOT);
                break;
            case "scandi":
                layout = buildLayout("scandi", "qwertyuiopå", "asdfghjkløæ", "zxcvbnm", 11.0f, Locale.ROOT);
                break;
            case "ukrainian":
                // 12 cells fit the 12-key first row, and the 9-key bottom row gets 1.5 on each
                // side.
                layout = buildLayout("ukrainian", "йцукенгшщзхї", "фівапролджє", "ячсмитьбю", 12.0f, Locale.forLanguageTag("uk"));
                break;
            case "jcuken":
                layout = buildLayout("jcuken", "йцукенгшщзхъ", "фывапролджэ", "ячсмитьбю", 12.0f, Locale.ROOT);
                break;
            case "bulgarian":
                layout = buildLayout("bulgarian", "явертъуиопч", "асдфгхйклшщ", "зьцжбнмю", 11.0f, Locale.forLanguageTag("bg"));
                break;
            case "greek":
                layout = buildLayout("greek", "ςερτυθιοπ", "ασδφγηξκλ", "ζχψωβνμ", 10.0f, Locale.forLanguageTag("el"));
                break;
            case "hebrew":
                Locale heLocale = Locale.forLanguageTag("he");
                // The 8-key top row totals only 8 of 11 cells. The 9-key bottom row gets a single
                // right spacer of 2.
                layout = new KeyboardLayout("hebrew", buildPages(
                        buildLayeredPage(
                                "קראטוןםפ", "קראטוןםפ",
                                "שדגכעיחלךף", "שדגכעיחלךף",
                                "זסבהנמצתץ", "זסבהנמצתץ",
                                11.0f, false)), heLocale, 1);
                break;
            case "turkish_q":
                // The tr-TR locale makes toUpperCase map 'i' to a dotted capital and 'ı' to plain
                // 'I'.
                layout = buildLayout("turkish_q", "qwertyuıopğü", "asdfghjklşi", "zxcvbnmöç", 12.0f, Locale.forLanguageTag("tr-TR"));
                break;
            case "persian":
                Locale faLocale = Locale.forLanguageTag("fa");
                layout = new KeyboardLayout("persian", buildPages(
                        buildLayeredPage(
                                "ضصثقفغعهخحج", "ضصثقفغعهخحج",
                                "شسیبلاتنمکگ", "شسیبلاتنمکگ",
                                "ظطزرذدپوچ", "ظطزرذدپوچ",
                                11.0f, false)), faLocale, 1);
                break;
            case "serbian":
                // The 7-key bottom row against 12 cells gets spacers of 2.5 each.
                layout = buildLayout("serbian", "љњертзуиопшђ", "асдфгхјклчћж", "ѕџцвбнм",12.0f, Locale.forLanguageTag("sr"));
                break;
            case "inscript":
                // Each lower string pairs position by position with its upper string (12, 11 and 8
                // characters). The 8-key bottom row gets spacers of (12-8)/2 = 2 each.
                layout = new KeyboardLayout("inscript", buildPages(
                        buildLayeredPage(
                                "\u094c\u0948\u093e\u0940\u0942\u092c\u0939\u0917\u0926\u091c\u0921\u093c",
                                "\u0914\u0910\u0906\u0908\u090a\u092d\u0919\u0918\u0927\u091d\u0922\u091e",
                                "\u094b\u0947\u094d\u093f\u0941\u092a\u0930\u0915\u0924\u091a\u091f",
                                "\u0913\u090f\u0905\u0907\u0909\u092b\u0931\u0916\u0925\u091b\u0920",
                                "\u0949\u0902\u092e\u0928\u0935\u0932\u0938\u092f",
                                "\u0911\u0901\u0923\u0929\u0934\u0933\u0936\u0937",
                                12.0f, true)), Locale.forLanguageTag("hi"), 1);
                break;
        }

        // Unknown names return null and are not cached, so asking again re-runs the switch.
        if (layout != null)
            layoutCache.put(name, layout);
        return layout;
    }

    /**
     * Builds a letter page whose upper labels come from toUpperCase in the given locale. Letter
     * keys weigh 1.0, so the rows are sized against cells. The bottom row's "?123" key targets
     * page 1, the numbers page.
     */
    public static KeyboardLayout buildLayout(
            String name,
            String row1,
            String row2,
            String row3,
            float cells,
            Locale locale) {
        KeyboardPage base = new KeyboardPage(
                Arrays.asList(
                        buildNumberRow("1234567890", cells),
                        buildRow(row1, 1.0f, locale),
                        buildRow(row2, 1.0f, locale),
                        addSpacers(
                                buildRow(row3, 1.0f, locale),
                                cells,
                                row3.length(),
                                true
                        ),
                        buildBottomRow(cells, "?123", 1)
                ),
                cells
        );
        return new KeyboardLayout(name, buildPages(base), locale, 1);
    }

    /**
     * Same shape as buildLayout, but each upper label comes from the matching string instead of a
     * case mapping. useEdgeSpacers chooses spacers on both sides of the bottom row or only on the
     * right.
     */
    public static KeyboardPage buildLayeredPage(
            String topLower, String topUpper,
            String middleLower, String middleUpper,
            String bottomLower, String bottomUpper,
            float cells, boolean useEdgeSpacers) {
        return new KeyboardPage(
                Arrays.asList(
                        buildNumberRow("1234567890", cells),
                        buildLayeredRow(topLower, topUpper),
                        buildLayeredRow(middleLower, middleUpper),
                        addSpacers(
                                buildLayeredRow(bottomLower, bottomUpper),
                                cells,
                                bottomLower.length(),
                                useEdgeSpacers),
                        buildBottomRow(cells, "?123", 1)
                ),
                cells
        );
    }

    public static KeyRow buildLayeredRow(String lower, String upper) {
        // Keys pair lower and upper characters by index, so unequal lengths are rejected rather
        // than cut short.
        if (lower.length() != upper.length())
            throw new IllegalArgumentException("layered row length mismatch: '" + lower + "' vs '" + upper + "'");
        ArrayList keys = new ArrayList(lower.length());
        for (int i = 0; i < lower.length(); i++) {
            String k = String.valueOf(lower.charAt(i));
            String s = String.valueOf(upper.charAt(i));
            // The lower character fills both of the first two text fields and the upper character
            // both of the last two; accents are looked up for the lower character only.
            keys.add(new Key(1, k, k, 1.0f, getAccents(k), 0, s, s));
        }
        return new KeyRow(keys);
    }

    public static List buildPages(KeyboardPage letters) {
        // The numbers and symbols pages reuse the letter page's cell count, so all three pages of
        // a layout share one width.
        float cells = letters.width;
        KeyboardPage numbers = new KeyboardPage(
                Arrays.asList(
                        buildNumberRow("1234567890", cells),
                        buildNumberRow("@#$_&-+()/", cells),
                        buildNumberRow("*\"':;!?~\\|", cells),
                        buildSymbolRow("#+=", 2, "€£¥%^[]", cells),
                        buildBottomRow(cells, "ABC", 0)
                ),
                cells
        );
        KeyboardPage symbols = new KeyboardPage(
                Arrays.asList(
                        buildNumberRow("1234567890", cells),
                        buildNumberRow("₹₽₩¢°•√π÷×", cells),
                        buildNumberRow("¶§∆{}<>©®™", cells),
                        buildSymbolRow("123", 1, "≠≈±…«»•", cells),
                        buildBottomRow(cells, "ABC", 0)
                ),
                cells
        );
        // The list order fixes the page indices that mode keys target: letters 0, numbers 1,
        // symbols 2. So "ABC" goes to 0, "?123" and "123" to 1, and "#+=" to 2.
        return Arrays.asList(letters, numbers, symbols);
    }

    public static KeyRow buildNumberRow(String digits, float cells) {
        // Each key weighs a tenth of cells, so a 10-character string fills the row exactly; every
        // caller passes 10 characters. For example, 12 cells gives 1.2 per key.
        return buildRow(digits, cells / 10.0f, Locale.ROOT);
    }

    public static KeyRow buildBottomRow(float cells, String modeLabel, int targetPage) {
        // The weights sum to 1.4+1+4.6+1+2 = 10 units, so the row always totals cells; 11 cells
        // gives a unit of 1.1 and a total of 11.
        float unit = cells / 10.0f;
        ArrayList keys = new ArrayList(5);

        // Code 4 marks a mode-switch key, and targetPage is the page index it leads to.
        keys.add(new Key(4, modeLabel, modeLabel, unit * 1.4f, "", targetPage, modeLabel, modeLabel));
        keys.add(new Key(1, ",", ",", unit * 1.0f, "", 0, ",", ","));
        // Codes 5 and 6 give keys with empty labels, so their look and action come from their
        // code.
        keys.add(buildSpacerKey(5, unit * 4.6f));

        keys.add(new Key(1, ".", ".", unit * 1.0f, getAccents("."), 0, ".", "."));
        keys.add(buildSpacerKey(6, unit * 2.0f));

        return new KeyRow(keys);
    }

    public static String getAccents(String key) {
        if (key.length() != 1)
            return "";
        // The char argument autoboxes to a Character, matching the boxed keys that the static
        // block stores.
        String accents = (String) accentMap.get(key.charAt(0));
        return accents != null ? accents : "";
    }

    public static KeyRow buildRow(String keys, float weight, Locale locale) {
        ArrayList outputKeys = new ArrayList(keys.length());

        for (int i = 0; i < keys.length(); i++) {
            String k = String.valueOf(keys.charAt(i));
            // The locale decides case mapping, as for the Turkish dotted and dotless i; digits and
            // symbols stay unchanged under Locale.ROOT.
            String upper = k.toUpperCase(locale);
            outputKeys.add(new Key(1, k, k, weight, getAccents(k), 0, upper, upper));
        }

        return new KeyRow(outputKeys);
    }

    public static KeyRow addSpacers(KeyRow letters, float cells, int letterCount, boolean paired) {
        // The free width is split over two spacers when paired, with a floor of 1.2 each. Example:
        // 10 cells with 9 letters paired gives 0.5, raised to 1.2, so the row totals 11.4 and runs
        // wider than cells.
        float spacerWeight = Math.max((cells - letterCount) / (paired ? 2f : 1f), 1.2f);
        ArrayList keys = new ArrayList(letters.keys.size() + 2);
        if (paired)
            keys.add(buildSpacerKey(2, spacerWeight));
        keys.addAll(letters.keys);
        keys.add(buildSpacerKey(3, spacerWeight));
        return new KeyRow(keys);
    }

    public static KeyRow buildSymbolRow(String modeLabel, int targetPage, String symbols, float cells) {
        // The mode key and right spacer each take 1.5 units, so seven symbols make exactly 10
        // units; both shown symbol strings have seven characters.
        float symbolWeight = cells / 10.0f;
        float edgeWeight = symbolWeight * 1.5f;
        ArrayList keys = new ArrayList(symbols.length() + 2);
        keys.add(new Key(4, modeLabel, modeLabel, edgeWeight, "", targetPage, modeLabel, modeLabel));
        keys.addAll(buildRow(symbols, symbolWeight, Locale.ROOT).keys);
        keys.add(buildSpacerKey(3, edgeWeight));
        return new KeyRow(keys);
    }

    public static Key buildSpacerKey(int code, float weight) {
        // Spacers have empty labels and accents and target page 0; only the code and weight tell
        // them apart.
        return new Key(code, "", "", weight, "", 0, "", "");
    }

    static {
        HashMap accents = new HashMap();
        accentMap = accents;
        // The first entries use a local alias of the same map.
        accents.put('a', "àáâäæãåāąă");
        accentMap.put('c', "çćč");
        accentMap.put('e', "èéêëēėęě");
        accentMap.put('i', "îïíīįì");
        accentMap.put('l', "ł");
        accentMap.put('n', "ñńň");
        accentMap.put('o', "ôöòóœøōõő");
        accentMap.put('s', "ßśšşș");
        accentMap.put('u', "ûüùúūůű");
        accentMap.put('y', "ÿý");
        accentMap.put('z', "žźż");
        accentMap.put('d', "ðď");
        accentMap.put('r', "ř");
        accentMap.put('t', "þťț");
        accentMap.put('g', "ğ");
        // Keys from here on are Cyrillic, Greek and Arabic-script letters, so they only match rows
        // that contain those exact characters.
        accentMap.put('е', "ё");
        accentMap.put('г', "ґ");
        accentMap.put('α', "ά");
        accentMap.put('ε', "έ");
        accentMap.put('η', "ή");
        accentMap.put('ι', "ίϊΐ");
        accentMap.put('ο', "ό");
        accentMap.put('υ', "ύϋΰ");
        accentMap.put('ω', "ώ");
        accentMap.put('ا', "\u0623\u0625\u0622\u0621");
        accentMap.put('و', "ؤ");
        accentMap.put('ي', "ئ");
        accentMap.put('ی', "يئ");
        accentMap.put('ک', "ك");
        // Punctuation keys get alternates too, which is how "." in the bottom row gets its popup.
        accentMap.put('-', "–—•");
        accentMap.put('/', "\\");
        accentMap.put('$', "¢£€¥₩");
        accentMap.put('&', "§");
        accentMap.put('"', "“”„«»");
        accentMap.put('\'', "‘’‚‹›");
        accentMap.put('.', "…");
        accentMap.put('?', "¿");
        accentMap.put('!', "¡");
        accentMap.put('%', "‰");
        accentMap.put('=', "≠≈");
        accentMap.put('+', "±");

        String[] _langs = new String[]{"en", "es", "pt", "it", "nl", "ms", "pl", "ro"};
        for (int _i = 0; _i < _langs.length; _i++)
            languageLayoutNames.put(_langs[_i], "qwerty");
        // Both the older and newer code for each of these languages are mapped, so a lookup works
        // with either form.
        languageLayoutNames.put("in", "qwerty");
        languageLayoutNames.put("id", "qwerty");
        languageLayoutNames.put("de", "qwertz");
        languageLayoutNames.put("cs", "qwertz");
        languageLayoutNames.put("hu", "qwertz");
        languageLayoutNames.put("fr", "azerty");
        languageLayoutNames.put("da", "scandi");
        languageLayoutNames.put("no", "scandi");
        languageLayoutNames.put("nb", "scandi");
        languageLayoutNames.put("nn", "scandi");
        languageLayoutNames.put("sv", "nordic");
        languageLayoutNames.put("fi", "nordic");
        languageLayoutNames.put("ru", "jcuken");
        languageLayoutNames.put("uk", "ukrainian");
        languageLayoutNames.put("sr", "serbian");
        languageLayoutNames.put("bg", "bulgarian");
        languageLayoutNames.put("el", "greek");
        languageLayoutNames.put("iw", "hebrew");
        languageLayoutNames.put("he", "hebrew");
        languageLayoutNames.put("tr", "turkish_q");
        languageLayoutNames.put("ar", "arabic");
        languageLayoutNames.put("fa", "persian");
        languageLayoutNames.put("hi", "inscript");
        languageLayoutNames.put("ko", "korean_2set");

        // Each of the 16 names that getLayout builds has exactly one label here, so a new layout
        // needs a switch case, a label and any language mappings to stay in step.
        displayNames = new LinkedHashMap();
        displayNames.put("qwerty", "QWERTY");
        displayNames.put("qwertz", "QWERTZ");
        displayNames.put("azerty", "AZERTY");
        displayNames.put("scandi", "QWERTY · ÆØÅ");
        displayNames.put("nordic", "QWERTY · ÖÄÅ");
        displayNames.put("jcuken", "ЙЦУКЕН");
        displayNames.put("ukrainian", "ЙЦУКЕН · Українська");
        displayNames.put("serbian", "ЉЊЕРТЗ");
        displayNames.put("bulgarian", "Български");
        displayNames.put("greek", "Ελληνικά");
        displayNames.put("hebrew", "עברית");
        displayNames.put("turkish_q", "Türkçe Q");
        displayNames.put("arabic", "العربية");
        displayNames.put("persian", "فارسی");
        displayNames.put("inscript", "हिन्दी · InScript");
        displayNames.put("korean_2set", "한국어 · 2-Set");
    }
}
