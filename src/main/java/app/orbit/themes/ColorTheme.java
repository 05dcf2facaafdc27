/*
 * Holds one color theme as parsed ARGB ints, converting its color strings once at construction.
 * The four shorter constructors each forward to the twelve-argument one, filling in defaults such
 * as level 0 and variant "phosphor". The long constructor also derives colors the caller does not
 * pass: a glow color, a text color shaded from the background, and the tone, accent and icon
 * fields that mirror level, primary and cursor.
 */
package app.orbit.themes;

import android.graphics.Color;

import app.color2.OrbitUtils;

public final class ColorTheme {

	public final String name;
	public final String label;
	public final int level;
	public final int primaryColor;
	public final int secondaryColor;
	public final int backgroundColor;
	public final int cursorColor;
	public final int textColor;
	public final int glowColor;
	public final String variant;
	public final String variantName;
	public final String variantSymbol;
	/** The previews' names: the tone is the level, the accent color 1, icons take the text color. */
	public final int toneMode;
	public final int accentColor;
	public final int iconColor;
	public ColorTheme(String name, String label, int level, String primaryColor, String secondaryColor, String backgroundColor, String cursorColor){
		// Passes a null variant, so the theme ends up with no variant name or symbol either.
		this(name, label, level, primaryColor, secondaryColor, backgroundColor, cursorColor, null, null);
	}
	public ColorTheme(String name, String label, String primaryColor, String secondaryColor, String backgroundColor, String cursorColor){
		this(name, label, 0, primaryColor, secondaryColor, backgroundColor, cursorColor, "phosphor", "terminal");
	}

	public ColorTheme(String name, String label, int level, String primaryColor, String secondaryColor, String backgroundColor, String cursorColor, String variant, String variantName){
		this(name, label, level, primaryColor, secondaryColor, backgroundColor, cursorColor, variant, variantName, null, null, null);
	}

	public ColorTheme(String name, String label, String primaryColor, String secondaryColor, String backgroundColor, String cursorColor, String variantName, String variantSymbol){
		this(name, label, 0, primaryColor, secondaryColor, backgroundColor, cursorColor, "phosphor", variantName, variantSymbol, "circle", null);
	}

	public ColorTheme(String name, String label, int level, String primaryColor, String secondaryColor, String backgroundColor, String cursorColor, String variant, String variantName, String variantSymbol, String variantSwatch, String glowColor){
		this.name = name;
		this.label = label;
		this.level = level;
		this.variant = variant;
		// The variant name and symbol are kept only when a variant is set; with variant null both
		// become null whatever was passed.
		this.variantName = variant != null ? variantName : null;
		this.variantSymbol = variant != null ? variantSymbol : null;
		// Color.parseColor throws IllegalArgumentException on an unknown color string, so one bad
		// value fails the whole construction.
		this.primaryColor = Color.parseColor(primaryColor);
		this.secondaryColor = Color.parseColor(secondaryColor);
		this.backgroundColor = Color.parseColor(backgroundColor);
		this.cursorColor = Color.parseColor(cursorColor);
		// Without an explicit glow, the glow is taken from the palette entry for this theme's
		// level.
		this.glowColor = glowColor == null ? OrbitUtils.getPaletteColor(level) : Color.parseColor(glowColor);
		this.textColor = OrbitUtils.makeShadeColor(this.backgroundColor);
		this.toneMode = level;
		this.accentColor = this.primaryColor;
		this.iconColor = this.cursorColor;
	}

}
