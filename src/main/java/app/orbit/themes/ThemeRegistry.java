/*
 * Holds the application's fixed catalogue of color themes as static arrays, grouped into core,
 * light, ink, phosphor and styled sets, and offers lookups over them. getAllThemes concatenates
 * every array into one fresh list, and findById scans that list, falling back to the "halcyon"
 * entry and then to the first core theme when no match exists. getThemesByFamily filters only the
 * styled array, while isFeatured answers from a separate hand-kept id set that is not checked
 * against the arrays. No mutable state is kept apart from the public arrays and the set, which are
 * built once at class initialisation and read by every lookup.
 */
package app.orbit.themes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Declared abstract with only static members, so it serves purely as a namespace and is never
 * instantiated by the shown code.
 */
public abstract class ThemeRegistry
{
	/**
	 * Every entry uses the seven-argument constructor: id, display label, an int that is 0 for all
	 * 33 core entries, then four color strings. Array order matters, because getAllThemes and
	 * findById scan in this order and index 0 ("arc") is the last-resort fallback of findById. The
	 * array reference is final but its elements can still be reassigned by any caller.
	 */
	public static final ColorTheme[] coreThemes = new ColorTheme[]
	{
		new ColorTheme("arc", "Arc", 0, "#4BA1D0", "#A9BDEB", "#A9BDEB", "#FFFFFF"),
		new ColorTheme("viper", "Viper", 0, "#35946A", "#8FE9B4", "#39FF14", "#E9F6EE"),
		new ColorTheme("cyan", "Cyan", 0, "#2C8FA8", "#7FE0EC", "#00E5FF", "#E2F6FA"),
		new ColorTheme("amber", "Amber", 0, "#9A7430", "#E8C071", "#FFB020", "#F6EBD9"),
		new ColorTheme("frost", "Frost", 0, "#7FB8C4", "#BFF0F5", "#8FFFFA", "#EAF9FA"),
		new ColorTheme("ash", "Ash", 0, "#737C88", "#C6CDD6", "#E2E8F0", "#F4F6F9"),
		new ColorTheme("bone", "Bone", 0, "#8A7F72", "#D8CFC2", "#F0E6D8", "#F7F3EC"),
		new ColorTheme("crimson", "Crimson", 0, "#C24A5A", "#F08A96", "#FF5566", "#F8E6E8"),
		new ColorTheme("halcyon", "Halcyon", 0, "#4BA1D0", "#A9BDEB", "#31D9FF", "#FFFFFF"),
		new ColorTheme("forge", "Forge", 0, "#6B84A0", "#D9B08C", "#FF6B35", "#F2E7DE"),
		new ColorTheme("quench", "Quench", 0, "#5D8A91", "#DEAF97", "#FF513D", "#F5E5DF"),
		new ColorTheme("cinder", "Cinder", 0, "#906B99", "#DEAD9B", "#FF8629", "#F7E4DF"),
		new ColorTheme("ingot", "Ingot", 0, "#7B7FBA", "#DBAF91", "#FFAB2E", "#F5E8DC"),
		new ColorTheme("patina", "Patina", 0, "#578C79", "#CCB689", "#FFD21F", "#F0E8D5"),
		new ColorTheme("ion", "Ion", 0, "#3E8FC0", "#BCD2F0", "#FFB43D", "#E9F0F8"),
		new ColorTheme("aurora", "Aurora", 0, "#6FB6D8", "#BFE4F0", "#FFAE4D", "#EAF4F9"),
		new ColorTheme("meridian", "Meridian", 0, "#6A8CB8", "#E8C9A0", "#7FD4FF", "#F0EBE4"),
		new ColorTheme("beacon", "Beacon", 0, "#2F8C92", "#B8E4EC", "#FFC94A", "#E4F2F5"),
		new ColorTheme("titan", "Titan", 0, "#6B8296", "#C8D6E4", "#FFD24A", "#EDF1F5"),
		new ColorTheme("corona", "Corona", 0, "#5A7EE0", "#C4D2F5", "#FF8A5C", "#ECEFF8"),
		new ColorTheme("voltage", "Voltage", 0, "#5B72F5", "#FFE45C", "#FFE979", "#EDEFFA"),
		new ColorTheme("reef", "Reef", 0, "#3FAFA3", "#FF8A9E", "#FF5C7A", "#E8F4F2"),
		new ColorTheme("nova", "Nova", 0, "#6C63CC", "#F0A0C8", "#FF5C99", "#F0E9F3"),
		new ColorTheme("sunset", "Sunset", 0, "#B05A80", "#FFB07A", "#FF8E2B", "#F8E9DF"),
		new ColorTheme("bloom", "Bloom", 0, "#4A9E5C", "#F5A3D8", "#FF5CC8", "#EDF3EE"),
		new ColorTheme("relic", "Relic", 0, "#96703E", "#7FE3E8", "#2BE8E0", "#F2EADF"),
		new ColorTheme("vector", "Vector", 0, "#8272E0", "#A9BDEB", "#46E8D0", "#EEEAF8"),
		new ColorTheme("prism", "Prism", 0, "#4788C8", "#9FE8CE", "#F57ADE", "#E9F2EE"),
		new ColorTheme("phantom", "Phantom", 0, "#8461CE", "#7FD8F0", "#E879F9", "#EFE6FA"),
		new ColorTheme("halo", "Halo", 0, "#8E6EB4", "#9FE8D4", "#FFC24D", "#F2ECF5"),
		new ColorTheme("atlas", "Atlas", 0, "#47898F", "#F2B44C", "#6FC8FF", "#E9F1F4"),
		new ColorTheme("harbor", "Harbor", 0, "#4F76B8", "#FF9E8A", "#6FE8B0", "#E9EEF6"),
		new ColorTheme("zenith", "Zenith", 0, "#BE5478", "#F0C878", "#85C2FF", "#F5E9EE")
	};

