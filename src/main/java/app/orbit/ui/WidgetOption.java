/*
 * Mutable record of a widget choice: title, subtitle, style id and enabled flag.
 */
package app.orbit.ui;

public final class WidgetOption {
    public String title;
    public String subtitle;
    public int styleId;
    public boolean enabled;
}
