/*
 * Plain data holders with public fields and no behaviour. Theme carries identity, a tint flag, two
 * optional colours and a ThemeAssets. ThemeAssets keeps one address string per piece of HUD art,
 * each set on its own.
 */
package zennotec.launcher.evviro.themes;

/**
 * A HUD theme: its id and name, whether its art is tinted, the two colours its palette file may
 * set (null when unset) and the address of each piece of art.
 */
public class Theme {

    public String id;
    public String name;
    public boolean isTinted;
    /**
     * The colour is boxed so that null can mean "unset". Unboxing it into an int while it is null
     * throws NullPointerException, so readers must check it first.
     */
    public Integer topWidgetTextColor;
    public Integer dockIconColor;
    /**
     * Starts null, like every unassigned object field here, until some code assigns a ThemeAssets.
     */
    public ThemeAssets assets;

    /**
     * The address of each piece of HUD art (an asset or file URI); null when the theme has none.
     */
    public static class ThemeAssets {
        /**
         * Each field starts null, so any piece of art a theme never assigns reads as null without
         * extra setup.
         */
        public String allAppsIconAdd;
        public String allAppsIconDisplay;
        public String allAppsIconFilter;
        public String allAppsIconSettings;
        public String allAppsOuterCircleE;
        public String allAppsPageBack;
        public String allAppsSearchCircle;
        public String allAppsSearchIcon;
        public String arrayCircle;
        public String bottomWidBack;
        public String bottomWidgetTwoBack;
        public String categoryAddIcon;
        public String categoryBoxBack;
        public String categoryCheckIcon;
        public String categoryEditIcon;
        public String categoryFullViewBoxBack;
        public String categoryHeaderBack;
        public String chakka;
        public String chakkaAllApps;
        public String chakkaWidget;
        public String dockJumpLeft;
        public String dockJumpRight;
        public String golaCenterBottom;
        public String golaCenterLeft;
        public String golaCenterRight;
        public String golaCenterTop;
        public String icHudRemove;
        public String innerCircleDull;
        public String micIcon;
        public String newAppsContainer;
        public String or1a;
        public String or2;
        /**
         * The four outerLineGola sides each have a line address and a matching Dots address, eight
         * fields in all, and a theme can fill one of a pair without the other.
         */
        public String outerLineGolaBottom;
        public String outerLineGolaBottomDots;
        public String outerLineGolaLeft;
        public String outerLineGolaLeftDots;
        public String outerLineGolaRight;
        public String outerLineGolaRightDots;
        public String outerLineGolaTop;
        public String outerLineGolaTopDots;
        public String recentAppsContainer;
        public String searchLay;
        public String searchMicIcon;
        public String searchSearchIcon;
        public String topWidgetOneBack;
        public String util1Home;
        public String util1Search;
        public String util1Weather;
        public String util2;
        public String util3;
        public String util4;
        public String util5;
        public String util6;
        public String utilApps;
        public String utilWidgets;
        public String weatherFullGlow;
        public String weatherFullNet;
        public String weatherFullNormal;
        public String weatherNetBackground;
        public String widgetAddIcon;
        public String widgetPageBack;
        public String widgetRefreshIcon;
        public String widgetRoundedBg;
    }
}