	/**
	 * Same seven-argument shape as the core array, with the int argument 1 in all 20 entries, so
	 * these sit after the core themes in getAllThemes order.
	 */
	public static final ColorTheme[] lightThemes = new ColorTheme[]
	{
		new ColorTheme("tide", "Tide", 1, "#6BA8C8", "#A8D4E4", "#4FC8F0", "#E6EDF2"),
		new ColorTheme("slate", "Slate", 1, "#8296AC", "#B8C6D6", "#D6E2EE", "#E8ECF0"),
		new ColorTheme("fern", "Fern", 1, "#74A886", "#A6CFB2", "#7FE0A8", "#E4EDE7"),
		new ColorTheme("clay", "Clay", 1, "#BE8574", "#DCAC9E", "#FF9E82", "#F0E4E0"),
		new ColorTheme("linen", "Linen", 1, "#A99A88", "#D4C8B8", "#EFE2CE", "#F2EDE5"),
		new ColorTheme("heather", "Heather", 1, "#9B8AB8", "#C4B6DA", "#D6B8F0", "#ECE8F2"),
		new ColorTheme("thistle", "Thistle", 1, "#C08098", "#DFAFC0", "#F58AB4", "#F0E4EA"),
		new ColorTheme("cove", "Cove", 1, "#5FA8A0", "#9AD0C8", "#6FE0D0", "#E2EEEC"),
		new ColorTheme("moss", "Moss", 1, "#7F9455", "#E8A88C", "#FF9470", "#EAEBE2"),
		new ColorTheme("ember", "Ember", 1, "#D4845A", "#8FD4CC", "#4FD6C4", "#F0E7E1"),
		new ColorTheme("marsh", "Marsh", 1, "#6F9C74", "#F0C87E", "#FFC24D", "#E6EDE6"),
		new ColorTheme("dusk", "Dusk", 1, "#8C7FB8", "#F0B894", "#FFA870", "#EAE7F0"),
		new ColorTheme("shoal", "Shoal", 1, "#4FA8A8", "#F5A08C", "#FF8A70", "#E2EDEC"),
		new ColorTheme("cobble", "Cobble", 1, "#7E8C9E", "#E0B87E", "#F0B44A", "#E7EAEE"),
		new ColorTheme("harvest", "Harvest", 1, "#AE8F4E", "#A8C4A0", "#F59090", "#EDEAE0"),
		new ColorTheme("willow", "Willow", 1, "#8FAE86", "#C4B0D8", "#F5C452", "#E8EDE6"),
		new ColorTheme("cedar", "Cedar", 1, "#A8845F", "#96C4DC", "#EE8098", "#EEE8E0"),
		new ColorTheme("plume", "Plume", 1, "#7F9CC0", "#E8A8B8", "#6FE0B8", "#E7EBF0"),
		new ColorTheme("bracken", "Bracken", 1, "#B87A5E", "#7FBFB8", "#F0C870", "#EFE5DE"),
		new ColorTheme("wren", "Wren", 1, "#A08F80", "#8FB8D4", "#F5B45E", "#EDEAE5")
	};

