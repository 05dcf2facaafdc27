package model;

/**
 * The sun and moon times of the day as stored with the weather ("05:00 AM" style texts), the
 * moon phase name and its illumination ("87%"), handed to SunMoonPathView.applyData.
 */
public final class AppFilter {
    public String sunStart;
    public String sunEnd;
    public String moonStart;
    public String moonEnd;
    public String phaseName;
    public String percentText;
}
