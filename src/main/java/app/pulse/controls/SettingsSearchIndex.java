/*
 * Builds and queries the settings search index. A fixed list of ResultInfo entries is built once
 * at class load from the orientation modes, the settings grid items and a hand-written table of
 * page entries. search localizes that list into SearchQuery objects cached per locale, scores each
 * available entry against the normalized query and sorts the hits. openEntry turns a chosen
 * ResultInfo into an Intent and starts it. cachedEntries and cachedLocaleTags are shared static
 * state, read and written only under the class lock.
 */
package app.pulse.controls;

import app.badge2.BadgeSettings;
import app.home.CallbackDispatcher;
import app.home.SortComparator;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import zennotec.launcher.evviro.ui.IconPackActivity2;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.SettingsCategoryActivity;
import zennotec.launcher.evviro.ui.activities.LiveBackgroundActivity;
import zennotec.launcher.evviro.ui.activities.ThemeCatalogActivity;
import zennotec.launcher.evviro.ui.activities.UnreadNotificationBadge;
import zennotec.launcher.evviro.ui.activities.WallpaperContainerActivity;
import zennotec.launcher.evviro.ui.centre.CentreFacePickerActivity;
import zennotec.launcher.evviro.ui.keyboard.OrbitKeyboardActivity;
import zennotec.launcher.evviro.ui.orbitwidgets.TopWidgetPickerActivity;
import zennotec.launcher.evviro.ui.pages.PageManagerActivity;
import zennotec.launcher.evviro.ui.security.VaultSecurityActivity;
import zennotec.launcher.evviro.ui.settings.ArcReactorActivity;
import zennotec.launcher.evviro.ui.settings.BackupActivity;
import zennotec.launcher.evviro.ui.settings.StatusBarActivity;
import zennotec.launcher.evviro.wallpapers.teldaren.TeldarenHandoffActivity;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public abstract class SettingsSearchIndex {
    public static final CallbackDispatcher defaultCondition = new CallbackDispatcher(27);
    public static final ConfigurableCallbacks openCategoryCondition = new ConfigurableCallbacks(1);
    public static final ConfigurableCallbacks openFocusCondition = new ConfigurableCallbacks(2);
    public static final ConfigurableCallbacks openSwitchCondition = new ConfigurableCallbacks(3);
    public static final ConfigurableCallbacks statusBarCondition = new ConfigurableCallbacks(4);
    public static final ConfigurableCallbacks vaultCondition = new ConfigurableCallbacks(5);
    public static final ConfigurableCallbacks themeCondition = new ConfigurableCallbacks(6);
    public static final ConfigurableCallbacks teldarenCondition = new ConfigurableCallbacks(7);
    /**
     * This field must stay below the condition fields: static fields initialize in source order
     * and buildEntries reads them, so moving it up would give every entry a null condition. The
     * list is unmodifiable, so callers cannot add or drop entries.
     */
    public static final List entries = Collections.unmodifiableList(buildEntries());
    public static final Pattern diacriticPattern = Pattern.compile("\\p{Mn}+");
    public static final Pattern nonWordPattern = Pattern.compile("[^\\p{L}\\p{N}\\p{M}]+");
    /**
     * These hold the localized entries and the language tags they were built for. The two are
     * always replaced together.
     */
    public static ArrayList cachedEntries = null;
    public static String cachedLocaleTags = null;

    /**
     * Folds a string into the form titles are compared in. For example, "  Écran-Accueil! " is
     * decomposed so É becomes E plus a combining mark, the mark is stripped, the text lowercases
     * to "ecran-accueil!", runs of punctuation become one space, and trimming gives "ecran
     * accueil". Null and empty input return "".
     */
    public static String normalizeQuery(String s) {
        if (s == null || s.isEmpty()) {
            return "";
        }
        String decomposed = Normalizer.normalize(s, Normalizer.Form.NFD);
        String withoutMarks = diacriticPattern.matcher(decomposed).replaceAll("");
        String lower = withoutMarks.toLowerCase(Locale.ROOT);
        String withSpaces = nonWordPattern.matcher(lower).replaceAll(" ");
        return withSpaces.trim();
    }

    /**
     * Returns true when each prefix begins at least one word. One word can satisfy several
     * prefixes, and word order is ignored: words [home, screen, grid] match prefixes [scr, ho] but
     * not [scr, x]. An empty prefixes array always matches.
     */
    public static boolean matchesAllPrefixes(String[] words, String[] prefixes) {
        for (String prefix : prefixes) {
            boolean found = false;
            for (String word : words) {
                if (word.startsWith(prefix)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns SearchResults whose score, after the kind bonus, is at least minScore, sorted by
     * SortComparator(15). A query that is empty or only punctuation returns an empty list without
     * touching the cache.
     */
    public static ArrayList search(int minScore, Context context, String queryRaw) {
        ArrayList results = new ArrayList();
        String query = normalizeQuery(queryRaw);
        if (query.isEmpty()) {
            return results;
        }

        // Splitting on one space is safe because normalizeQuery leaves single inner spaces and
        // none at the ends. For example, "status bar" gives [status, bar] and the spaceless form
        // "statusbar".
        String[] queryWords = query.split(" ");
        String queryNoSpaces = query.replace(" ", "");

        ArrayList localized;
        // Locking on the class keeps the cache check and the two cache writes together, so a
        // thread never pairs one locale's tags with another locale's entries.
        synchronized (SettingsSearchIndex.class) {
            String localeTag = context.getResources().getConfiguration().getLocales().toLanguageTags();
            // The cache is keyed on the full locale list, so a change of language rebuilds every
            // title, subtitle and summary through getString.
            if (cachedEntries != null && localeTag.equals(cachedLocaleTags)) {
                localized = cachedEntries;
            } else {
                localized = new ArrayList(entries.size());
                Iterator<ResultInfo> iter = entries.iterator();
                while (iter.hasNext()) {
                    ResultInfo info = iter.next();
                    String title = context.getString(info.titleRes);
                    String normTitle = title.trim();
                    // A summary id of 0, as the mode entries use, means no summary; it gives an
                    // empty string instead of a getString call.
                    String summary = info.summaryRes != 0 ? context.getString(info.summaryRes) : "";
                    localized.add(new SearchQuery(info, normTitle, entrySubtitle(context, info), summary));
                }
                cachedEntries = localized;
                cachedLocaleTags = localeTag;
            }
        }

        int idx = 0;
        while (idx < localized.size()) {
            SearchQuery entry = (SearchQuery) localized.get(idx);
            ContextPredicate condition = entry.owner.predicate;
            // Availability is checked on every search rather than cached, so an entry with a
            // predicate can appear or vanish without a rebuild. A null predicate means the entry
            // is always listed.
            if (condition == null || condition.isAvailable(context)) {
                int score = 0;
                boolean firstCharNonLatin;
                int cp;

                // Tiers are tried strongest first, and the first hit wins: exact title 100, title
                // prefix 90, a later title word starting with the query 75, and every query word
                // prefixing some title word 70.
                if (entry.normalizedTitle.equals(query)) {
                    score = 100;
                } else if (entry.normalizedTitle.startsWith(query)) {
                    score = 90;
                } else if (entry.normalizedTitle.contains(" " + query)) {
                    score = 75;
                } else if (queryWords.length > 1 && matchesAllPrefixes(entry.titleWords, queryWords)) {
                    score = 70;
                } else {
                    // A single Latin letter or digit is too short for a substring match
                    firstCharNonLatin = query.length() >= 2;
                    if (!firstCharNonLatin) {
                        cp = query.charAt(0);
                        if (Character.UnicodeScript.of(cp) != Character.UnicodeScript.LATIN
                                && !Character.isDigit(cp)) {
                            firstCharNonLatin = true;
                        }
                    }
                    // The weaker tiers are: plain title substring 50, spaceless substring 45,
                    // prefixes over title and subtitle words 35, subtitle substring 30 for three
                    // or more characters, and prefixes over all words 15. An entry with no hit
                    // scores 0 and is dropped.
                    if (firstCharNonLatin && entry.normalizedTitle.contains(query)) {
                        score = 50;
                    } else if (queryNoSpaces.length() >= 4 && entry.compactTitle.contains(queryNoSpaces)) {
                        score = 45;
                    } else if (matchesAllPrefixes(entry.titleAndSubtitleWords, queryWords)) {
                        score = 35;
                    } else if (query.length() >= 3 && entry.normalizedSubtitle.contains(query)) {
                        score = 30;
                    } else if (matchesAllPrefixes(entry.allWords, queryWords)) {
                        score = 15;
                    } else {
                        score = 0;
                    }
                }

                if (score > 0) {
                    ResultInfo info = entry.owner;
                    // Mode entries (kind 0) and grid item entries (kind 1) get a 4-point bonus
                    // before the minScore check. A kind 0 subtitle hit of 30 becomes 34 and passes
                    // minScore 32, while the same hit on a kind 2 entry is dropped.
                    if (info.kind == 1 || info.kind == 0) {
                        score += 4;
                    }
                    if (score >= minScore) {
                        results.add(new SearchResult(info, entry.title, entry.summary, score));
                    }
                }
            }
            idx++;
        }

        Collections.sort(results, new SortComparator(15));
        return results;
    }

    /**
     * Builds the secondary line shown under a title. Kind 0 gets its mode's summary; kind 2 gets
     * "mode title › item title", with the item found by key among the grid items; other kinds get
     * just the mode title. A missing mode gives an empty string, or only the item title for kind
     * 2.
     */
    public static String entrySubtitle(Context context, ResultInfo info) {
        ResultStyle mode = OrientationViews.findModeByName(info.category);
        String result;
        if (info.kind == 0) {
            result = mode != null ? context.getString(mode.summaryRes) : "";
        } else if (info.kind == 2) {
            GridItem item = null;
            GridItem[] allItems = OrientationViews.settingItems;
            int i = 0;
            // The loop reads exactly the first 48 grid items, so settingItems must hold at least
            // that many or indexing fails.
            while (i < 48) {
                GridItem candidate = allItems[i];
                if (candidate.key.equals(info.key)) {
                    item = candidate;
                    break;
                }
                i++;
            }
            String subtitle = item != null ? context.getString(item.titleRes).trim() : "";
            result = mode != null ? context.getString(mode.titleRes) + " › " + subtitle : subtitle;
        } else {
            result = mode != null ? context.getString(mode.titleRes) : "";
        }
        return result;
    }

    /**
     * Entries are appended in a fixed order: six mode entries (kind 0), 48 grid items (kind 1),
     * page-level entries (kind 2), then one system entry (kind 3). The loops read exactly 6 modes
     * and 48 items.
     */
    private static ArrayList buildEntries() {
        ArrayList results = new ArrayList();
        ResultStyle[] modes = OrientationViews.orientationModes;
        int idx = 0;
        while (idx < 6) {
            ResultStyle mode = modes[idx];
            // Mode entries have summary 0, so search gives them an empty summary. They use the
            // mode's name as their category.
            results.add(new ResultInfo(0, mode.titleRes, 0, mode.iconRes, mode.name, null, null, null, false));
            idx++;
        }
        GridItem[] items = OrientationViews.settingItems;
        idx = 0;
        while (idx < 48) {
            GridItem item = items[idx];
            // Only the "teldaren" item carries a visibility condition; every other item is always
            // listed.
            ConfigurableCallbacks condition = "teldaren".equals(item.key) ? teldarenCondition : null;
            results.add(new ResultInfo(1, item.titleRes, item.summaryRes, item.iconRes, item.category, item.key, null, condition, false));
            idx++;
        }
        // The two wallpaper entries each carry their own intent factory, no condition and
        // highlight off, so opening them adds no highlight extra.
        addEntryWithActions(results, "wallpaper", 2131952774, 2131952699, new ConfigurableCallbacks(8), null, false);
        addEntryWithActions(results, "wallpaper", 2131953178, 2131952706, new ConfigurableCallbacks(9), null, false);
        // A single dispatcher instance is shared by every icon pack entry that uses it. Those
        // entries differ only in title, summary and condition.
        CallbackDispatcher iconPackAction = new CallbackDispatcher(28);
        addEntryWithActions(results, "icon_pack", 2131952603, 2131952689, iconPackAction, null, true);
        addEntryWithActions(results, "icon_pack", 2131952600, 2131952687, iconPackAction, openSwitchCondition, true);
        addEntryWithActions(results, "icon_pack", 2131952598, 2131952685, iconPackAction, defaultCondition, true);
        addEntryWithActions(results, "icon_pack", 2131952602, 2131952688, iconPackAction, openCategoryCondition, true);
        addEntryWithActions(results, "icon_pack", 2131952604, 2131952690, iconPackAction, null, true);
        addEntryWithActions(results, "icon_pack", 2131952605, 2131952692, iconPackAction, defaultCondition, true);
        addEntryWithActions(results, "icon_pack", 2131952599, 2131952686, iconPackAction, openFocusCondition, true);
        addEntryWithActions(results, "icon_pack", 2131953410, 2131952677, new CallbackDispatcher(29), null, false);
        addEntryWithActions(results, "icon_pack", 2131952578, 2131952691, iconPackAction, defaultCondition, true);
        addEntry(results, "arc_reactor", 2131951754, 2131952714);
        addEntry(results, "arc_reactor", 2131951756, 2131952715);
        addEntry(results, "arc_reactor", 2131951747, 2131952713);
        addEntry(results, "arc_reactor", 2131951801, 2131952716);
        addEntry(results, "arc_reactor", 2131951795, 2131952716);
        addEntry(results, "keyboard", 2131952648, 2131952696);
        addEntry(results, "keyboard", 2131952647, 2131952695);
        addEntry(results, "keyboard", 2131952650, 2131952697);
        addEntry(results, "background", 2131951933, 2131952669);
        addEntry(results, "background", 2131951934, 2131952670);
        addEntry(results, "status_bar", 2131953570, 2131952732);
        addEntry(results, "status_bar", 2131953568, 2131952730);
        // Status bar entries have no intent factory, so openEntry falls back to pageIntent and
        // opens StatusBarActivity. statusBarCondition decides on each search whether they are
        // listed.
        ConfigurableCallbacks statusBarAction = statusBarCondition;
        addEntryWithActions(results, "status_bar", 2131953554, 2131952727, null, statusBarAction, true);
        addEntryWithActions(results, "status_bar", 2131953555, 2131952728, null, statusBarAction, true);
        addEntryWithActions(results, "status_bar", 2131953562, 2131952734, null, statusBarAction, true);
        addEntryWithActions(results, "status_bar", 2131953561, 2131952733, null, statusBarAction, true);
        addEntryWithActions(results, "status_bar", 2131953556, 2131952729, null, statusBarAction, true);
        addEntryWithActions(results, "status_bar", 2131953558, 2131952731, null, statusBarAction, true);
        addEntryWithActions(results, "status_bar", 2131953560, 2131952731, null, statusBarAction, true);
        addEntryWithActions(results, "status_bar", 2131953559, 2131952731, null, statusBarAction, true);
        addEntry(results, "page_manager", 2131952134, 2131952674);
        addEntry(results, "page_manager", 2131953169, 2131952704);
        addEntry(results, "top_widget", 2131953729, 2131952741);
        addEntry(results, "top_widget", 2131953720, 2131952739);
        addEntry(results, "top_widget", 2131953715, 2131952737);
        addEntry(results, "top_widget", 2131953718, 2131952738);
        addEntry(results, "top_widget", 2131953726, 2131952740);
        addEntry(results, "centre_face", 2131952030, 2131952671);
        addEntry(results, "centre_face", 2131952041, 2131952671);
        addEntry(results, "centre_face", 2131952027, 2131952671);
        addEntry(results, "centre_face", 2131952032, 2131952671);
        addEntry(results, "centre_face", 2131952071, 2131952671);
        addEntry(results, "centre_face", 2131952034, 2131952671);
        addEntryWithActions(results, "vault_security", 2131953982, 2131952744, null, themeCondition, true);
        addEntryWithActions(results, "vault_security", 2131953938, 2131952744, null, vaultCondition, true);
        addEntry(results, "vault_security", 2131953989, 2131952743);
        addEntryWithActions(results, "vault_security", 2131953974, 2131952744, null, vaultCondition, true);
        addEntry(results, "badges", 2131952334, 2131952666);
        addEntry(results, "badges", 2131951871, 2131952667);
        addEntry(results, "badges", 2131951855, 2131952665);
        addEntry(results, "badges", 2131951702, 2131952664);
        addEntry(results, "backup", 2131951836, 2131952663);
        addEntry(results, "backup", 2131951829, 2131952662);
        ConfigurableCallbacks systemIntent = new ConfigurableCallbacks(0);
        // The single kind 3 entry uses ConfigurableCallbacks(0) as its intent factory, category
        // "system" and no key. openEntry starts only what that factory returns.
        results.add(new ResultInfo(3, 2131954040, 2131952707, 2131230927, "system", null, systemIntent, null, true));
        return results;
    }

    /**
     * Shorthand for an entry with no intent factory, no condition and highlight on.
     */
    public static void addEntry(ArrayList results, String key, int title, int summary) {
        addEntryWithActions(results, key, title, summary, null, null, true);
    }

    /**
     * Adds a kind 2 entry whose icon and category are taken from the grid item with the same key.
     * If no grid item has that key, the entry is left out without any error.
     */
    public static void addEntryWithActions(ArrayList results, String key, int title, int summary, IntentFactory intentFactory, ContextPredicate predicate, boolean highlight) {
        GridItem match = null;
        GridItem[] allItems = OrientationViews.settingItems;
        int idx = 0;
        while (idx < 48) {
            GridItem candidate = allItems[idx];
            if (candidate.key.equals(key)) {
                match = candidate;
                break;
            }
            idx++;
        }
        if (match == null) {
            return;
        }
        results.add(new ResultInfo(2, title, summary, match.iconRes, match.category, key, intentFactory, predicate, highlight));
    }

    /**
     * Builds an Intent according to the entry's kind and starts it. When no Intent results, as for
     * a hub item whose key pageIntent does not know, nothing happens.
     */
    public static void openEntry(FragmentActivity activity, ResultInfo info) {
        Intent intent;
        Intent navIntent;
        String category = info.category;
        switch (info.kind) {
            case 0:
                intent = categoryIntent(activity, category);
                break;
            case 1:
                // Hub items open their own page. Other grid items open their category screen, with
                // focus_entry set to the item key.
                intent = "hub".equals(category) ? pageIntent(activity, info.key) : categoryIntent(activity, category).putExtra("focus_entry", info.key);
                break;
            case 3:
                navIntent = null;
                if (info.intentFactory != null) {
                    navIntent = info.intentFactory.createIntent(activity);
                }
                intent = navIntent;
                // The highlight extra carries the entry's localized title. It is added only when
                // the flag is set and the title is non-empty.
                if (intent != null && info.highlight) {
                    String title = activity.getString(info.titleRes);
                    if (title != null && title.length() > 0) {
                        intent.putExtra("settings_search_highlight", title.toString());
                    }
                }
                break;
            case 2:
                // Kind 2 uses its own factory if it has one, otherwise the page for its key. If
                // that gives null and the category is not "hub", it falls back to the category
                // screen with focus_entry and no highlight extra.
                intent = info.intentFactory != null ? info.intentFactory.createIntent(activity) : pageIntent(activity, info.key);
                if (intent == null && !"hub".equals(category)) {
                    intent = categoryIntent(activity, category).putExtra("focus_entry", info.key);
                    break;
                } else if (intent != null && info.highlight) {
                    String label = activity.getString(info.titleRes);
                    if (label != null && label.length() > 0) {
                        intent.putExtra("settings_search_highlight", label.toString());
                    }
                }
                break;
            default:
                intent = null;
                break;
        }
        navIntent = intent;
        if (navIntent != null) {
            // Opening any entry keyed "badges" marks the badge settings' new tag as dismissed
            // before the screen starts.
            if ("badges".equals(info.key)) {
                int badgeState = BadgeSettings.state;
                MainActivity.getPrefs(activity).edit().putBoolean("NOTI_BADGE_SETTINGS_NEW_TAG_DISMISSED", true).apply();
            }
            if (activity == null) {
                navIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            activity.startActivity(navIntent);
        }
    }

    /**
     * Opens SettingsCategoryActivity with the category name in the "category" extra.
     */
    public static Intent categoryIntent(FragmentActivity activity, String category) {
        return new Intent(activity, SettingsCategoryActivity.class).putExtra("category", category);
    }

    /**
     * Maps a page key to its activity. A null or unknown key returns null, which callers treat as
     * no page. The wallpaper page also gets start_tab 0.
     */
    public static Intent pageIntent(FragmentActivity activity, String key) {
        Intent intent;
        if (key == null) {
            intent = null;
        } else {
            switch (key) {
                case "themes":
                    intent = new Intent(activity, ThemeCatalogActivity.class);
                    break;
                case "background":
                    intent = new Intent(activity, LiveBackgroundActivity.class);
                    break;
                case "wallpaper":
                    intent = new Intent(activity, WallpaperContainerActivity.class).putExtra("start_tab", 0);
                    break;
                case "icon_pack":
                    intent = new Intent(activity, IconPackActivity2.class);
                    break;
                case "top_widget":
                    intent = new Intent(activity, TopWidgetPickerActivity.class);
                    break;
                case "badges":
                    intent = new Intent(activity, UnreadNotificationBadge.class);
                    break;
                case "status_bar":
                    intent = new Intent(activity, StatusBarActivity.class);
                    break;
                case "vault_security":
                    intent = new Intent(activity, VaultSecurityActivity.class);
                    break;
                case "teldaren":
                    intent = new Intent(activity, TeldarenHandoffActivity.class);
                    break;
                case "keyboard":
                    intent = new Intent(activity, OrbitKeyboardActivity.class);
                    break;
                case "backup":
                    intent = new Intent(activity, BackupActivity.class);
                    break;
                case "arc_reactor":
                    intent = new Intent(activity, ArcReactorActivity.class);
                    break;
                case "page_manager":
                    intent = new Intent(activity, PageManagerActivity.class);
                    break;
                case "centre_face":
                    intent = new Intent(activity, CentreFacePickerActivity.class);
                    break;
                default:
                    intent = null;
                    break;
            }
        }
        return intent;
    }
}