	/**
	 * Same seven-argument shape again, with the int argument 2 in all 20 entries; these come third
	 * in getAllThemes order.
	 */
	public static final ColorTheme[] inkThemes = new ColorTheme[]
	{
		new ColorTheme("daylight", "Daylight", 2, "#1E3A5F", "#2E5A8A", "#2E6FB8", "#12161C"),
		new ColorTheme("paper", "Paper", 2, "#26221C", "#4A4238", "#8A6D3B", "#1A1713"),
		new ColorTheme("graphite", "Graphite", 2, "#2C3038", "#4A525E", "#3D6E8F", "#171A1F"),
		new ColorTheme("rose", "Rose", 2, "#7C1F3D", "#A8496A", "#C2185B", "#1E1114"),
		new ColorTheme("sage", "Sage", 2, "#26453A", "#3F6B5A", "#2E7D5B", "#131A17"),
		new ColorTheme("indigo", "Indigo", 2, "#312A5E", "#4C4488", "#5B4FC4", "#15121F"),
		new ColorTheme("viridian", "Viridian", 2, "#10453E", "#2A6B60", "#0E8478", "#101A18"),
		new ColorTheme("carmine", "Carmine", 2, "#6E1420", "#9E3040", "#C41E3A", "#1C1012"),
		new ColorTheme("cobalt", "Cobalt", 2, "#1E3A7A", "#7A5216", "#8F5E0C", "#12141F"),
		new ColorTheme("sienna", "Sienna", 2, "#7A3A1E", "#1E6E70", "#0E7C82", "#1C1410"),
		new ColorTheme("verdigris", "Verdigris", 2, "#1E5A50", "#9E3060", "#B02060", "#101816"),
		new ColorTheme("umber", "Umber", 2, "#4A3018", "#2A5A8A", "#1E68A8", "#18130E"),
		new ColorTheme("aubergine", "Aubergine", 2, "#43204A", "#7A5618", "#96690A", "#170F19"),
		new ColorTheme("oxide", "Oxide", 2, "#8A3A20", "#26603E", "#0E7C48", "#1C1310"),
		new ColorTheme("prussian", "Prussian", 2, "#1A3A52", "#96303E", "#8A5F0A", "#101619"),
		new ColorTheme("ochre", "Ochre", 2, "#85621E", "#3A5A7A", "#A81E32", "#1A1610"),
		new ColorTheme("sepia", "Sepia", 2, "#5A3E28", "#2E6B4A", "#1E6EA8", "#1A1410"),
		new ColorTheme("marine", "Marine", 2, "#1E5260", "#9E4A28", "#5E2AA8", "#101819"),
		new ColorTheme("bistre", "Bistre", 2, "#4A3E34", "#1E6E6A", "#B02E52", "#191512"),
		new ColorTheme("gouache", "Gouache", 2, "#3A4458", "#7A5E18", "#1E7A52", "#131620")
	};

