/*
 * One weather alert: title, subtitle, description and a color value string.
 */
package app.weather.widget;

public final class AlertInfo {
    public String title;
    public String subtitle;
    public String description;
    public String colorValue;
}