	/**
	 * Mixes three constructor overloads: the first ten entries pass id, label and four colors with
	 * no int; the radar, scope, teletype and most "mute_" entries add the int 0 plus two trailing
	 * strings ("phosphor" and a second tag); "mute_fog" and "mute_moss" omit the int but still
	 * pass two trailing strings. Changing an entry's argument count changes which overload runs,
	 * so keep each entry's shape when editing.
	 */
	public static final ColorTheme[] phosphorThemes = new ColorTheme[]
	{
		new ColorTheme("phos_green", "P1 Green", "#2DBD5A", "#3DFF7A", "#9EFFBD", "#A8FFC3"),
		new ColorTheme("phos_amber", "P3 Amber", "#DB991F", "#FFB224", "#FFD992", "#FFDC9C"),
		new ColorTheme("phos_white", "P4 White", "#9FA6AA", "#DFE8EE", "#EFF4F7", "#F1F5F7"),
		new ColorTheme("phos_plasma", "Plasma", "#FF7245", "#FF7245", "#FFB9A2", "#FFC0AB"),
		new ColorTheme("phos_ice", "Ice", "#68AED0", "#7FD6FF", "#BFEBFF", "#C5EDFF"),
		new ColorTheme("phos_violet", "Ultraviolet", "#B592FF", "#B592FF", "#DAC9FF", "#DECEFF"),
		new ColorTheme("phos_bunker", "Bunker", "#38BB6C", "#48F08A", "#FFB224", "#ADF8CA"),
		new ColorTheme("phos_console", "Console", "#DB991F", "#FFB224", "#5FE8FF", "#FFDC9C"),
		new ColorTheme("phos_alert", "Alert", "#9FA6AA", "#DFE8EE", "#FF4A4A", "#F1F5F7"),
		new ColorTheme("phos_deepsea", "Deep Sea", "#3DB8A5", "#4DE8D0", "#FF7AD0", "#AFF5EA"),
		new ColorTheme("radar_green", "Radar Green", 0, "#2DBD5A", "#3DFF7A", "#9EFFBD", "#A8FFC3",
			"phosphor", "radar"),
		new ColorTheme("radar_ice", "Radar Ice", 0, "#68AED0", "#7FD6FF", "#BFEBFF", "#C5EDFF",
			"phosphor", "radar"),
		new ColorTheme("radar_sea", "Radar Deep Sea", 0, "#3DB8A5", "#4DE8D0", "#FF7AD0", "#AFF5EA",
			"phosphor", "radar"),
		new ColorTheme("scope_plasma", "Scope Plasma", 0, "#C9684A", "#F0916C", "#FFD2B8", "#F5D3C2",
			"phosphor", "scope"),
		new ColorTheme("scope_violet", "Scope Ultraviolet", 0, "#B592FF", "#B592FF", "#DAC9FF", "#DECEFF",
			"phosphor", "scope"),
		new ColorTheme("scope_console", "Scope Console", 0, "#DB991F", "#FFB224", "#5FE8FF", "#FFDC9C",
			"phosphor", "scope"),
		new ColorTheme("tty_bunker", "Teletype Bunker", 0, "#38BB6C", "#48F08A", "#FFB224", "#ADF8CA",
			"phosphor", "teletype"),
		new ColorTheme("tty_alert", "Teletype Alert", 0, "#9FA6AA", "#DFE8EE", "#FF4A4A", "#F1F5F7",
			"phosphor", "teletype"),

		new ColorTheme("mute_sage", "Sage", 0, "#829687", "#A9C3AF", "#D8C08F", "#CBDBCF", "phosphor", "terminal"),
		new ColorTheme("mute_slate", "Slate", 0, "#8692A3", "#A7B7CC", "#D39A72", "#CAD4E0", "phosphor", "terminal"),
		new ColorTheme("mute_lagoon", "Lagoon", 0, "#789794", "#9CC4C0", "#D49AA3", "#C4DCD9", "phosphor", "terminal"),
		new ColorTheme("mute_mauve", "Mauve", 0, "#9B8CA1", "#C2AFC9", "#C9BD7E", "#DACFDF", "phosphor", "terminal"),
		new ColorTheme("mute_bone", "Bone", 0, "#979188", "#D3CBBE", "#8FAAC4", "#E5E0D8", "phosphor", "terminal"),
		new ColorTheme("mute_olive", "Olive", 0, "#8F946E", "#B8BF8E", "#E0A98B", "#D4D9BB", "phosphor", "terminal"),
		new ColorTheme("mute_clay", "Clay", 0, "#AF8A77", "#D1A58E", "#9FD0B4", "#E3C9BB", "phosphor", "terminal"),
		new ColorTheme("mute_fog", "Radar Fog", "#8C9297", "#B9C2C8", "#D9A85C", "#D5DADE", "radar", "needle"),
		new ColorTheme("mute_moss", "Scope Moss", "#869775", "#A3B88F", "#B8A6D6", "#C8D4BC", "scope", "diamond"),
		new ColorTheme("mute_ash", "Teletype Ash", 0, "#91918D", "#B5B5B0", "#D88C7A", "#D3D3D0", "phosphor", "teletype")
	};

	/**
	 * Built through newStyledTheme rather than a constructor directly, so every entry passes nine
	 * values: id, label, an int that here is either 0 or 2, a family tag such as "comic" or
	 * "synthwave", then five color strings. Entries are grouped by family tag, and
	 * getThemesByFamily keeps this array order in its result.
	 */
	public static final ColorTheme[] styledThemes = new ColorTheme[]
	{
		newStyledTheme("comic_retro_space", "Retro Space", 2, "comic", "#006879", "#142B2B", "#B43724", "#142B2B", "#F4D99D"),
		newStyledTheme("comic_manga_press", "Manga Press", 2, "comic", "#92949A", "#202126", "#B52C3C", "#202126", "#F2F0E9"),

		newStyledTheme("comic_midnight_ink", "Midnight Ink", 0, "comic", "#315963", "#FFE4AA", "#6ED7CE", "#FFE4AA", "#172731"),
		newStyledTheme("comic_cosmic_pop", "Cosmic Pop", 0, "comic", "#654B85", "#FFEDF8", "#FF92BE", "#FFEDF8", "#251B38"),
		newStyledTheme("comic_carbon_red", "Carbon & Crimson", 0, "comic", "#34363E", "#F0E9DF", "#F07883", "#F0E9DF", "#111217"),
		newStyledTheme("comic_velvet_noir", "Velvet Noir", 0, "comic", "#513142", "#FFEAD5", "#E8BD74", "#FFEAD5", "#20121B"),
		newStyledTheme("comic_atomic_panel", "Atomic Panel", 0, "comic", "#38442D", "#EDF0D7", "#BEDD73", "#EDF0D7", "#141A12"),
		newStyledTheme("comic_abyss_coral", "Abyss & Coral", 0, "comic", "#23474C", "#DDEFE7", "#F2A08A", "#DDEFE7", "#0D1D22"),
		newStyledTheme("comic_indigo_gold", "Indigo & Gold", 0, "comic", "#303B64", "#E9ECF7", "#EAC476", "#E9ECF7", "#12172A"),
		newStyledTheme("comic_espresso_mint", "Espresso & Mint", 0, "comic", "#4A372D", "#F1E5D5", "#9DDCC5", "#F1E5D5", "#1C1512"),
		newStyledTheme("comic_ghost_press", "Ghost Press", 0, "comic", "#343A42", "#EDF1F4", "#9BBBCB", "#EDF1F4", "#101419"),
		newStyledTheme("comic_blackberry_ice", "Blackberry & Ice", 0, "comic", "#44314F", "#F0E5F3", "#93D9E4", "#F0E5F3", "#1B1222"),

		newStyledTheme("precision_ivory", "Ivory & Red", 2, "precision", "#BDB8AC", "#303332", "#AB332A", "#242826", "#F1EDE3"),
		newStyledTheme("precision_titanium", "Titanium & Blue", 2, "precision", "#A9B5C1", "#263747", "#235EA0", "#1C2B37", "#E6EBEF"),
		newStyledTheme("precision_graphite", "Graphite & Copper", 0, "precision", "#535B63", "#E3DDD3", "#E5A37C", "#F0EAE1", "#20262C"),
		newStyledTheme("precision_carbon", "Carbon & Ice", 0, "precision", "#414B59", "#D1E0EB", "#83CCD5", "#EAF1F5", "#151C25"),
		newStyledTheme("precision_oxblood", "Oxblood & Champagne", 0, "precision", "#64464F", "#EAD5BC", "#E8B780", "#F3E5D5", "#261B22"),
		newStyledTheme("precision_petrol", "Petrol & Coral", 0, "precision", "#3A6263", "#CEE1DA", "#EEA18C", "#E8F0E9", "#132C30"),
		newStyledTheme("precision_indigo", "Indigo & Saffron", 0, "precision", "#444F75", "#D9DEEF", "#E8C278", "#EDF0FA", "#1B2237"),
		newStyledTheme("precision_rose", "Rose Alloy & Teal", 2, "precision", "#BDA7A0", "#443337", "#256B68", "#30282C", "#F0E6E2"),

		newStyledTheme("orrery_midnight", "Midnight & Brass", 0, "orrery", "#273F53", "#E4C58A", "#F0CE89", "#F3E7CE", "#0D1926"),
		newStyledTheme("orrery_obsidian", "Obsidian & Silver", 0, "orrery", "#343842", "#CED7E3", "#AFCDEB", "#E8EDF4", "#14171D"),
		newStyledTheme("orrery_teal", "Deep Teal & Bronze", 0, "orrery", "#28524F", "#DFC19A", "#EDB77D", "#F1E5D2", "#102B2B"),
		newStyledTheme("orrery_nebula", "Nebula & Rose Gold", 0, "orrery", "#493D63", "#E4C8D4", "#EAB393", "#F0E4ED", "#21182F"),
		newStyledTheme("orrery_eclipse", "Eclipse & Glacier", 0, "orrery", "#303F50", "#C7DBE8", "#88D8CF", "#E5F1F5", "#0B1420"),
		newStyledTheme("orrery_forest", "Forest & Amber", 0, "orrery", "#355248", "#D4DEC2", "#E8BD7E", "#EAF0DB", "#13271F"),
		newStyledTheme("orrery_merlot", "Merlot & Moonstone", 0, "orrery", "#634153", "#E7D3CA", "#A3D5D7", "#F4E7E1", "#2A1724"),
		newStyledTheme("orrery_cobalt", "Cobalt & Apricot", 0, "orrery", "#334F78", "#C9DBEE", "#ECB38A", "#E8EFF9", "#12233C"),

		newStyledTheme("letterpress_cream", "Cream & Vermilion", 2, "letterpress", "#C7BCA7", "#33352F", "#A84030", "#292B26", "#F0E8D8"),
		newStyledTheme("letterpress_parchment", "Parchment & Indigo", 2, "letterpress", "#C4BCA9", "#343F55", "#334F87", "#2A3041", "#EDE7D9"),
		newStyledTheme("letterpress_sage", "Sage & Charcoal", 2, "letterpress", "#ADB9A6", "#303D34", "#536D48", "#28352C", "#E2E8DC"),
		newStyledTheme("letterpress_noir", "Noir & Chalk", 0, "letterpress", "#484A46", "#E0DACA", "#DBAB83", "#F1ECDF", "#1F2423"),
		newStyledTheme("letterpress_blueprint", "Midnight & Ochre", 0, "letterpress", "#3E5067", "#D6DFE6", "#E0BF7F", "#ECF0F3", "#172333"),
		newStyledTheme("letterpress_aubergine", "Aubergine & Mint", 0, "letterpress", "#584657", "#E1D3DF", "#ACCFBA", "#F0E5ED", "#291E2B"),
		newStyledTheme("letterpress_espresso", "Espresso & Celadon", 0, "letterpress", "#615044", "#E7D5BC", "#A9CEC5", "#F2E7D5", "#2A211D"),
		newStyledTheme("letterpress_clay", "Clay & Ultramarine", 2, "letterpress", "#C3AAA0", "#4E3831", "#365783", "#332B2A", "#EDE0D7"),

		newStyledTheme("synth_violet", "Violet", 0, "synthwave", "#C452FF", "#D075FF", "#C452FF", "#D178FF", "#08050E"),
		newStyledTheme("synth_magenta", "Magenta", 0, "synthwave", "#FF2BD6", "#FF55DE", "#FF2BD6", "#FF5CDF", "#08050E"),
		newStyledTheme("synth_cyan", "Cyan", 0, "synthwave", "#15B4CA", "#47EBFF", "#19E6FF", "#47EBFF", "#08050E"),
		newStyledTheme("synth_tangerine", "Tangerine", 0, "synthwave", "#FF6E1F", "#FF8B4C", "#FF6E1F", "#FF8B4C", "#08050E"),
		newStyledTheme("synth_hot_pink", "Hot Pink", 0, "synthwave", "#FF3D8E", "#FF64A5", "#FF3D8E", "#FF68A7", "#08050E"),
		newStyledTheme("synth_electric_blue", "Electric Blue", 0, "synthwave", "#4C8DFF", "#70A4FF", "#4C8DFF", "#70A4FF", "#08050E"),
		newStyledTheme("synth_lemon", "Lemon", 0, "synthwave", "#A5AC2D", "#F5FF64", "#F2FF3D", "#F5FF64", "#08050E"),
		newStyledTheme("synth_ruby", "Ruby", 0, "synthwave", "#FF3048", "#FF596D", "#FF3048", "#FF6E7F", "#08050E"),

		newStyledTheme("pixel_dusk", "Dusk", 0, "pixel", "#1F7A8C", "#6BF0E0", "#FF8A5C", "#FFF1C9", "#0D0B1E"),
		newStyledTheme("pixel_forest", "Forest", 0, "pixel", "#3E7A2E", "#B8F04A", "#F2B04F", "#FFF6D6", "#0B1410"),
		newStyledTheme("pixel_glacier", "Glacier", 0, "pixel", "#2A7FA8", "#7FE3FF", "#BFDCF0", "#FFFFFF", "#070D1C"),
		newStyledTheme("pixel_ember", "Ember", 0, "pixel", "#A86F12", "#FFD23F", "#FF7A1F", "#FFE6B0", "#120708"),
		newStyledTheme("pixel_sakura", "Sakura", 0, "pixel", "#A0457A", "#FF9ECF", "#FFB0B8", "#FFF2EC", "#140A18"),
		newStyledTheme("pixel_desert", "Desert", 0, "pixel", "#2A8C82", "#4FD6C8", "#F5C06A", "#FFF6DB", "#1A0F0A"),

		newStyledTheme("graffiti_brick", "Brick at Night", 0, "graffiti", "#19F0D0", "#FFFFFF", "#FF2E93", "#FFFFFF", "#0B0A10"),
		newStyledTheme("graffiti_spray", "Spray Wall", 2, "graffiti", "#FF2E93", "#111111", "#FF2E93", "#111111", "#F2F2F2"),
		newStyledTheme("graffiti_neon", "Neon City", 0, "graffiti", "#19F0D0", "#FFFFFF", "#FF4FD8", "#FFFFFF", "#07060E"),
		newStyledTheme("graffiti_pastel", "Pastel Haze", 2, "graffiti", "#22B8A6", "#1E2A5A", "#FF5C93", "#1E2A5A", "#F6E8F0"),
		newStyledTheme("graffiti_concrete", "Light Concrete", 2, "graffiti", "#555555", "#111111", "#E8202A", "#111111", "#E6E6E3"),
		newStyledTheme("graffiti_amoled", "AMOLED Black", 0, "graffiti", "#19F0D0", "#FFFFFF", "#FF2E93", "#FFFFFF", "#000000")
	};

	/** The theme screen's collections: night (the core themes), dawn (light) and ink. */
	public static final ColorTheme[] CORE_DARK_THEMES = coreThemes;
	/**
	 * Refers to the same array object as lightThemes, not a copy, so replacing an element through
	 * either name is visible through both.
	 */
	public static final ColorTheme[] LIGHT_THEMES = lightThemes;
	/**
	 * Shares its array with inkThemes in the same way, so both names always see the same elements.
	 */
	public static final ColorTheme[] INK_THEMES = inkThemes;

	// Ids of the featured themes.
	public static final HashSet<String> featuredIds = new HashSet<String>(Arrays.asList(
		"halcyon", "arc", "reef", "forge", "atlas",
		"tide", "ember",
		"daylight",
		"phos_green",
		"synth_violet", "pixel_dusk", "graffiti_brick"
	));

	/**
	 * Copies the element references of all five arrays into a new ArrayList in the order core,
	 * light, ink, phosphor, styled. Each call builds a separate list, so callers may add, remove
	 * or sort freely without touching the arrays, though the ColorTheme objects themselves are
	 * shared. Nothing removes duplicates, so any repeated id appears twice in the result.
	 */
	public static ArrayList<ColorTheme> getAllThemes()
	{
		// A fresh list per call means repeated lookups redo the copy each time; findById pays this
		// twice when it reaches its fallback.
		final ArrayList<ColorTheme> themes = new ArrayList<ColorTheme>();
		themes.addAll(Arrays.asList(coreThemes));
		themes.addAll(Arrays.asList(lightThemes));
		themes.addAll(Arrays.asList(inkThemes));
		themes.addAll(Arrays.asList(phosphorThemes));
		themes.addAll(Arrays.asList(styledThemes));
		return themes;
	}

	/**
	 * Scans only styledThemes, so themes in the phosphor array are never returned even though
	 * several carry tags such as "radar". The argument is compared against each theme's variant
	 * field; a null family throws NullPointerException on the first equals call, and an unmatched
	 * family yields an empty list. The result keeps array order and is read-only.
	 */
	public static List<ColorTheme> getThemesByFamily(String family)
	{
		final ArrayList<ColorTheme> themes = new ArrayList<ColorTheme>();
		for (ColorTheme theme : styledThemes)
		{
			// Calling equals on the argument rather than on the field means a null variant field
			// on a theme is simply skipped.
			if (family.equals(theme.variant))
			{
				themes.add(theme);
			}
		}
		// Wrapping the list prevents callers from adding or removing entries; any attempt throws
		// UnsupportedOperationException.
		return Collections.unmodifiableList(themes);
	}

	/**
	 * Resolves an id in two passes over getAllThemes order. The first pass, skipped when id is
	 * null, returns the earliest theme whose name field equals id exactly, so earlier arrays win
	 * over later ones on duplicates. Otherwise it searches for "halcyon", and only if that is
	 * absent does it return coreThemes[0]. A lookup therefore never returns null as long as
	 * coreThemes is non-empty. Example: findById("nope") finds no match, then returns the
	 * "halcyon" entry if that entry's name field holds "halcyon".
	 */
	public static ColorTheme findById(String id)
	{
		if (id != null)
		{
			// Comparison is case-sensitive and exact, so "Arc" does not match an entry whose name
			// field is "arc".
			for (ColorTheme theme : getAllThemes())
			{
				if (theme.name.equals(id))
				{
					return theme;
				}
			}
		}
		// Unknown or missing id: fall back to the default theme.
		for (ColorTheme theme : getAllThemes())
		{
			// This second scan rebuilds the whole list again, so an unknown id costs two full
			// copies plus two linear searches.
			if (theme.name.equals("halcyon"))
			{
				return theme;
			}
		}
		// Reached only when no theme's name field equals "halcyon"; indexing position 0 throws
		// ArrayIndexOutOfBoundsException if coreThemes were ever emptied.
		return coreThemes[0];
	}

	/**
	 * Checks membership in featuredIds only, with no lookup in the arrays, so an id in the set
	 * counts as featured even if no theme carries it. The explicit null check returns false for
	 * null before the set is consulted; matching is exact and case-sensitive, so isFeatured("Arc")
	 * is false while isFeatured("arc") is true.
	 */
	public static boolean isFeatured(String id)
	{
		return id != null && featuredIds.contains(id);
	}

	/**
	 * Reorders its nine parameters into the twelve-argument constructor: id, name and variant pass
	 * straight through, the three primary colors follow, then background, then family, then three
	 * nulls, with textColor last. The family tag therefore lands after the colors, not beside the
	 * variant. Every styled theme gets the same three nulls, so those slots can't be set per entry
	 * through this helper.
	 */
	public static ColorTheme newStyledTheme(String id, String name, int variant, String family, String primary1, String primary2, String primary3, String background, String textColor)
	{
		return new ColorTheme(id, name, variant, primary1, primary2, primary3, background, family, null, null, null, textColor);
	}
}
